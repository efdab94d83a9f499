/*
 * Fetches one image or file in the background into the external cache directory and tells a
 * listener on the UI thread whether it worked. doInBackground normalises the URL or image ID and
 * the file name, makes sure the target file exists, and then downloads in one of two ways. A plain
 * download streams the HTTP body straight to disk. An encrypted one calls the GetImage service,
 * takes the encrypted Result from its JSON reply, decrypts it and Base64-decodes the bytes into
 * the file. Either way, mDownloadCompleteStatusSuccess becomes true only once the write completes,
 * and onPostExecute uses it to call downloadCompleted or downloadFileFailed.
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
 * Expects two parameters from execute: index 0 is the URL, or the GetImage query when encrypted,
 * and index 1 is the file name to save under.
 */
public class DownloadFileHelperImage extends AsyncTask<String, Void, File> {

public static final String TAG = DownloadFileHelperImage.class.getSimpleName();
/**
 * Chunk size for the streaming copy, 1024 × 1024 bytes.
 */
private static final int MEGABYTE = 1024 * 1024;

	private IFileDownloaderInterface mListener;
	private String mActivityIdentifier;
	private boolean mIsDocumentEncrypted;
	/**
	 * Becomes true only at the end of a successful write. Any thrown exception leaves it false.
	 */
	private boolean mDownloadCompleteStatusSuccess = false;
	boolean clearCache = true;
	String fileName;

	public DownloadFileHelperImage(String activityIdentifier, IFileDownloaderInterface listener, boolean isDocumentEncrypted) {
	this.mActivityIdentifier = activityIdentifier;
	this.mListener = listener;
	this.mIsDocumentEncrypted = isDocumentEncrypted;
	}

	public DownloadFileHelperImage(String activityIdentifier, IFileDownloaderInterface listener, boolean isDocumentEncrypted, boolean clearCache) {
	this.mActivityIdentifier = activityIdentifier;
	this.mListener = listener;
	this.mIsDocumentEncrypted = isDocumentEncrypted;
	this.clearCache = clearCache;
	}

	/**
	 * Drops all spaces, for example "wound photo 1.jpg" becomes "woundphoto1.jpg". For null input
	 * the NPE is caught and null is returned.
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
			// An earlier file with this name is kept and later overwritten. If construction fails,
			// fileNew remains null.
			fileNew = new File(myDir, fileName);
			if(!fileNew.exists()) {
				fileNew.createNewFile();
			}
		}
		catch (Exception exc){
			Log.d(TAG, exc.getMessage(), exc);
		}
		// When encrypted, the first parameter is not a URL but the query appended to the GetImage
		// endpoint.
		if(mIsDocumentEncrypted)
			downloadEncryptedFile(fileURL, fileNew);
		else
			downloadFile(fileURL, fileNew);

		// Returned whether or not the download worked. Success is judged from the flag in
		// onPostExecute.
		return fileNew;
	}

	@Override
	protected void onPostExecute(final File file) {
		super.onPostExecute(file);

		if (file != null) {
			System.out.println("Test : downloaded " + file.getAbsolutePath());
		}

		if(mListener != null) {
			// Needs both a completed write and a file object. Otherwise the listener is told the
			// download failed.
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
	 * Streams the response to disk in up to 1 MB reads. Errors are only logged, and any partial
	 * file is left in place with the flag still false.
	 */
	public void downloadFile(String fileURL, File outputFilePath) {
		try {

			URL url = new URL(fileURL);
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(false);
				urlConnection.connect();
				// An HTTP error status makes getInputStream throw next, which ends in the catch
				// and a failed result.
				urlConnection.getResponseCode();

				inputStream = urlConnection.getInputStream();

				fileOutputStream = new FileOutputStream(outputFilePath);

				int read;
				byte[] buffers = new byte[MEGABYTE];

				// The loop ends when read returns -1 at end of stream.
				while((read = inputStream.read(buffers)) > 0) {
					fileOutputStream.write(buffers, 0, read);
				}
				// Closes before marking success, so an error on close still counts as failure. The
				// repeat close in finally has no effect.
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
	 * The endpoint is joined with "?" and the raw ID text, so the caller must pass a ready query
	 * string. Timeouts are 5 s to connect and 15 s per read.
	 */
	public void downloadEncryptedFile(String docID, File outputFilePath) {

		try {
			
			String baseUrl = com.garvotia.hopes.cura.model.request.Request.getJSON_END_URL()+"/ResidentService.svc/GetImage?";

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

				// If reading fails, the empty string returned makes Gson yield null, and nothing
				// is written.
				json = readStream(urlConnection.getInputStream());
				Log.d(TAG, fileUrl);


				Gson gson = new Gson();
				DocumentResponseItem documentResponseItem = gson.fromJson(json, DocumentResponseItem.class);
				if (documentResponseItem != null) {
					// A blank Result means no image, so the flag stays false.
					if (!Strings.isEmptyOrWhitespace(documentResponseItem.getResult())) {
						// The server returns the image as an encrypted Base64 string
						String encryptedString = CommonUtils.convertString(documentResponseItem.getResult());
						String finalJSONData = CryptHelper.getCryptLibObj().decrypt(encryptedString);

						// Decryption yields Base64 text, and decoding turns it into the image
						// bytes written below.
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
	 * Concatenates every line of the stream without newlines. On error it returns "". The finally
	 * closes both the reader and the stream.
	 */
	private String readStream(InputStream is) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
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
			closeQuietly(reader);
			closeQuietly(is);
		}
	}

	/**
	 * Skips null and ignores any close error so cleanup never throws out of finally.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}


	/**
	 * Called from onPostExecute on the UI thread, with exactly one of the two per run when a
	 * listener is set.
	 */
	public interface IFileDownloaderInterface{
		void downloadCompleted(String activityIdentifier, File downloadedFile);
		void downloadFileFailed();
	}

	/**
	 * Shape of the service's JSON reply. Only Result is used for the image data.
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
