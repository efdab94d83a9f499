/*
 * Downloads one file on a background thread into the app's external cache directory and reports
 * the outcome to a listener. doInBackground cleans up the URL (or document ID) and the file name,
 * creates the target file, and then picks one of two paths. One path streams raw bytes over HTTP.
 * The other fetches a JSON envelope from the GetDocument service, decrypts its Result,
 * Base64-decodes it and writes it to disk. Both paths set mDownloadCompleteStatusSuccess only
 * after the write finishes, and onPostExecute reads that flag on the UI thread to choose
 * downloadCompleted or downloadFileFailed.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute must get at least two strings: [0] the file URL, or the document query when encrypted,
 * and [1] the target file name.
 */
public class DownloadFileHelper extends AsyncTask<String, Void, File> {

public static final String TAG = DownloadFileHelper.class.getSimpleName();
/**
 * Size of the copy buffer in downloadFile: 1,048,576 bytes read per chunk at most.
 */
private static final int MEGABYTE = 1024 * 1024;

	private IFileDownloaderInterface mListener;
	private String mActivityIdentifier;
	private boolean mIsDocumentEncrypted;
	/**
	 * Set to true only by a download method after the whole output is written, so any exception
	 * along the way leaves it false and the listener gets downloadFileFailed.
	 */
	private boolean mDownloadCompleteStatusSuccess = false;
	boolean clearCache = true;
	/**
	 * Holds the name after spaces are stripped, once doInBackground has run.
	 */
	String fileName;

	public DownloadFileHelper(String activityIdentifier, IFileDownloaderInterface listener, boolean isDocumentEncrypted) {
	this.mActivityIdentifier = activityIdentifier;
	this.mListener = listener;
	this.mIsDocumentEncrypted = isDocumentEncrypted;
	}

	public DownloadFileHelper(String activityIdentifier, IFileDownloaderInterface listener, boolean isDocumentEncrypted, boolean clearCache) {
	this.mActivityIdentifier = activityIdentifier;
	this.mListener = listener;
	this.mIsDocumentEncrypted = isDocumentEncrypted;
	this.clearCache = clearCache;
	}

	/**
	 * Removes every space, so "Fall Report.pdf" becomes "FallReport.pdf". A null name makes
	 * replace throw, and the catch returns the null unchanged.
	 */
	private String getValidDownloadFileName(String fileName)
	{
		try {
			fileName = fileName.replace(" ", "");
		}
		catch (Exception exc)
		{}
		return fileName;
	}

	private String getValidDownloadFileURL(String fileURL)
	{
		try {
			fileURL = fileURL.replace("\\", "/");
			fileURL = fileURL.replace("//", "/");
			fileURL = fileURL.replace("http:/", "http://");
			fileURL = fileURL.replace("https:/", "https://");
			fileURL = fileURL.replace(" ", "%20");

		}
		catch (Exception exc)
		{}
		return fileURL;
	}

	@Override
	protected File doInBackground(String... fileURLs) {

		String fileURL = fileURLs[0];
		fileName = fileURLs[1];
		fileURL = getValidDownloadFileURL(fileURL);
		fileName = getValidDownloadFileName(fileName);

		File myDir = DownloadFileUtils.getExternalCacheDirectory(MobiApplication.getAppContext());
		File fileNew = null;
		try{
			// An existing file with the same name is reused. FileOutputStream truncates it when
			// the download writes. If the File constructor throws, fileNew stays null and is still
			// passed on.
			fileNew = new File(myDir, fileName);
			if(!fileNew.exists()) {
				fileNew.createNewFile();
			}
		}
		catch (Exception exc){
			Log.d(TAG, exc.getMessage(), exc);
		}
		if(mIsDocumentEncrypted)
			downloadEncryptedFile(fileURL, fileNew);
		else
			downloadFile(fileURL, fileNew);

		// The file is returned even when the download failed. onPostExecute relies on the success
		// flag, not on this being non-null.
		return fileNew;
	}

	@Override
	protected void onPostExecute(final File file) {
		super.onPostExecute(file);

		if (file != null) {
			System.out.println("Test : downloaded " + file.getAbsolutePath());
		}

		if(mListener != null) {
			// Both conditions must hold. A created but unwritten file still counts as a failure.
			if(mDownloadCompleteStatusSuccess && file != null){
				mListener.downloadCompleted(mActivityIdentifier,file);
			}
			else
			{
				mListener.downloadFileFailed();
			}
		}
	}

	/**
	 * Copies the response body to outputFilePath in chunks. Every exception is logged and
	 * swallowed, so a partly written file can remain while the flag stays false.
	 */
	public void downloadFile(String fileURL, File outputFilePath) {
		try {

			URL url = new URL(fileURL);
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				// Disables cached responses so each call fetches the current server copy.
				urlConnection.setUseCaches(false);
				urlConnection.connect();
				// For HTTP error statuses, getInputStream throws an IOException, and the catch
				// below turns that into a failed download.
				urlConnection.getResponseCode();

				inputStream = urlConnection.getInputStream();

				fileOutputStream = new FileOutputStream(outputFilePath);

				int read;
				byte[] buffers = new byte[MEGABYTE];

				while((read = inputStream.read(buffers)) > 0) {
					fileOutputStream.write(buffers, 0, read);
				}
				// Closing comes before setting the flag, so a failed flush on close still reports
				// failure. The second close in finally does nothing on a closed stream.
				fileOutputStream.close();
				mDownloadCompleteStatusSuccess = true;

			} catch (Exception exc) {
				Log.d(TAG, exc.getMessage(), exc);
			} finally {
				closeQuietly(fileOutputStream);
				closeQuietly(inputStream);
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

		} catch (Exception exc) {
			Log.d(TAG, exc.getMessage(), exc);
		}
	}

	/**
	 * docID is appended raw after "?", so the caller supplies the complete query string. The
	 * connection waits up to 5 s to connect and 15 s per read.
	 */
	public void downloadEncryptedFile(String docID, File outputFilePath) {

		try {
			
			String baseUrl = com.garvotia.hopes.cura.model.request.Request.getJSON_END_URL()+"/ResidentService.svc/GetDocument?";

			String fileUrl = baseUrl + docID;

			URL url = new URL(fileUrl);
			String json = "";
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(15000);
				urlConnection.connect();

				// readStream joins lines without separators, which is harmless for JSON. On a read
				// error it returns "", and Gson parses that to null, so nothing is written.
				json = readStream(urlConnection.getInputStream());
				Log.d(TAG, fileUrl);


				Gson gson = new Gson();
				DocumentResponseItem documentResponseItem = gson.fromJson(json, DocumentResponseItem.class);
				if (documentResponseItem != null) {
					// An empty or whitespace Result skips the write and leaves the flag false.
					if (!Strings.isEmptyOrWhitespace(documentResponseItem.getResult())) {
						// The server returns the file as an encrypted Base64 string
						String encryptedString = CommonUtils.convertString(documentResponseItem.getResult());
						// The decrypted text is the Base64 form of the file, and it is decoded to
						// raw bytes next.
						String finalJSONData = CryptHelper.getCryptLibObj().decrypt(encryptedString);

						byte[] data = Base64.decode(finalJSONData, Base64.DEFAULT);

						FileOutputStream fileOutputStream = new FileOutputStream(outputFilePath);
						fileOutputStream.write(data);
						fileOutputStream.flush();
						fileOutputStream.close();
						mDownloadCompleteStatusSuccess = true;
					}
				}



			} catch (Exception exc) {
				Log.d(TAG, exc.getMessage(), exc);
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

		} catch (Exception exc) {
			Log.d(TAG, exc.getMessage(), exc);
		}
	}


	/**
	 * Reads the whole stream as text and closes it. Any exception yields "" instead of
	 * propagating.
	 */
	private String readStream(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			String line;
			while((line = reader.readLine()) != null) {
				sb.append(line);
			}
			if(is != null)
			{
				is.close();
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Ignores null and any close error, so cleanup in finally cannot replace the result already
	 * reached.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (Exception ignored) {
		}
	}


	/**
	 * Both callbacks run on the UI thread from onPostExecute, and exactly one fires per run when a
	 * listener is set.
	 */
	public interface IFileDownloaderInterface{
		void downloadCompleted(String activityIdentifier, File downloadedFile);
		void downloadFileFailed();
	}

	/**
	 * Gson fills Status and Result from JSON keys of the same names. Only Result is read in this
	 * class.
	 */
	public class DocumentResponseItem {
		com.garvotia.hopes.cura.model.json.response.ResponseStatus Status;
		String Result;

		public com.garvotia.hopes.cura.model.json.response.ResponseStatus getStatus() {
			return Status;
		}
		public void setStatus(com.garvotia.hopes.cura.model.json.response.ResponseStatus status) {
			Status = status;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

	}

}
