/*
 * Carries new values for an existing task, located by taskID and taskAssignID, with the same text
 * fields as the task-save request but without the module link.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Changes a task.
 */
public class RequestUpdateTaskListRecord extends Request {

	public static final String METHOD_NAME = "UpdateTaskListRecord";

	public String taskID;
	public String taskAssignID;
	public String patientReferenceNo;
	public String taskName;
	public String taskDetail;
	public String taskDueDate;
	public String taskPriority;
	public String assignedTo;

	/**
	 * Eight Strings follow the context in a row, so a swapped pair such as taskDueDate and
	 * taskPriority still compiles; keep the declared order.
	 */
	public RequestUpdateTaskListRecord(Context context, String taskID, String taskAssignID, String patientReferenceNo, String taskName, String taskDetail, String taskDueDate, String taskPriority, String assignedTo) {
		super(context);
		this.taskID = taskID;
		this.taskAssignID = taskAssignID;
		this.patientReferenceNo = patientReferenceNo;
		this.taskName = taskName;
		this.taskDetail = taskDetail;
		this.taskDueDate = taskDueDate;
		this.taskPriority = taskPriority;
		this.assignedTo = assignedTo;
	}
}
