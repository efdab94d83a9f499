package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Uploads one image of a body map record: ResourceIndex names the slot ("1" or "2"), ImageData is
 * the image in Base64.
 */
public class RequestSaveBodyResource extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/SavePatientBodyMapResources";

	public static final String FIELD_PatientBodyMapID = "PatientBodyMapID";
	public static final String FIELD_ResourceIndex = "ResourceIndex";
	public static final String FIELD_ImageData = "ImageData";

	public String patientBodyMapID;
	public String resourceIndex;
	public String imageData;

	public RequestSaveBodyResource(Context context, String patientBodyMapID, String resourceIndex, String imageData) {
		super(context);
		this.patientBodyMapID = patientBodyMapID;
		this.resourceIndex = resourceIndex;
		this.imageData = imageData;
	}
}
