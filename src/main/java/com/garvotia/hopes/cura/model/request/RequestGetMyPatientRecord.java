/*
 * Parameters for the GetMyPatientRecord1 SOAP call: location values and a patient status held in
 * public fields, which callers fill in after construction, alongside the inherited token and user
 * id.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetMyPatientRecord extends Request {
	//Request Parameters
	public static final String FIELD_POSTAL_CODE = "PostalCode";
	public static final String FIELD_LOGIN_LATITUDE ="Latitude";
	public static final String FIELD_LOGIN_LONGITUDE = "Longitude";
	/**
	 * No field in this class holds a value for this key.
	 */
	public static final String FIELD_DateTimeToCompare = "DateTimeToCompare";
	
	public static final String FIELD_PatientStatus = "PatientStatus";
	
	//Webservice Variables
	public static final String METHOD_NAME = "GetMyPatientRecord1";
	public static final String SOAP_ACTION  = NAMESPACE+SOAP_ACTION_SUFFIX+METHOD_NAME;

	public String postalCode;
	public String latitude;
	public String longitude;
	
	public String patientStatus;
	
	
	
	public RequestGetMyPatientRecord(Context context) {
		super(context);
	}



	
	
}
