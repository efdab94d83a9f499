/*
 * Downloads a document from a URL passed in the intent extras and opens it in another app.
 * onCreate reads the extras, works out a display name and starts the download. The download starts
 * only when storage permission is already held; otherwise it asks for permission, and
 * runTimePermissionGranted starts the download again. DownloadFileHelper runs asynchronously and
 * reports back through downloadCompleted or downloadFileFailed. Completion maps the file through
 * getCacheData, turns it into a content URI and launches a view intent. Both outcomes finish this
 * activity.
 */
package com.garvotia.cura.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;

public class DocumentDownloadAndViewActivity extends MobiFragmentActivity implements DownloadFileHelper.IFileDownloaderInterface, RunTimePermissionHelper.IRunTimePermissionHelper 
{
	Dialog progressDialog;
	public final String TAG = "DocumentDownloadAndViewActivity";
	private String fileURL = "";
	private String fileName = "";
	private boolean isDocumentEncrypted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaddocument);

		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{
			fileURL = extras.getString("DOWNLOADFILEURL");
			isDocumentEncrypted = extras.getBoolean("DOCUMENTISENCRYPTED");
			fileName = extras.getString("DOCUMENTDISPLAYFILENAME");
		}
		
		// Normalized here so the emptiness check in downloadDocument sees the same value.
		fileURL = CommonFunctions.convertToString(fileURL);
		
		bindFileName();
		
		downloadDocument();

		checkAndAskPermission();
	}

	private void checkAndAskPermission()
	{
		try
		{
			requestWriteExternalStoragePermission();
		}
		catch (Exception e) 
		{

		}
	}

	private void bindFileName()
	{
		// A name passed in the extras wins. Otherwise it comes from the FileName query value of an
		// encrypted parameter, or from the URL.
		if (!CommonFunctions.isNullOrEmpty(fileName))
			return;
		if(isDocumentEncrypted)
		{
			fileName = documentNameFromEncryptedDocParam(fileURL);
		}
		else
		{
			fileName = MediaUtilFunctions.getFileNameFromHttpURLString(fileURL);
		}
	}
	
	public void downloadDocument() 
	{
		if (CommonFunctions.isNullOrEmpty(fileURL)) 
		{
			// With no URL there is nothing to fetch, so the activity closes at once.
			finish();
			return;
		}

		boolean hasStorage = new RunTimePermissionHelper().hasPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Returns silently. The download is retried from runTimePermissionGranted after the user
		// grants access.
		if(!hasStorage )
		{
			return;
		}
		showProgress();
		DownloadFileHelper downloadFileHelper = new DownloadFileHelper(TAG, this , isDocumentEncrypted);
		// Runs on the shared thread pool so it does not wait behind other serial AsyncTasks. The
		// helper receives the URL and the file name.
		downloadFileHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileURL, fileName);
	}
	
	private void showProgress()
	{
		try {
			// Created once and reused on later calls.
			if (progressDialog == null)
				progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(this);

			progressDialog.show();
		}
		catch (Exception e)
		{
		}
	}
	
	
	private String documentNameFromEncryptedDocParam(String encryptedDocParam)
	{
		try
		{
			// The parameter string is only a query; a placeholder host makes it parseable
			Uri uri = Uri.parse("http://www.host.example?"+encryptedDocParam);
			
			String fileName = uri.getQueryParameter("FileName");
			
			return fileName;
		}
		catch (Exception e) {
			return "";
		}
	}

	@Override
	public void downloadCompleted(String filePath, File file)
	{
		try
		{
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			// Installs a VM policy built with no checks, replacing any policy set earlier.
			StrictMode.setVmPolicy(builder.build());
			file = getCacheData(file);

			Uri thisuri = FileProvider.getUriForFile(getApplicationContext(), "com.garvotia.hopes.cura.staging.provider", file);

			Intent photoPickerIntent = new Intent(android.content.Intent.ACTION_VIEW);

			photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The MIME type comes from the URI's file extension, and an unknown extension gives a
			// null type.
			String extension =  MimeTypeMap.getFileExtensionFromUrl(thisuri.toString());
			photoPickerIntent.setDataAndType(thisuri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
			startActivity(photoPickerIntent);
			finish();
		}
		catch (Exception e) {
			// Any exception in these steps, including a file that getCacheData cannot map, is
			// reported as a failed download.
			downloadFileFailed();

		}
	}

	@Override
	public void downloadFileFailed()
	{
		AppUtils.showToastTransactionStatusMessage(this, "Downloading file failed. Please try again later.");
		finish();	
	}

	@Override
	public void runTimePermissionGranted(String permission) 
	{
		if(CommonFunctions.ifStringsSame(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			downloadDocument();
		}
	}

	/**
	 * Paths containing the data marker are decrypted into an external copy, and paths containing
	 * the cache marker are used as they are. A null file, a blank path or any other path gives
	 * null.
	 */
	File getCacheData(File incomedFile)
	{
		if(incomedFile == null || Strings.isEmptyOrWhitespace(incomedFile.getAbsolutePath()))
			return null;

		if(incomedFile.getAbsolutePath().contains("CuraTabletData"))
		{
			return  AppUtils.decrypteIntoExternal(incomedFile);
		}
		else if(incomedFile.getAbsolutePath().contains("CuraTabletExternalCache"))
		{
			return incomedFile;
		}
		return null;
	}

}
