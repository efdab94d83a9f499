/*
 * Requests a resident's progress records for a date range; fromDate and toDate stay plain strings,
 * so their format and order are neither checked nor corrected here.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's progress records between two dates.
 */
public class RequestGetProgressRecord extends Request {

	public static final String METHOD_NAME = "GetProgressRecord";

	public String patientReferenceNo;
	public String fromDate;
	public String toDate;

	public RequestGetProgressRecord(Context context, String patientReferenceNo, String fromDate, String toDate) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}
}
