/*
 * Requests a resident's emergency contacts; the only field this class adds is the patient
 * reference, stored exactly as the caller passes it.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's emergency contacts.
 */
public class RequestGetPatientEmergencyContactRecord extends Request {

	public static final String METHOD_NAME = "GetPatientEmergencyContactRecord";

	public String patientReferenceNo;

	public RequestGetPatientEmergencyContactRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
