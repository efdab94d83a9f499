package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON payload to {@code <server base>ResidentService.svc/<method>} off the main thread
 * and answers on the main thread with the same request code. A reply whose "Status" can be read
 * goes to onJSONResponse; no reply, an HTTP error or a reply without a status goes to
 * onJSONError.
 */
public class JSONWebServiceAsyncTaskPost extends AsyncTask<Void, Void, String> {

	private static final int TIMEOUT_MS = 60000;

	private final String jsonData;
	private final String methodName;
	private final JSONWebServiceInterface callback;
	private final int requestCode;
	/** Server base URL; empty means the logged-in server of the app's own setting. */
	String serverURL = "";

	/** Set when the call failed: WebServiceException's code and the detail. */
	private String errorCode;
	private String errorMessage;

	public JSONWebServiceAsyncTaskPost(String jsonData, String methodName, JSONWebServiceInterface callback,
									   int requestCode, Context context) {
		this.jsonData = jsonData;
		this.methodName = methodName;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	/**
	 * "/ResidentService.svc/GetX" and "GetX" both give "<base>ResidentService.svc/GetX".
	 */
	static String buildURL(String baseURL, String methodName) {
		String base = baseURL == null ? "" : baseURL;
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		String method = methodName == null ? "" : methodName;
		if (method.startsWith("/")) {
			return base + method.substring(1);
		}
		return base + "ResidentService.svc/" + method;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			String base = serverURL == null || serverURL.isEmpty() ? Request.getServerBaseURL() : serverURL;
			connection = (HttpURLConnection) new URL(buildURL(base, methodName)).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");

			OutputStream out = connection.getOutputStream();
			out.write(jsonData.getBytes("UTF-8"));
			out.close();

			int code = connection.getResponseCode();
			if (code >= 400) {
				String body = readStream(connection.getErrorStream());
				errorCode = WebServiceException.ERROR_CODE_SERVER_ERROR;
				errorMessage = "HTTP " + code + " " + connection.getResponseMessage();
				return body;
			}
			return readStream(connection.getInputStream());
		} catch (Exception ex) {
			errorCode = WebServiceException.ERROR_CODE_NO_CONNECTION;
			errorMessage = ex.toString();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback == null) {
			return;
		}
		ResponseStatus status = readStatus(result);
		if (errorCode == null && status == null) {
			errorCode = WebServiceException.ERROR_CODE_SERVER_ERROR;
			errorMessage = "No status in the reply of " + methodName;
		}
		if (errorCode != null) {
			if (status == null) {
				status = failedStatus(errorCode, errorMessage);
			}
			String message = WebServiceException.ERROR_CODE_NO_CONNECTION.equals(errorCode)
					? WebServiceException.ERROR_MESSAGE_NO_CONNECTION : WebServiceException.ERROR_MESSAGE_SERVER_ERROR;
			callback.onJSONError(status, requestCode, new MobiException(errorCode, message));
			return;
		}
		callback.onJSONResponse(status, result, requestCode);
	}

	/** The "Status" object of a reply, or null when the reply has none. */
	static ResponseStatus readStatus(String reply) {
		try {
			JsonElement root = JsonParser.parseString(reply);
			if (root != null && root.isJsonObject()) {
				JsonElement status = root.getAsJsonObject().get("Status");
				if (status != null && status.isJsonObject()) {
					return new Gson().fromJson(status, ResponseStatus.class);
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/** An unsuccessful status: Message carries the error code, ErrorMessage the detail. */
	static ResponseStatus failedStatus(String errorCode, String detail) {
		ResponseStatus status = new ResponseStatus();
		status.Success = false;
		status.Message = errorCode;
		status.ErrorMessage = detail;
		return status;
	}

	private static String readStream(InputStream input) throws java.io.IOException {
		if (input == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		input.close();
		return bytes.toString("UTF-8");
	}
}
