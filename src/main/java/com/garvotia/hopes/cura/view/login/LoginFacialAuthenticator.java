package com.garvotia.hopes.cura.view.login;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sends the photo taken for a face login to the server of the app's server setting
 * (ResidentService.svc/LoginByFacialAuthentication). The photo is read and encrypted in the
 * background; the server's reply text goes to the listener's uploadSuccess, and a failure to read
 * the photo or to reach the server to uploadFailed.
 */
public class LoginFacialAuthenticator extends AsyncTask<String, Long, String> {

	public static final String METHOD_NAME = "/ResidentService.svc/LoginByFacialAuthentication";
	private static final int REQUEST_CODE = 9003;

	/** The photo and the device the login is made from. */
	public static class LoginFacialAuthenticatorParam {
		public String deviceID;
		public String toUploadFileLocalPath;
		public String givenFileName;
		public String physicalFileName;
	}

	private final LoginFacialAuthenticatorParam param;
	private final iFileUploader listener;

	public LoginFacialAuthenticator(LoginFacialAuthenticatorParam param, iFileUploader listener) {
		this.param = param;
		this.listener = listener;
	}

	/**
	 * Posts {"ClientTypeID": "1", "DeviceID", "FileName", "PhysicalFileName", "FileContent"}, where
	 * FileContent is the photo's bytes in Base64, encrypted with CryptLib.encrypt. Null when the
	 * photo cannot be read.
	 */
	@Override
	protected String doInBackground(String... strings) {
		try {
			File file = new File(param.toUploadFileLocalPath);
			byte[] bytes = readFile(file);
			publishProgress((long) bytes.length, file.length());
			JsonObject obj = new JsonObject();
			obj.addProperty("ClientTypeID", "1");
			obj.addProperty("DeviceID", param.deviceID);
			obj.addProperty("FileName", param.givenFileName);
			obj.addProperty("PhysicalFileName", param.physicalFileName);
			obj.addProperty("FileContent", CryptHelper.getCryptLibObj().encrypt(Base64.encodeToString(bytes, Base64.NO_WRAP)));
			return obj.toString();
		} catch (Exception ex) {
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
		new JSONWebServiceAsyncTaskPost(payload, METHOD_NAME, new JSONWebServiceInterface() {
			@Override
			public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
				if (listener != null)
					listener.uploadSuccess(response);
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
