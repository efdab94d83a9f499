/*
 * Uploads one local file into a server file collection and announces the outcome by broadcast.
 * startUpload reads and encrypts the file on a new background thread. It then posts to the main
 * looper to create and execute the JSONWebServiceAsyncTaskPost. Each path shown, whether a read
 * failure, a server reply or a service error, ends in a broadcastResult call carrying the file's
 * unique id.
 */
package com.garvotia.cura.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads one file (a signature or an attached document) into a server file collection. The file
 * is read and encrypted off the main thread, then posted to SaveFileCollectionDocument. The
 * result is broadcast as ACTION ("SignatureAction") with the boolean extra "IsSuccess" and the
 * file's unique id in "FileUniqueID".
 */
public class SignatureUploader {

	public static final String TAG = "SignatureUploader";
	public static final String ACTION = "SignatureAction";
	public static final String EXTRA_IS_SUCCESS = "IsSuccess";
	public static final String EXTRA_FILE_UNIQUE_ID = "FileUniqueID";
	/**
	 * This is the service path of the upload; OfflineModeFileCreatorService queues its body under
	 * this same path and REQUEST_CODE.
	 */
	public static final String METHOD_NAME = "/ResidentService.svc/SaveFileCollectionDocument";
	public static final int REQUEST_CODE = 9002;

	/**
	 * Posts {"TokenID", "ClientTypeID": "1", "FileCollectionGUID", "FileUniqueID",
	 * "RelatedModuleCode", "PatientReferenceNo", "FileName", "FileContent"}, where FileContent is
	 * the file's bytes in Base64, encrypted with CryptLib.encrypt.
	 */
	public static void startUpload(Context context, final String userToken, final String collectionGUID,
			final String filePath, final String fileUniqueID, final String relatedModuleCode,
			final String patientReferenceNo) {
		// The application context is kept instead of the caller's, so the thread and callbacks
		// hold no activity; it also sends the final broadcast.
		final Context appContext = context.getApplicationContext();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is final so the main-thread runnable can capture it. It is assigned only
				// when reading and encryption both succeed.
				final String payload;
				try {
					File file = new File(filePath);
					String content = CryptHelper.getCryptLibObj().encrypt(
							Base64.encodeToString(readFile(file), Base64.NO_WRAP));
					JsonObject obj = new JsonObject();
					obj.addProperty("TokenID", userToken);
					obj.addProperty("ClientTypeID", "1");
					obj.addProperty("FileCollectionGUID", collectionGUID);
					obj.addProperty("FileUniqueID", fileUniqueID);
					obj.addProperty("RelatedModuleCode", relatedModuleCode);
					obj.addProperty("PatientReferenceNo", patientReferenceNo);
					obj.addProperty("FileName", file.getName());
					obj.addProperty("FileContent", content);
					payload = obj.toString();
				} catch (Exception ex) {
					Log.d(TAG, "File not read: " + filePath, ex);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							broadcastResult(appContext, false, fileUniqueID);
						}
					});
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						new JSONWebServiceAsyncTaskPost(payload, METHOD_NAME, new JSONWebServiceInterface() {
							@Override
							public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
								// Success needs both a non-null status and isSuccess(); a reply
								// without a status counts as failure.
								broadcastResult(appContext, responseStatus != null && responseStatus.isSuccess(), fileUniqueID);
							}

							@Override
							public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
								broadcastResult(appContext, false, fileUniqueID);
							}

							// Does nothing, since onJSONResponse alone decides the outcome.
							@Override
							public void onJSONParse(int requestCode, Response response) {
							}
						}, REQUEST_CODE, appContext).execute();
					}
				});
			}
		}).start();
	}

	/**
	 * Reads 8 KB at a time into one byte array and closes the stream in finally, so the whole file
	 * is in memory before Base64 encoding.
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

	/**
	 * Sends an implicit intent with ACTION. Every startUpload call runs on its own thread, so
	 * several uploads can overlap, and receivers tell them apart by EXTRA_FILE_UNIQUE_ID.
	 */
	private static void broadcastResult(Context context, boolean isSuccess, String fileUniqueID) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(EXTRA_IS_SUCCESS, isSuccess);
		intent.putExtra(EXTRA_FILE_UNIQUE_ID, fileUniqueID);
		context.sendBroadcast(intent);
	}
}
