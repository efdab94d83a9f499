package com.garvotia.cura.common.view;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * Uploads the consent evidence captured for a resident into the file collection named by its
 * UniqueIdentifier. Each file's unique id is that identifier followed by "audio_1", "video_1" or
 * "signature_1", the names the saved record lists.
 */
public class ResidentConsentEvidenceUploader {

	public void handleUploadConsentEvidenceFiles(ResidentConsentEvidenceContainer.ResidentConsentReturnData data,
			String relatedModuleCode, Context context, String patientReferenceNo) {
		if (data == null || context == null) return;
		String token = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(context));
		upload(context, token, data.UniqueIdentifier, data.Audio1FilePath, "audio_1", relatedModuleCode, patientReferenceNo);
		upload(context, token, data.UniqueIdentifier, data.Video1FilePath, "video_1", relatedModuleCode, patientReferenceNo);
		upload(context, token, data.UniqueIdentifier, data.Signature1Path, "signature_1", relatedModuleCode, patientReferenceNo);
	}

	private void upload(Context context, String token, String uniqueIdentifier, String filePath, String suffix,
			String relatedModuleCode, String patientReferenceNo) {
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(filePath)) return;
		SignatureUploader.startUpload(context, token, uniqueIdentifier, filePath, uniqueIdentifier + suffix,
				relatedModuleCode, patientReferenceNo);
	}
}
