/*
 * Dialog that lets a user take or pick a photo for a resident's medication summary, add a note,
 * choose users to notify, and upload it. Before each launch, the camera or gallery flow prepares a
 * cache file path. onActivityResult then fills that file and ProcessPhoto decodes it into a
 * downsampled preview and into the bytes held in mNewImageByte. Save works only once those bytes
 * exist. uploadPhoto then Base64-encodes and encrypts them and sends request code 557. The
 * callback hides the progress view and, on success, dismisses the dialog and tells the listener
 * found among sibling fragments in onCreate.
 */
package com.garvotia.hopes.cura.view.medication.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.view.Dialog_SelectUsers2;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MedicationSummaryImageEntryDialog extends MobiDialog {
	public static final String TAG = MedicationSummaryImageEntryDialog.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera result
	 * from the gallery result by these values.
	 */
	private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
	private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
	/**
	 * Recorded into mActionTaken after a successful result; ProcessPhoto resets mActionTaken to 0
	 * when decoding fails.
	 */
	public static int PHOTOEDITOR_PHOTOTAKEN= 2;
	public static int PHOTOEDITOR_PHOTOCHOOSEN= 3;

	PatientProfile theResident;
	/**
	 * Absolute path of the cache file created by createImagePath before each launch; the camera
	 * writes there, a gallery choice is copied there, and ProcessPhoto decodes from it.
	 */
	private String mNewImagePath;
	/**
	 * Set only when a gallery image is picked; when it is blank, convertFileName generates a name
	 * at upload.
	 */
	String OrginalPhotoName;
	/**
	 * Bytes of the currently shown bitmap; the save button requires this to be non-null and
	 * non-empty.
	 */
	private byte[] mNewImageByte;
	private int mActionTaken;

	ImageView imageView;
	Button takePhoto;
	Button selectPhoto;
	EditText note;
	Button assignUsers;
	AppCompatButton selectedUsers;
	AppCompatButton save;
	LinearLayout loadingLayout;

	/**
	 * Kept in a field so the save handler can cancel the previous toast before showing a new one.
	 */
	Toast imageRequireToast;

	public static MedicationSummaryImageEntryDialog getInstance(PatientProfile theResident){
		MedicationSummaryImageEntryDialog dialog = new MedicationSummaryImageEntryDialog();
		Bundle b = new Bundle();
		// Keeping the resident in the arguments lets onCreate read it back after recreation.
		b.putSerializable("theResident", theResident);
		dialog.setArguments(b);
		return  dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance must have set the arguments; without them getArguments() returns null and
		// this line throws.
		theResident = (PatientProfile) this.getArguments().getSerializable("theResident");

		// The loop does not break, so if several fragments in this manager implement the listener,
		// the last one found becomes the listener.
		if (getFragmentManager()!=null && getFragmentManager().getFragments()!=null ){
			for (Fragment fragment: getFragmentManager().getFragments()){
				if (fragment instanceof ImageEntryDialogListener){
					try{
						listener = (ImageEntryDialogListener)fragment;
					}catch (Exception ex){}
				}
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(false);			// disables ONBACK from closing dialog
		dialog.setCanceledOnTouchOutside(false);	//disables touch outside to dismiss dialog
		return dialog;
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return generateCustomLayout(inflater);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	View generateCustomLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.medication_summary_image_entry_dialog, null);
		imageView = view.findViewById(R.id.imageView);
		takePhoto = view.findViewById(R.id.takePhoto);
		selectPhoto = view.findViewById(R.id.selectPhoto);
		note = view.findViewById(R.id.note);
		assignUsers = view.findViewById(R.id.assignUsers);
		selectedUsers = view.findViewById(R.id.selectedUsers);
		save = view.findViewById(com.garvotia.hopes.cura.staging.R.id.save);
		loadingLayout = view.findViewById(R.id.loadingLayout);
		// Created here so the first tap on save has a toast instance to cancel.
		imageRequireToast =Toast.makeText(getContext() , R.string.medication_photo_entry_require_image , Toast.LENGTH_SHORT);


		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchCamera();
			}
		});

		selectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});

		assignUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUsers();
			}
		});

		selectedUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUsers();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty note is allowed; only a missing image blocks the upload.
				if (mNewImageByte!=null && mNewImageByte.length>0){
					uploadPhoto(mNewImageByte ,note.getText().toString());
				}else{
					// Cancelling before recreating stops rapid taps from queueing several toasts.
					imageRequireToast.cancel();
					imageRequireToast =Toast.makeText(getContext() , R.string.medication_photo_entry_require_image , Toast.LENGTH_SHORT);
					imageRequireToast.show();
				}
			}
		});

		return view;
	}

	/**
	 * Invoked once the CAMERA permission is granted, so launchCamera runs again and now passes the
	 * permission check.
	 */
	RunTimePermissionHelper.IRunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper.IRunTimePermissionHelper() {
		@Override
		public void runTimePermissionGranted(String permission) {
			launchCamera();
		}
	};

	private void launchCamera() {
		try {
			RunTimePermissionHelper rHelper = new RunTimePermissionHelper();
			// When the permission is not yet held, launching stops here and the grant callback
			// above retries it.
			if(!rHelper.hasPermission(runTimePermissionHelper, getLifecycleActivity(),Manifest.permission.CAMERA)){
				return;
			}

			// Installs an empty VM policy, replacing any existing StrictMode VM policy, so handing
			// a file URI to the camera app is not flagged.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Also records mNewImagePath, which onActivityResult reads; the camera writes the full
			// image to EXTRA_OUTPUT, so the returned intent is not used for this request.
			File file = createImagePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), file));
			// With no handler nothing happens; failures while creating the file or its URI fall
			// into the catch and show the message.
			if(AppUtils.isIntentHandlerAvailable(intent)) {
				startActivityForResult(intent, PHOTOEDITOR_TAKEPHOTO_INTENT);
			}
		} catch (Exception ex){
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager() , "" , "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile" ,"" , "OK", false);
		}
	}

	/**
	 * Throws if the cache file cannot be created; both callers catch it.
	 */
	private File createImagePath() throws Exception {
		File imgFile = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
		mNewImagePath = imgFile.getAbsolutePath();
		return imgFile;
	}

	void selectPhoto() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			// The destination file is prepared before the picker opens so onActivityResult can
			// copy the chosen image into it; any failure silently cancels the pick.
			createImagePath();
			startActivityForResult(intent, PHOTOEDITOR_SELECTPHOTO_INTENT);
		}
		catch (Exception ex) {
		}
	}

	void selectUsers(){

		// Passes the current comma-separated user IDs, which are null before the first selection.
		Dialog_SelectUsers2 f = Dialog_SelectUsers2.newInstance(0, TAG, alreadySelectedUserIDs ,true);
		// The listener is a static field on the selection dialog, so whichever caller set it last
		// receives the callback.
		Dialog_SelectUsers2._listener = new Dialog_SelectUsers2.Dialog_SelectUsersListener() {
			@Override
			public void onUsersSelected(String tag, ArrayList<UserModel> selectedUserModels) {
				if( selectedUserModels == null) return;
				MedicationSummaryImageEntryDialog.this.selectedUserModels = selectedUserModels;
				//convert the list into the comma separated values
				StringBuilder str = new StringBuilder();
				StringBuilder userNamesEntered = new StringBuilder();
				int counter = 0;
				// Index of the last user; a separator follows every entry except that one.
				// Example: three users with IDs 4, 7, 9 give "4,7,9" and "A, B, C". An empty list
				// gives -1, so the loop does not run and both strings stay empty.
				int totalSize = selectedUserModels.size() - 1;
				for(UserModel userModel : selectedUserModels) {
					str.append(
							CommonFunctions.convertToString(userModel.UserID)
					);
					String nm = userModel.UserDisplayName;
					// Falls back to the login name when the display name is blank.
					if(Strings.isEmptyOrWhitespace(nm)) {
						nm = userModel.Username;
					}
					userNamesEntered.append(nm);
					if(counter != totalSize) {
						//not end
						userNamesEntered.append(", ");
						str.append(",");
					}
					counter++;
				}


				// The chosen IDs and names are applied only when the callback carries this
				// dialog's TAG.
				if(CommonFunctions.ifStringsSame(tag, TAG)) {
					alreadySelectedUserIDs = str.toString();
					selectedUsers.setText(userNamesEntered.toString());

				}

			}
		};		f.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_SelectUsers2.TAG);


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// For a camera result the image is already at mNewImagePath, written via EXTRA_OUTPUT.
			if (requestCode ==PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
				ProcessPhoto(mNewImagePath);
				mActionTaken = PHOTOEDITOR_PHOTOTAKEN;
			} else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK && data !=null) {
				Uri uri = data.getData();
				if(uri !=null) {
					//get the real path and update in photolable
					String imagePath = MediaUtilFunctions.getRealPathFromURI(getLifecycleActivity(), uri);
					// Copies into the prepared cache path so that both flows decode from the same
					// place.
					MediaUtilFunctions.copyFile(imagePath, mNewImagePath);

					OrginalPhotoName = MediaUtilFunctions.getFilenameFromFilePath(imagePath);
					ProcessPhoto(mNewImagePath);
					mActionTaken = PHOTOEDITOR_PHOTOCHOOSEN;		//add ACtionTaken>PhotoChoosen
				}
			}
		} catch (Exception Ex) {
			// Errors from path resolution or copying are reported here, and the previous image
			// bytes stay as they were.
			ExceptionHelper.HandleException(Ex);
		}
	}

	/**
	 * Decodes only the bounds first, then decodes a bitmap subsampled to roughly the ImageView
	 * size, shows it, and stores its bytes.
	 */
	private void ProcessPhoto(String outputUri) {
		try {
			BitmapFactory.Options options;
			{
				/* converting down the image to fit our imageview */
				final int targetW = imageView.getWidth();
				final int targetH = imageView.getHeight();

				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(outputUri, options);			//set the options from the file in 'Uri'
				int photoW = options.outWidth;					//get the options from Uri path
				int photoH = options.outHeight;					//get the options from Uri path

				options.inJustDecodeBounds = false;						//need to read the bitmap file

				// Determine how much to scale down the image
				int scaleFactor = 1;
				// Example: a 4000x3000 photo and a 400x300 view give min(10, 10) = 10. If the view
				// is not laid out yet (size 0), the factor stays 1 and the photo decodes at full
				// size. A photo smaller than the view gives 0, which the decoder treats as 1.
				if (targetW>0 && targetH>0) {
					scaleFactor = Math.min(photoW/targetW, photoH/targetH);
				}
				options.inSampleSize = scaleFactor;
				options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeFile(outputUri, options);		//create bitmap with proper options
				imageView.setImageBitmap(bitmap);

				// These bytes are what the save handler checks and what uploadPhoto encodes.
				mNewImageByte = CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());
			}
		}
		catch (Exception ex) {
			// Clearing the bytes makes a later save show the require-image toast instead of
			// uploading.
			mNewImageByte = null;
			mNewImagePath = "";
			mActionTaken = 0;
		}
	}

	//region::webservice
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// JSON WEBSERVICE - START
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	JSONWebServiceInterface callBack = new JSONWebServiceInterface() {
		@Override
		public void onJSONParse(int requestCode, Response res) {
		}

		@Override
		public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
			// Re-enables save so the user can retry.
			hideProgressIndicator();
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
		}

		@Override
		public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
			hideProgressIndicator();
			// 557 is the request code passed in uploadPhoto.
			if( requestCode == 557) {
				ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
				// A positive Result or -3 counts as success; any other value, or an unparsed body,
				// shows the failure toast.
				if(result != null && (result.Result > 0 || result.Result == -3)) {
					AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
					// Dismisses 300 ms after the success toast, then notifies the listener if one
					// was found in onCreate.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
							if(listener!=null) listener.onUploadSuccessful();
						}
					}, 300);
				} else {
					AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
				}
			}
		}
	};
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// JSON WEBSERVICE - END
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//endregion

	private void uploadPhoto(byte[] mNewImageByte, String s) {
		// Guard only; the save handler has already checked the bytes.
		if(mNewImageByte == null) return;
		// The image travels as a Base64 string that is then encrypted, and is sent in
		// EncryptedImageString.
		String encodedImageStr = Base64.encodeToString(mNewImageByte, Base64.DEFAULT);
		String encryptedData = CryptHelper.getCryptLibObj().encrypt(encodedImageStr) ;
		RequestSavePatientMedicationsSummaryTab.SaveImageData data = new RequestSavePatientMedicationsSummaryTab.SaveImageData(getLifecycleActivity());
		data.MedicationPhotoGalleryID = 0; 		//'0' when adding new
		data.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		data.Notes = s;
		// Holds the comma-separated IDs built in selectUsers, or null if no users were chosen.
		data.NotificationUserIDs = CommonFunctions.convertToString(alreadySelectedUserIDs);
		data.OrginalPhotoName = convertFileName(OrginalPhotoName);
		data.EncryptedImageString = CommonFunctions.convertToString(encryptedData);

		// Disables save while the request is pending, so a second tap cannot send a duplicate
		// until a callback hides the indicator.
		showProgressIndicator();
		JSONWebService.doSaveMedicationImage(557, callBack, data);

	}


	/**
	 * Returns the picked file's name, or for a blank name one built from the current time, e.g.
	 * "IMG_" + millis + ".JPG".
	 */
	String convertFileName(String scannedFileName){
		String filename ="";
		if(Strings.isEmptyOrWhitespace(scannedFileName)){
			//use default filename
			filename = "IMG_" +  Calendar.getInstance().getTimeInMillis() + ".JPG";
		}else{
			filename = scannedFileName;
		}
		return filename;
	}

	void showProgressIndicator(){
		loadingLayout.setVisibility(View.VISIBLE);
		save.setEnabled(false);
	}

	void hideProgressIndicator(){
		loadingLayout.setVisibility(View.GONE);
		save.setEnabled(true);
	}


	/**
	 * Both are filled by the selection callback in selectUsers; alreadySelectedUserIDs is also fed
	 * back into the next selection dialog and into the upload.
	 */
	ArrayList<UserModel> selectedUserModels;
	String alreadySelectedUserIDs;


	/**
	 * Set in onCreate from a sibling fragment; when it is null, a successful upload only dismisses
	 * the dialog.
	 */
	ImageEntryDialogListener listener;
	public interface ImageEntryDialogListener{
		void onUploadSuccessful();
	}
}
