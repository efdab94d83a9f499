package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The handover notes of the user: those assigned to the user and those the user wrote.
 */
public class RequestGetHandOverNotesRecord extends Request {

	public static final String METHOD_NAME = "GetHandOverNotesRecord";

	public RequestGetHandOverNotesRecord(Context context) {
		super(context);
	}
}
