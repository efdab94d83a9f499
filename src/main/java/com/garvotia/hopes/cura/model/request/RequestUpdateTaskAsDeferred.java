/*
 * Carries the deferral of one task assignment to another user with a reason, plus the group flag,
 * all set by the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Defers a task to another user.
 */
public class RequestUpdateTaskAsDeferred extends Request {

	public static final String METHOD_NAME = "UpdateTaskAsDeferred";

	public String taskID;
	public String taskAssignID;
	/**
	 * The user receiving the task; unlike the cancel and status requests, this request has no
	 * updatedBy field.
	 */
	public String assignTo;
	public String deferReason;
	public String isGroupTask;

	public RequestUpdateTaskAsDeferred(Context context, String taskID, String taskAssignID, String assignTo, String deferReason, String isGroupTask) {
		super(context);
		this.taskID = taskID;
		this.taskAssignID = taskAssignID;
		this.assignTo = assignTo;
		this.deferReason = deferReason;
		this.isGroupTask = isGroupTask;
	}
}
