/*
 * Gathers every field of one body map record with the session token for the SavePatientBodyMap
 * call: resident and time, text notes, pain score and injury indicator, position, side and wound
 * type. Text and ID values are strings, so isActive and isFront hold whatever form the caller
 * chooses. The four media flags are booleans.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Saves a body map record (an empty PatientBodyMapID for a new one). The Has flags tell which media
 * the app uploads after the save.
 */
public class RequestSavePatientBodyMap extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/SavePatientBodyMap";

	public static final String FIELD_PatientBodyMapID = "PatientBodyMapID";
	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_BodyMapDateTime = "BodyMapDateTime";
	public static final String FIELD_Description = "Description";
	public static final String FIELD_NursingCare = "NursingCare";
	public static final String FIELD_Remarks = "Remarks";
	public static final String FIELD_PainScoreID = "PainScoreID";
	public static final String FIELD_InjuryIndicatorID = "InjuryIndicatorID";
	public static final String FIELD_IsActive = "IsActive";
	public static final String FIELD_Position = "Position";
	public static final String FIELD_IsFront = "IsFront";
	public static final String FIELD_WoundType = "WoundType";
	public static final String FIELD_HasImage1 = "HasImage1";
	public static final String FIELD_HasImage2 = "HasImage2";
	public static final String FIELD_HasAudio1 = "HasAudio1";
	public static final String FIELD_HasVideo1 = "HasVideo1";

	public String patientBodyMapID;
	public String patientReferenceNo;
	public String bodyMapDateTime;
	public String description;
	public String nursingCare;
	public String remarks;
	/**
	 * The pain score and injury indicator are IDs held as strings, not numbers.
	 */
	public String painScoreID;
	public String injuryIndicatorID;
	public String isActive;
	public String position;
	public String isFront;
	public String woundType;
	/**
	 * The four Has flags are plain booleans and default to false. Image data is not part of this
	 * request; RequestSaveBodyResource carries one image per call.
	 */
	public boolean hasImage1;
	public boolean hasImage2;
	public boolean hasAudio1;
	public boolean hasVideo1;

	/**
	 * Takes eighteen arguments counting the context, with the token last, unlike the laundry
	 * requests. Most neighbouring arguments share a type, so an argument out of order still
	 * compiles and stores values in the wrong fields.
	 */
	public RequestSavePatientBodyMap(Context context, String patientBodyMapID, String patientReferenceNo, String bodyMapDateTime, String description, String nursingCare, String remarks, String painScoreID, String injuryIndicatorID, String isActive, String position, String isFront, String woundType, boolean hasImage1, boolean hasImage2, boolean hasAudio1, boolean hasVideo1, String tokenId) {
		super(context);
		this.patientBodyMapID = patientBodyMapID;
		this.patientReferenceNo = patientReferenceNo;
		this.bodyMapDateTime = bodyMapDateTime;
		this.description = description;
		this.nursingCare = nursingCare;
		this.remarks = remarks;
		this.painScoreID = painScoreID;
		this.injuryIndicatorID = injuryIndicatorID;
		this.isActive = isActive;
		this.position = position;
		this.isFront = isFront;
		this.woundType = woundType;
		this.hasImage1 = hasImage1;
		this.hasImage2 = hasImage2;
		this.hasAudio1 = hasAudio1;
		this.hasVideo1 = hasVideo1;
		this.tokenId = tokenId;
	}
}
