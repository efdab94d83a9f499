/*
 * Lets the user pick any number of documents through the system document picker, review or drop
 * them in a list, and post each one with the same chapter, title, version and description.
 * selectedUris is the shared state: picker results append to it, the row adapter's remove and view
 * callbacks index into it, and upload walks it. Each change rebuilds the list adapter.
 * pendingUploads counts posts still in flight, so only the reply that brings it to zero triggers
 * the list refresh and the close. Closing pops this fragment off the back stack, and onDestroy
 * tells sibling fragments that the panel is gone.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.JsonObject;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * Uploads documents to the staff handbook: files picked on the tablet (FileUploadListAdapterV2),
 * each saved with the chapter, title, version and description entered (request 504,
 * SaveStaffHandBookDocument, under the names the handbook list reads). When every file is saved
 * the handbook list reloads and the panel closes; the parent hears of it through
 * IHandBookFileUploadListener.
 */
public class HandBookFileUploadFragmentV2 extends MobiFragment implements JSONWebServiceInterface, FileUploadListAdapterV2.AdapterCallback {

	public static final String TAG = "HandBookFileUploadFragmentV2";
	/**
	 * Request code for the document picker; onActivityResult ignores results with any other code.
	 */
	private static final int REQUEST_PICK_FILES = 7101;
	private static final int REQUEST_SAVE = 504;
	private static final String METHOD_NAME = "/ResidentService.svc/SaveStaffHandBookDocument";

	public interface IHandBookFileUploadListener {
		void onFileUploadFragmentDestroy();
	}

	ArrayList<Uri> selectedUris = new ArrayList<>();
	ListView lvFiles;
	EditText edtChapter, edtTitle, edtVersion, edtDescription;
	/**
	 * Number of save posts started by the current upload and not yet answered; reset to zero at
	 * each upload.
	 */
	int pendingUploads;

	public static HandBookFileUploadFragmentV2 newInstance() {
		return new HandBookFileUploadFragmentV2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_handbook_file_upload_v2, container, false);
		lvFiles = (ListView) view.findViewById(R.id.lvFiles);
		edtChapter = (EditText) view.findViewById(R.id.edtChapter);
		edtTitle = (EditText) view.findViewById(R.id.edtTitle);
		edtVersion = (EditText) view.findViewById(R.id.edtVersion);
		edtDescription = (EditText) view.findViewById(R.id.edtDescription);
		view.findViewById(R.id.btnChooseFiles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, REQUEST_PICK_FILES);
			}
		});
		view.findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		bindFiles();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_FILES || resultCode != Activity.RESULT_OK || data == null) return;
		// Several picks arrive as ClipData and a single pick as getData. New picks are appended,
		// so choosing twice keeps the earlier files, and the same file chosen twice is listed
		// twice.
		if (data.getClipData() != null) {
			for (int i = 0; i < data.getClipData().getItemCount(); i++) {
				selectedUris.add(data.getClipData().getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			selectedUris.add(data.getData());
		}
		bindFiles();
	}

	/**
	 * A new adapter is set on every change instead of notifying the old one. This keeps the
	 * positions given to onRemove and onView matched to selectedUris.
	 */
	void bindFiles() {
		lvFiles.setAdapter(new FileUploadListAdapterV2(getLifecycleActivity(), selectedUris, this));
	}

	@Override
	public void onRemove(int position) {
		// Removing shifts the later files up one place, which is why the list is rebound at once.
		selectedUris.remove(position);
		bindFiles();
	}

	@Override
	public void onView(int position) {
		new MediaUtilFunctions().showDocPreview(selectedUris.get(position), getLifecycleActivity(), false, "");
	}

	void upload() {
		// Only a file and a title are required; chapter, version and description may be empty.
		if (selectedUris.isEmpty() || CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtTitle))) {
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.validation_fillalldata));
			return;
		}
		pendingUploads = 0;
		showProgressIndicator();
		for (Uri uri : selectedUris) {
			try {
				// Each file is read wholly into memory and then Base64-encoded without line
				// breaks. While its payload is built, a file is held twice, once as bytes and once
				// as text.
				byte[] data = MediaUtilFunctions.getBytes(getLifecycleActivity().getContentResolver().openInputStream(uri));
				String path = MediaUtilFunctions.getFilePathCompatibility(getLifecycleActivity(), uri);
				// The name comes from the resolved file path, falling back to the URI's last
				// segment when the path is empty or whitespace. The same name fills both
				// OriginalFileName and DocumentName.
				String fileName = MediaUtilFunctions.getFilenameFromFilePath(Strings.isEmptyOrWhitespace(path) ? uri.getLastPathSegment() : path);
				JsonObject payload = new JsonObject();
				payload.addProperty("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
				payload.addProperty("ClientTypeID", "1");
				payload.addProperty("HandBookType", CommonFunctions.getEditTextValue(edtChapter));
				payload.addProperty("DocumentTitle", CommonFunctions.getEditTextValue(edtTitle));
				payload.addProperty("DocumentVersion", CommonFunctions.getEditTextValue(edtVersion));
				payload.addProperty("HandBookDescription", CommonFunctions.getEditTextValue(edtDescription));
				payload.addProperty("OriginalFileName", fileName);
				payload.addProperty("DocumentName", fileName);
				payload.addProperty("FileSize", data.length);
				payload.addProperty("DocumentData", Base64.encodeToString(data, Base64.NO_WRAP));
				// The counter rises before execute, so it already includes this post when its
				// reply arrives. A file that cannot be read is skipped with a toast and not
				// counted, and the remaining files still upload.
				pendingUploads++;
				new JSONWebServiceAsyncTaskPost(payload.toString(), METHOD_NAME, this, REQUEST_SAVE, getLifecycleActivity()).execute();
			} catch (Exception ex) {
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "The file could not be read.");
			}
		}
		// If every file was unreadable, nothing was posted and no reply will come to hide the
		// indicator.
		if (pendingUploads == 0) hideProgressIndicator();
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Replies that arrive after the fragment is detached are dropped.
		if (!isAdded() || requestCode != REQUEST_SAVE) return;
		pendingUploads--;
		// A failure hides the indicator and leaves the panel open, but the count still falls.
		// Example: with two files, the first fails (count 1) and the second succeeds (count 0), so
		// the list still refreshes and the panel closes.
		if (responseStatus == null || !responseStatus.isSuccess()) {
			hideProgressIndicator();
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "The document could not be uploaded.");
			return;
		}
		if (pendingUploads > 0) return;
		hideProgressIndicator();
		// Every fragment in the same manager that implements the refresh interface is told to
		// refresh before this panel pops.
		for (Fragment fragment : getFragmentManager().getFragments()) {
			if (fragment instanceof IGeneralInfaces.iRefreshFragment) {
				((IGeneralInfaces.iRefreshFragment) fragment).refreshFragment();
			}
		}
		close();
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		pendingUploads--;
		hideProgressIndicator();
		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "The document could not be uploaded.");
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	void close() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager is null once the fragment is detached; in that case no listener is told.
		if (getFragmentManager() == null) return;
		for (Fragment fragment : getFragmentManager().getFragments()) {
			if (fragment instanceof IHandBookFileUploadListener) {
				((IHandBookFileUploadListener) fragment).onFileUploadFragmentDestroy();
			}
		}
	}
}
