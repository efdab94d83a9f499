/*
 * Dialog for one photo that shows its notes and lets the user edit them or delete the photo.
 * newInstance stores the record ID, notes and image URL in the arguments, onCreate reads them
 * back, and onCreateDialog builds the view, applies permission flags, picks view or edit mode and
 * binds the data. Save sends the encrypted notes as request 229 and delete sends the record ID as
 * request 230. A response to either shows a toast and calls closeDialog, which notifies the static
 * _listener before dismissing. The close icon also calls closeDialog, so the parent reloads even
 * when nothing changed.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

public class DimentiaPhotoNotes extends MobiDialog
        implements JSONWebServiceInterface {

	public static final String TAG = "DimentiaPhotoNotes";
	public static final String EXTRA_RECORDID = "EXTRA_RECORDID";
	public static final String EXTRA_NOTES = "EXTRA_NOTES";
	public static final String EXTRA_IMAGEURL = "EXTRA_IMAGEURL";
	/**
	 * Shared by all instances; the caller assigns it after showing the dialog, and only
	 * closeDialog reads it.
	 */
	public static IDimentiaPhotoNotes _listener;
	
    private int mRecordID;
    private String mNotes;
    private String mImageURL;
	AlertDialog alertDialog;

	EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper(); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // getArguments() is dereferenced directly, so the dialog has to be created through
	    // newInstance.
	    mRecordID = getArguments().getInt(EXTRA_RECORDID);
	    // A missing note or URL falls back to an empty string.
	    mNotes = getArguments().getString(EXTRA_NOTES, "");
	    mImageURL = getArguments().getString(EXTRA_IMAGEURL, "");
	}

	public static DimentiaPhotoNotes newInstance(int nRecordID, String notes, String imageURL) {
		DimentiaPhotoNotes f = new DimentiaPhotoNotes();
	 	Bundle args = new Bundle();
	 	args.putInt(EXTRA_RECORDID, nRecordID);
	 	args.putString(EXTRA_NOTES, notes);
	 	args.putString(EXTRA_IMAGEURL, imageURL);
		f.setArguments(args);
		
		return f;
	}

	ImageView edit_imageView;
	TextView notes_textview;
	EditText notes_edittext;
	ImageView photo_imageView, ivClose;
	Button btnSave, btnDeletePhoto, btnCancel;

	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
	     LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflated with no parent because the AlertDialog below hosts the view.
		 View view = inflater.inflate(R.layout.dialog_dementiaphotonotes, null);

		 edit_imageView = (ImageView) view.findViewById(R.id.edit_imageView);
		 notes_textview = (TextView) view.findViewById(R.id.notes_textview);
		 notes_edittext = (EditText) view.findViewById(R.id.notes_edittext);
		 photo_imageView = (ImageView) view.findViewById(R.id.photo_imageView);
		 ivClose = (ImageView) view.findViewById(R.id.ivClose);
		 btnSave = (Button) view.findViewById(R.id.btnSave);
		 btnDeletePhoto = (Button) view.findViewById(R.id.btnDeletePhoto);
		 btnCancel = (Button) view.findViewById(R.id.btnCancel);

		 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				 getLifecycleActivity());
		 dialogBuilder.setView(view);
		 alertDialog = dialogBuilder.create();

		 attachListener();
		 handlePermission();
		 
		 // Blank or whitespace-only notes open straight into edit mode; for example "  " shows the
		 // edit box at once.
		 if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mNotes))
			 toggleDisplay(true);
		 else
			 toggleDisplay(false);
		 
		 // Runs after the mode is chosen and fills both the text view and the edit box, so
		 // switching modes later needs no rebinding.
		 bindData();
		
	     // Create the AlertDialog object and return it
		 
	     return alertDialog ;
	 }

	/**
	 * Permission flags are set on the buttons only when granted. They are set before toggleDisplay,
	 * whose edit mode applies them.
	 */
	void handlePermission(){
		// Saving notes is tied to the add permission of the photo menu, and deleting to its delete
		// permission.
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PHOTOS"))
			PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
		
		if (PermissionHelper.ResidentMenuCanDelete("TABL_R_PHOTOS"))
			PermissionButtonHelper.setHasDeletePermissionFlag(btnDeletePhoto);
	}

	private void toggleDisplay(boolean editMode) {
		// Every toggled control is hidden first, then the set for the chosen mode is shown; the
		// close icon and photo are never toggled.
		edit_imageView.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnDeletePhoto.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		notes_edittext.setVisibility(View.GONE);
		notes_textview.setVisibility(View.GONE);
		
		if (editMode){
			notes_edittext.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			
			// Save and delete go through PermissionButtonHelper instead of being made visible
			// directly.
			PermissionButtonHelper.displaySaveButton(btnSave);
			PermissionButtonHelper.displayDeleteButton(btnDeletePhoto);
		}
		else {
			notes_textview.setVisibility(View.VISIBLE);
			edit_imageView.setVisibility(View.VISIBLE);
		}
	}

	private void bindData() {
		notes_edittext.setText(CommonFunctions.convertToString(mNotes));
		notes_textview.setText(CommonFunctions.convertToString(mNotes));

		_encLoadHelper.displayImage(mImageURL, photo_imageView);
	}

	private void attachListener() {
		edit_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplay(true);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns to view mode without resetting the edit box, so any typed text
				// stays there for the next edit.
				toggleDisplay(false);
			}
		});
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		
		btnDeletePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});
	}

	private void closeDialog() {
		// The parent is notified before the dismiss, so its list reloads after every close path.
		if (_listener != null)
			_listener.DimentiaPhotoHandleUpdate();

		if (alertDialog != null)
			alertDialog.dismiss();
	}

	private void saveData() {
		CryptLib _crypt = CryptHelper.getCryptLibObj();
		// The typed text is encrypted before sending, matching the decryption the photo fragment
		// applies when it reads notes.
		String text = CommonFunctions.getEditTextValue(notes_edittext);
		
		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate update = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate(getLifecycleActivity());
		update.recordID = mRecordID;
		update.notes = _crypt.encrypt(text);
		JSONWebService.doUpdateResidentDimentiaPhotoNotes(229, this, update);
	}

	/**
	 * Sends the delete as soon as the button is pressed, with no confirmation step.
	 */
	private void deletePhoto() {
		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete update = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete(getLifecycleActivity());
		update.recordID = mRecordID;
		
		JSONWebService.doDeleteResidentDimentiaPhoto(230, this, update);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}


	@Override
	public void onJSONResponse(ResponseStatus status, String response,
			int requestCode) {
		if (!isAdded()){
			return;
		}
        showProgress();

		// Each of the two request codes ends with a success toast and closeDialog, which triggers
		// the parent's reload.
		if (requestCode == 229){
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
			closeDialog();
		}
		else if (requestCode == 230){
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Deleted Successfully.");
			closeDialog();
		}
	}

	/**
	 * On error the dialog stays open in its current mode.
	 */
	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        
	}

	/**
	 * Implemented by the photo fragment; closeDialog calls it so the fragment can reload.
	 */
	public interface IDimentiaPhotoNotes {
		void DimentiaPhotoHandleUpdate();
	}

}
