package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A file for a record of a module, for example a body map image ("BODYMAP" and the record's ID).
 */
public class RequestUploadFileByModule extends Request {

	public static final String METHOD_NAME = "UploadFileByModule";

	public String patientReferenceNo;
	public String relatedModuleCode;
	public String relatedModuleID;
	public String fileName;
	public byte[] fileData;

	public RequestUploadFileByModule(Context context, String patientReferenceNo, String relatedModuleCode, String relatedModuleID, String fileName, byte[] fileData) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.relatedModuleCode = relatedModuleCode;
		this.relatedModuleID = relatedModuleID;
		this.fileName = fileName;
		this.fileData = fileData;
	}
}
