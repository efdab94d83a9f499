package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The residents booked for a care centre session on a day.
 */
public class RequestGetCRCAttendanceListRecord extends Request {

	public static final String METHOD_NAME = "GetCRCAttendanceListRecord";

	public String sessionId;
	public String selectedDate;

	public RequestGetCRCAttendanceListRecord(Context context, String sessionId, String selectedDate) {
		super(context);
		this.sessionId = sessionId;
		this.selectedDate = selectedDate;
	}
}
