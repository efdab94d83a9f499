/*
 * Requests a resident's special notes; the only added field is the patient reference, kept as the
 * caller passes it.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's special notes.
 */
public class RequestGetSpecialNotesRecord extends Request {

	public static final String METHOD_NAME = "GetSpecialNotesRecord";

	public String patientReferenceNo;

	public RequestGetSpecialNotesRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
