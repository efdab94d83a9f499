package com.garvotia.hopes.cura.view.todolist;

/**
 * The older caregiver to-do screen: the user's own task list (MyTodoListActivity). Nothing in the
 * app starts it any more; its details pane (ToDoListCaregiverDetailsFragment) reads STATUS_PENDING.
 */
public class ToDoListCaregiverActivity extends MyTodoListActivity {

	/** Status of a task not yet done. */
	public static final String STATUS_PENDING = "P";
}
