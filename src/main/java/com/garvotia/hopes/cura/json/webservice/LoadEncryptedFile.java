package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file the way LoadEncryptedImage downloads a document: the query string goes to
 * ResidentService.svc/GetDocument and the reply's Result, the file still encrypted, is handed to
 * the listener on the main thread. A failed download hands over null.
 */
public class LoadEncryptedFile extends AsyncTask<Void, Void, String> {

	public interface Listener {
		void onDownloadFinish(String fileString);
	}

	private final String fileURL;
	private final Listener listener;

	public LoadEncryptedFile(Context context, String fileURL, Listener listener) {
		this.fileURL = fileURL;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			String requestURL = JSONWebServiceAsyncTaskPost.buildURL(Request.getServerBaseURL(), "/ResidentService.svc/GetDocument")
					+ "?" + fileURL + "&IsResize=0";
			connection = (HttpURLConnection) new URL(requestURL).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line);
			}
			reader.close();

			FileReply file = new Gson().fromJson(reply.toString(), FileReply.class);
			return file == null ? null : file.Result;
		} catch (Exception ex) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String fileString) {
		if (listener != null) {
			listener.onDownloadFinish(fileString);
		}
	}

	/** The reply: Result is the encrypted file. */
	private static class FileReply {
		String Result;
		ResponseStatus Status;
	}
}
