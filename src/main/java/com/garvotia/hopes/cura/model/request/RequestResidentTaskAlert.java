/*
 * Requests one resident's tasks and alerts through a RequestWebservice subclass.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

/**
 * The tasks and alerts waiting for one resident.
 */
public class RequestResidentTaskAlert extends RequestWebservice {

	public String PatientReferenceNo;

	public RequestResidentTaskAlert(Context context, String patientReferenceNo, String tokenId) {
		super(context);
		this.PatientReferenceNo = patientReferenceNo;
		// Assigned after super(context) runs, so the field ends up holding the token passed in
		// here.
		this.tokenId = tokenId;
	}
}
