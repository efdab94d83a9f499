/*
 * Keeps one list of Task entries, stored and returned by reference and null until set; it holds
 * whatever page the setter was given.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.Task;

import java.util.ArrayList;

/**
 * Reply with a page of to-do tasks.
 */
public class ResponseGetTaskListRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<Task> listTask;

	public ArrayList<Task> getListTask() {
		return listTask;
	}

	public void setListTask(ArrayList<Task> listTask) {
		this.listTask = listTask;
	}
}
