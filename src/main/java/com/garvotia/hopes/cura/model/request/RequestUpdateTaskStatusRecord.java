/*
 * Carries a done mark for one task assignment, with the user making it and the group flag, all set
 * once by the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Marks a task as done; showerUserConsent carries the resident's answer for a shower task.
 */
public class RequestUpdateTaskStatusRecord extends Request {

	public static final String METHOD_NAME = "UpdateTaskStatusRecord";

	public String taskID;
	public String taskAssignID;
	/**
	 * Passed through as given: the constructor accepts null or any text and does not check whether
	 * the task is a shower task.
	 */
	public String showerUserConsent;
	public String updatedBy;
	public String isGroupTask;

	public RequestUpdateTaskStatusRecord(Context context, String taskID, String taskAssignID, String showerUserConsent, String updatedBy, String isGroupTask) {
		super(context);
		this.taskID = taskID;
		this.taskAssignID = taskAssignID;
		this.showerUserConsent = showerUserConsent;
		this.updatedBy = updatedBy;
		this.isGroupTask = isGroupTask;
	}
}
