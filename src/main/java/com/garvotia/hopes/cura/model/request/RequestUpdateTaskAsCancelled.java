/*
 * Carries the cancellation of one task assignment: the task and assignment IDs, a reason, the user
 * making the change and a group flag, all set by the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Cancels a task.
 */
public class RequestUpdateTaskAsCancelled extends Request {

	public static final String METHOD_NAME = "UpdateTaskAsCancelled";

	public String taskID;
	public String taskAssignID;
	public String cancelReason;
	public String updatedBy;
	/**
	 * This is a String, not a boolean, and its accepted values are not set here.
	 */
	public String isGroupTask;

	public RequestUpdateTaskAsCancelled(Context context, String taskID, String taskAssignID, String cancelReason, String updatedBy, String isGroupTask) {
		super(context);
		this.taskID = taskID;
		this.taskAssignID = taskAssignID;
		this.cancelReason = cancelReason;
		this.updatedBy = updatedBy;
		this.isGroupTask = isGroupTask;
	}
}
