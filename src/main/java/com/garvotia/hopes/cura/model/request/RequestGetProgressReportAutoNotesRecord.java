/*
 * Requests the ready-made notes of one progress report category, held as the caller's category
 * string without any checking.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The ready-made notes of a progress report category.
 */
public class RequestGetProgressReportAutoNotesRecord extends Request {

	public static final String METHOD_NAME = "GetProgressReportAutoNotesRecord";

	public String category;

	public RequestGetProgressReportAutoNotesRecord(Context context, String category) {
		super(context);
		this.category = category;
	}
}
