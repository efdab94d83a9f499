/*
 * Requests one resident's progress reports by patient reference; the context is passed straight to
 * the Request base.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's progress reports.
 */
public class RequestGetProgressReportRecord extends Request {

	public static final String METHOD_NAME = "GetProgressReportRecord";

	public String patientReferenceNo;

	public RequestGetProgressReportRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
