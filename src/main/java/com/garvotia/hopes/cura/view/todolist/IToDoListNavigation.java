package com.garvotia.hopes.cura.view.todolist;

/**
 * Implemented by the activity that hosts a to-do list: opens the screen of a tapped task.
 */
public interface IToDoListNavigation {
	void navigateToRelatedModule(ToDoListItem item, String taskTypeCode);
}
