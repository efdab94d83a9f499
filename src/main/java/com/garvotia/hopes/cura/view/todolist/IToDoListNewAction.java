package com.garvotia.hopes.cura.view.todolist;

/**
 * Told when a task was added or reassigned, so the list reloads.
 */
public interface IToDoListNewAction {
	void handleToDoListNewAction();
}
