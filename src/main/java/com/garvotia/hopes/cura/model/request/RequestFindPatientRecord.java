/*
 * Carries the search criteria for the FindPatientRecord SOAP call, on top of the token and user id
 * inherited from Request. The SOAP action is NAMESPACE followed by IPatientService/ and then the
 * method name. The constructor sets the five criteria once, and afterwards they are only read
 * through the getters.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestFindPatientRecord extends Request {
	//Request Parameters
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_PATIENT_NAME = "PatientName";
	public static final String FIELD_NRIC_NUMBER = "NRICNumber";
	public static final String FIELD_PATIENT_WARD = "PatientWard";
	public static final String FIELD_PATIENT_BED = "PatientBed";
	
	//Webservice Variables
	public static final String METHOD_NAME = "FindPatientRecord";
	public static final String SOAP_ACTION  = NAMESPACE+SOAP_ACTION_SUFFIX+METHOD_NAME;

	
	
	private String patientReferenceNo;
	private String patientName;
	private String nricNumber;
	private String patientWard;
	private String patientBed;

	/**
	 * Stores each criterion exactly as passed, with no checks, so null or empty values are kept as
	 * they are.
	 */
	public RequestFindPatientRecord(Context context,
			String patientReferenceNo, String patientName, String nricNumber,
			String patientWard, String patientBed) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.patientName = patientName;
		this.nricNumber = nricNumber;
		this.patientWard = patientWard;
		this.patientBed = patientBed;
	}



	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}



	public String getPatientName() {
		return patientName;
	}



	public String getNricNumber() {
		return nricNumber;
	}



	public String getPatientWard() {
		return patientWard;
	}



	public String getPatientBed() {
		return patientBed;
	}
	
	
}
