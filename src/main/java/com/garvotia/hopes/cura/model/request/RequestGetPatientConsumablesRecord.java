/*
 * Requests the consumables recorded for one resident; the patient reference is the only field this
 * class adds.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The consumables used for the resident.
 */
public class RequestGetPatientConsumablesRecord extends Request {

	public static final String METHOD_NAME = "GetPatientConsumablesRecord";

	public String patientReferenceNo;

	public RequestGetPatientConsumablesRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
