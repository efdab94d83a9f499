/*
 * Builds the same JSON body that SignatureUploader posts for a file-collection upload. It stores
 * that body through WebServiceOfflineUpdateHelper under SignatureUploader's request code and
 * method name, so the queued save replays against the same service. Unlike the online upload, it
 * runs on the calling thread and reads the whole file into memory. It reports nothing back, and
 * any failure goes to ExceptionHelper.
 */
package com.garvotia.cura.services;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Offline mode: queues a file for the server's file collection (the upload SignatureUploader does
 * online) as a pending offline update, sent when the tablet is online again.
 */
public class OfflineModeFileCreatorService {

	public static void startOfflineFilesSave(Context context, String userToken, String collectionGUID, String filePath,
			String fileUniqueID, String relatedModuleCode, String patientReferenceNo, String recordID) {
		try {
			File file = new File(filePath);
			JsonObject obj = new JsonObject();
			obj.addProperty("TokenID", userToken);
			obj.addProperty("ClientTypeID", "1");
			obj.addProperty("FileCollectionGUID", collectionGUID);
			obj.addProperty("FileUniqueID", fileUniqueID);
			obj.addProperty("RelatedModuleCode", relatedModuleCode);
			obj.addProperty("PatientReferenceNo", patientReferenceNo);
			obj.addProperty("FileName", file.getName());
			obj.addProperty("FileContent", CryptHelper.getCryptLibObj().encrypt(Base64.encodeToString(readFile(file), Base64.NO_WRAP)));
			// The last argument marks the save as a patient record exactly when patientReferenceNo
			// is non-null and non-empty.
			WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(SignatureUploader.REQUEST_CODE, obj.toString(),
					SignatureUploader.METHOD_NAME, null, patientReferenceNo != null && !patientReferenceNo.isEmpty());
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Reads the file in 8 KB chunks until read returns -1, and closes the stream even when reading
	 * throws.
	 */
	private static byte[] readFile(File file) throws java.io.IOException {
		InputStream input = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			input.close();
		}
	}
}
