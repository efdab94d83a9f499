/*
 * Builds a task-save request in one of two ways: the full constructor fills the patient and task
 * text fields, while the short one only passes the context to the base Request.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A new to-do task. The short constructor leaves every field to the caller.
 */
public class RequestSaveTaskListRecord extends Request {

	public static final String METHOD_NAME = "SaveTaskListRecord";

	public String patientReferenceNo;
	public String taskName;
	public String taskDetail;
	public String taskDueDate;
	public String taskPriority;
	public String assignedTo;
	/**
	 * Neither constructor takes this or relatedModuleCode, so with either one it stays 0 and
	 * relatedModuleCode stays null until the caller assigns them.
	 */
	public int relatedModuleID;
	public String relatedModuleCode;

	public RequestSaveTaskListRecord(Context context) {
		super(context);
	}

	public RequestSaveTaskListRecord(Context context, String patientReferenceNo, String taskName, String taskDetail, String taskDueDate, String taskPriority, String assignedTo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.taskName = taskName;
		this.taskDetail = taskDetail;
		this.taskDueDate = taskDueDate;
		this.taskPriority = taskPriority;
		this.assignedTo = assignedTo;
	}
}
