/*
 * Carries a resident reference number and a current date-time string with the session token to the
 * GetPatientMedicationsByDayForTab call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches a resident's medications due on the day of CurrentDateTime.
 */
public class RequestGetPatientMedicationsByDayForTab extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPatientMedicationsByDayForTab";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_CurrentDateTime = "CurrentDateTime";

	public String patientReferenceNo;
	/**
	 * A string, not a date type, so its format is whatever the caller produces; this class does no
	 * parsing or checking.
	 */
	public String currentDateTime;

	public RequestGetPatientMedicationsByDayForTab(Context context, String tokenId, String patientReferenceNo, String currentDateTime) {
		super(context);
		this.tokenId = tokenId;
		this.patientReferenceNo = patientReferenceNo;
		this.currentDateTime = currentDateTime;
	}
}
