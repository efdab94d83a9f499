package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A file, given as text, for a record of a module (relatedModuleCode, relatedModuleID). The caller
 * sets every field.
 */
public class RequestUploadDataInTextFileByModule extends Request {

	public static final String METHOD_NAME = "UploadDataInTextFileByModule";

	public String patientReferenceNo;
	public String relatedModuleCode;
	public String relatedModuleID;
	public String fileName;
	public String dataInTextFormat;

	public RequestUploadDataInTextFileByModule(Context context) {
		super(context);
	}
}
