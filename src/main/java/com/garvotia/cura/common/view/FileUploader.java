package com.garvotia.cura.common.view;

import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.MobiApplication;

/**
 * Uploads one local file into a server file collection, in the background. The result is
 * broadcast by SignatureUploader ("SignatureAction").
 */
public class FileUploader {

	public void handleUpload(String userToken, String collectionGUID, String filePath, String fileUniqueID,
			String relatedModuleCode, String patientReferenceNo) {
		SignatureUploader.startUpload(MobiApplication.getAppContext(), userToken, collectionGUID, filePath,
				fileUniqueID, relatedModuleCode, patientReferenceNo);
	}
}
