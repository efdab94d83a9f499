package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Marks an item of the caregiver's own to-do list as done.
 */
public class RequestUpdateToDoCompleteStatusRecord extends Request {

	public static final String METHOD_NAME = "UpdateToDoCompleteStatusRecord";

	public String toDoListID;

	public RequestUpdateToDoCompleteStatusRecord(Context context, String toDoListID) {
		super(context);
		this.toDoListID = toDoListID;
	}
}
