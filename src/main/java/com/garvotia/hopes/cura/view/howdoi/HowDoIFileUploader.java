package com.garvotia.hopes.cura.view.howdoi;

import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Attaches a file to a How Do I entry (ResidentService.svc/SaveHowDoIAttachment). The file is read
 * and encrypted in the background; the server's reply text goes to the listener's uploadSuccess, a
 * file that cannot be read or a failed post to uploadFailed.
 */
public class HowDoIFileUploader extends AsyncTask<Void, Long, String> {

	public static final String METHOD_NAME = "/ResidentService.svc/SaveHowDoIAttachment";
	private static final int REQUEST_CODE = 236;

	private final HowDoIFileUploaderParam param;
	private final iFileUploader listener;

	public HowDoIFileUploader(HowDoIFileUploaderParam param, iFileUploader listener) {
		this.param = param;
		this.listener = listener;
	}

	/**
	 * Posts {"TokenID", "ClientTypeID": "1", "HowDoIID", "FileTypeCode", "FileName",
	 * "OriginalFileName", "FileContent"}, where FileContent is the file's bytes in Base64, encrypted
	 * with CryptLib.encrypt. Null when the file cannot be read.
	 */
	@Override
	protected String doInBackground(Void... voids) {
		try {
			File file = new File(param.toUploadFileLocalPath);
			byte[] bytes = readFile(file);
			// Reported once, after the whole file is read: for a 20,000-byte file the listener
			// gets uploading(20000, 20000), the bytes read and then the length the file system
			// reports.
			publishProgress((long) bytes.length, file.length());
			JsonObject obj = new JsonObject();
			obj.addProperty("TokenID", SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()));
			obj.addProperty("ClientTypeID", "1");
			obj.addProperty("HowDoIID", param.howDoIID);
			obj.addProperty("FileTypeCode", param.fileTypeCode);
			obj.addProperty("FileName", param.fileName);
			obj.addProperty("OriginalFileName", param.originalFilename);
			// The whole file is held in memory as bytes and again as text: Base64 turns 20,000
			// bytes into 26,668 characters (6,667 groups of up to 3 bytes, 4 characters each)
			// before encryption.
			obj.addProperty("FileContent", CryptHelper.getCryptLibObj().encrypt(Base64.encodeToString(bytes, Base64.NO_WRAP)));
			return obj.toString();
		} catch (Exception ex) {
			// Any failure, from an unreadable file to encryption, becomes null, which
			// onPostExecute treats as a failed upload.
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (listener != null)
			listener.uploading(values[0], values[1]);
	}

	@Override
	protected void onPostExecute(String payload) {
		if (payload == null) {
			if (listener != null)
				listener.uploadFailed();
			return;
		}
		// Runs on the UI thread after the background stage; the post is a further AsyncTask, so
		// this task finishes before the server answers.
		new JSONWebServiceAsyncTaskPost(payload, METHOD_NAME, new JSONWebServiceInterface() {
			@Override
			public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
				if (listener == null) return;
				// A reply counts only when a status is present and reports success; a null status
				// or any other status is a failure.
				if (responseStatus != null && responseStatus.isSuccess())
					listener.uploadSuccess(response);
				else
					listener.uploadFailed();
			}

			@Override
			public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
				if (listener != null)
					listener.uploadFailed();
			}

			@Override
			public void onJSONParse(int requestCode, Response response) {
			}
		}, REQUEST_CODE, MobiApplication.getAppContext()).execute();
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns -1; a 20,000-byte file takes reads of
	 * 8192, 8192 and 3616 bytes. The stream is closed in finally even when a read throws, and the
	 * IOException goes up to doInBackground.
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
