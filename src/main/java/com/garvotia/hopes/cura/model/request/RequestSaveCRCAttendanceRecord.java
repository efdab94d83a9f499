/*
 * Saves a resident's attendance at a care centre appointment. The date, status and in-time are
 * plain strings passed through unchecked, so whatever format the screen uses goes into the request
 * as is.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Marks the resident's attendance at a care centre appointment.
 */
public class RequestSaveCRCAttendanceRecord extends Request {

	public static final String METHOD_NAME = "SaveCRCAttendanceRecord";

	public String patientReferenceNo;
	public String appointmentDate;
	public String attendanceStatus;
	public String attendanceInTime;

	public RequestSaveCRCAttendanceRecord(Context context, String patientReferenceNo, String appointmentDate, String attendanceStatus, String attendanceInTime) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.appointmentDate = appointmentDate;
		this.attendanceStatus = attendanceStatus;
		this.attendanceInTime = attendanceInTime;
	}
}
