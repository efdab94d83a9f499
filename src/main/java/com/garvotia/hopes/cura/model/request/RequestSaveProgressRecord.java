package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's progress record, as the XML of the filled form.
 */
public class RequestSaveProgressRecord extends Request {

	public static final String METHOD_NAME = "SaveProgressRecord";

	public String patientReferenceNo;
	public String progressRecordXML;

	public RequestSaveProgressRecord(Context context, String patientReferenceNo, String progressRecordXML) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.progressRecordXML = progressRecordXML;
	}
}
