/*
 * Requests one resident's assessment by patient reference, storing the reference as given with no
 * null or empty check.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's assessment.
 */
public class RequestGetPatientAssessmentRecord extends Request {

	public static final String METHOD_NAME = "GetPatientAssessmentRecord";

	public String patientReferenceNo;

	public RequestGetPatientAssessmentRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
