/*
 * Carries one resident's reference number and the session token to the GetLaundrySummaryList call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches a resident's laundry vouchers.
 */
public class RequestGetLaundrySummaryList extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetLaundrySummaryList";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";

	/**
	 * Stored exactly as the constructor receives it, with no check for null or empty.
	 */
	public String patientReferenceNo;

	public RequestGetLaundrySummaryList(Context context, String tokenId, String patientReferenceNo) {
		super(context);
		this.tokenId = tokenId;
		this.patientReferenceNo = patientReferenceNo;
	}
}
