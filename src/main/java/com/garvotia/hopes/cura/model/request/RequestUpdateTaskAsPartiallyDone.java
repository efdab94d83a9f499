/*
 * Carries only the task and assignment IDs and the String group flag, with no reason or user
 * field; the constructor sets all three.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Marks a task as partially done.
 */
public class RequestUpdateTaskAsPartiallyDone extends Request {

	public static final String METHOD_NAME = "UpdateTaskAsPartiallyDone";

	public String taskID;
	public String taskAssignID;
	public String isGroupTask;

	public RequestUpdateTaskAsPartiallyDone(Context context, String taskID, String taskAssignID, String isGroupTask) {
		super(context);
		this.taskID = taskID;
		this.taskAssignID = taskAssignID;
		this.isGroupTask = isGroupTask;
	}
}
