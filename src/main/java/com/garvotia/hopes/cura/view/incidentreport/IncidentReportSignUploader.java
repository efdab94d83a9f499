package com.garvotia.hopes.cura.view.incidentreport;

import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.MobiApplication;

/**
 * Uploads a signature of an incident report into the report's file collection, in the background
 * (SignatureUploader; the result is broadcast as "SignatureAction").
 */
public class IncidentReportSignUploader {

	/**
	 * @param collectionGUID the file collection, here the report's ID
	 * @param relatedModuleCode "IncidentReportSignature"
	 * @param recordID the report's ID again, kept for the caller's call shape
	 */
	public void handleUploadFile(String userToken, String collectionGUID, String filePath, String fileUniqueID,
			String relatedModuleCode, String patientReferenceNo, String recordID) {
		SignatureUploader.startUpload(MobiApplication.getAppContext(), userToken, collectionGUID, filePath,
				fileUniqueID, relatedModuleCode, patientReferenceNo);
	}
}
