/*
 * Requests one resident's medication status, keyed by the patient reference; the context goes
 * straight to the Request base constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's medication status.
 */
public class RequestGetMedicationStatusRecord extends Request {

	public static final String METHOD_NAME = "GetMedicationStatusRecord";

	public String patientReferenceNo;

	public RequestGetMedicationStatusRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
