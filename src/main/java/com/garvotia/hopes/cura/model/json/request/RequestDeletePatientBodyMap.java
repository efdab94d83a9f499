/*
 * Holds the one record ID of a body-map delete call, with the token, both set in the constructor.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Deletes a body map record.
 */
public class RequestDeletePatientBodyMap extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/DeletePatientBodyMap";

	/**
	 * Capitalised name of the patientBodyMapID field.
	 */
	public static final String FIELD_PatientBodyMapID = "PatientBodyMapID";

	public String patientBodyMapID;

	public RequestDeletePatientBodyMap(Context context, String tokenId, String patientBodyMapID) {
		super(context);
		this.tokenId = tokenId;
		this.patientBodyMapID = patientBodyMapID;
	}
}
