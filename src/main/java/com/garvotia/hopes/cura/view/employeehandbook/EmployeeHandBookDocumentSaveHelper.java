package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a downloaded document to the tablet off the main thread: params are the document's
 * content in Base64 and its file name. The file goes to the app's external cache (or its own
 * cache); the listener gets the file, or onFailed.
 */
public class EmployeeHandBookDocumentSaveHelper extends AsyncTask<String, Void, File> {

	public interface IFileSavingListener {
		void onSuccess(File localFilePath);

		default void onFailed() {
		}
	}

	private final String tag;
	private final IFileSavingListener listener;
	private final boolean useExternalCache;

	public EmployeeHandBookDocumentSaveHelper(String tag, IFileSavingListener listener, boolean useExternalCache) {
		this.tag = tag;
		this.listener = listener;
		this.useExternalCache = useExternalCache;
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			Context context = MobiApplication.getAppContext();
			File dir = useExternalCache ? DownloadFileUtils.getExternalCacheDirectory(context) : context.getCacheDir();
			File file = new File(dir, new File(params[1]).getName());
			FileOutputStream output = new FileOutputStream(file);
			try {
				output.write(Base64.decode(params[0], Base64.DEFAULT));
			} finally {
				output.close();
			}
			return file;
		} catch (Exception ex) {
			Log.d(tag, "Document not saved", ex);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (listener == null) return;
		if (file != null) {
			listener.onSuccess(file);
		} else {
			listener.onFailed();
		}
	}
}
