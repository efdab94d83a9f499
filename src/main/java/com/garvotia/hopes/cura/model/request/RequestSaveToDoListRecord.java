/*
 * Carries a to-do item with no resident reference, only a time, text and priority, all fixed by
 * the constructor after the base Request gets the context.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A new item of the caregiver's own to-do list.
 */
public class RequestSaveToDoListRecord extends Request {

	public static final String METHOD_NAME = "SaveToDoListRecord";

	public String toDoDateTime;
	public String taskDetails;
	public String priority;

	public RequestSaveToDoListRecord(Context context, String toDoDateTime, String taskDetails, String priority) {
		super(context);
		this.toDoDateTime = toDoDateTime;
		this.taskDetails = taskDetails;
		this.priority = priority;
	}
}
