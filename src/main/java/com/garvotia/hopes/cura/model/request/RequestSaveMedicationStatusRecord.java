/*
 * Saves a resident's medication status; the patient reference and the status are both strings
 * stored as given, with no check of the status value.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's medication status.
 */
public class RequestSaveMedicationStatusRecord extends Request {

	public static final String METHOD_NAME = "SaveMedicationStatusRecord";

	public String patientReferenceNo;
	public String medicationStatus;

	public RequestSaveMedicationStatusRecord(Context context, String patientReferenceNo, String medicationStatus) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.medicationStatus = medicationStatus;
	}
}
