/*
 * Asks for one resident's care centre appointments and attendance; the constructor hands the
 * context to Request and stores the patient reference unchanged.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's care centre appointments and attendance.
 */
public class RequestGetCRCAttendanceRecord extends Request {

	public static final String METHOD_NAME = "GetCRCAttendanceRecord";

	public String patientReferenceNo;

	public RequestGetCRCAttendanceRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
