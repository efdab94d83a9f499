package com.garvotia.cura.common.view;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * Uploads the body map drawn for a medication administration. The drawing's unique identifier
 * names both the file collection the record points to and the file in it.
 */
public class MedicationBodyMapUploader {

	public void handleUploadConsentEvidenceFiles(String uniqueIdentifier, String localFilePath, String relatedModuleCode,
			String patientReferenceNo, Context context) {
		if (context == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(localFilePath)) return;
		String token = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(context));
		SignatureUploader.startUpload(context, token, uniqueIdentifier, localFilePath, uniqueIdentifier,
				relatedModuleCode, patientReferenceNo);
	}
}
