/*
 * Shows a resident's photos in a grid and lets the user add photos and open a notes dialog for any
 * of them. loadData sends request 194 for the list; onJSONResponse stores it in arrPhoto, and
 * bindData decrypts each note into lstGridImageList and hands that list to a new
 * DimentiaResidentPhotoAdapter. The Add button opens Dialog_ImageEditor; a confirmed photo is
 * Base64-encoded, encrypted and sent as request 195, and a saved result reloads the list bypassing
 * the cache. A long click opens DimentiaPhotoNotes, whose close callback also reloads. theResident
 * must be set before loadData runs, because both requests read its reference number.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class DimentiaPatientPhotosFragment extends MobiFragment 
implements JSONWebServiceInterface, Dialog_ImageEditor.Dialog_ImageEditorListener, 
DimentiaResidentPhotoAdapter.IDimentiaResidentPhotoAdapter, DimentiaPhotoNotes.IDimentiaPhotoNotes {
	public static final String TAG = "DimentiaPatientPhotosFragment";
	
	GridView gvPhotos;
	Button btnAdd;

	/**
	 * Raw server records; onJSONResponse replaces this reference with the parsed list rather than
	 * copying into it.
	 */
	private ArrayList<SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto> arrPhoto = new ArrayList<SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto>();
	/**
	 * Grid rows built from arrPhoto; the adapter receives this same instance, and bindData clears
	 * and refills it on each bind.
	 */
	ArrayList<FullScreenImageAdapter.GridImageListData> lstGridImageList = new ArrayList<FullScreenImageAdapter.GridImageListData>();

	/**
	 * Set directly by newInstance and also saved in the arguments, so a fragment recreated without
	 * the field can restore it in onCreateView.
	 */
	PatientProfile theResident;
	
	public static DimentiaPatientPhotosFragment newInstance(PatientProfile aResident) {
		DimentiaPatientPhotosFragment fragment = new DimentiaPatientPhotosFragment();
		fragment.theResident = aResident;
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", aResident);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState)
    {
		// Restores the resident from the arguments when the field is empty, as happens when the
		// system recreates the fragment.
		if (theResident == null && getArguments() != null)
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        final View fragmentView = layoutInflater.inflate(R.layout.fragment_resident_details_dimentia_photos, parent, false);
        
        gvPhotos = (GridView) fragmentView.findViewById(R.id.gvPhotos);
        btnAdd = (Button) fragmentView.findViewById(R.id.btnAdd);

        attachEvent();
        
        // Must follow the theResident restore above, since loadData dereferences it.
        loadData(false);
        
        handlePermission();

        return fragmentView;		
    }
	
	void handlePermission(){
		// Hidden by default, so the Add button is shown only when the photo menu grants add
		// permission.
		btnAdd.setVisibility(View.GONE);
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PHOTOS"))
			btnAdd.setVisibility(View.VISIBLE);
	}
	
	void attachEvent(){
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onImageEditorPositiveDone below is the listener method that uploads a photo
				// confirmed in this editor.
				Dialog_ImageEditor dialog = Dialog_ImageEditor.newInstance(DimentiaPatientPhotosFragment.TAG, "", false, true, getString(R.string.label_notes), "", false);
				dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_ImageEditor");
			}
		});
	}
	
	void refreshMenuClicked() {
		// A manual refresh skips the cache so the list comes from the server.
		loadData(true);
	}

	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			// A network mode change reloads but still allows cached data.
			loadData(false);
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
	
	/**
	 * Starts the asynchronous list fetch; the result comes back in onJSONResponse under request
	 * code 194. Pass true after a change so stale cached data is not shown.
	 */
	void loadData(boolean ignoreCache){
		showProgressIndicator();

		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet get = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet(getLifecycleActivity());
		get.patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		JSONWebService.doGetResidentDimentiaPhoto(194, this, get, ignoreCache);
	}

	void bindData(){
		// Called from asynchronous callbacks, so it stops if the fragment is no longer attached.
		if (!isAdded()){
			return;
		}
		
		CryptLib _crypt = CryptHelper.getCryptLibObj();

		lstGridImageList.clear();
		for(SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto aPhoto : arrPhoto){
			FullScreenImageAdapter.GridImageListData adata = new FullScreenImageAdapter.GridImageListData();
			adata.DataRecordID = aPhoto.RecordID;
			adata.ImageURL = aPhoto.ImageAccessURL;
			// Every photo is marked encrypted, so the image loaders decrypt it before display.
			adata.IsImageEncrypted = true;
			// Notes are stored encrypted; uploadPhoto and DimentiaPhotoNotes encrypt with the same
			// CryptHelper instance.
			adata.Notes = _crypt.decrypt(aPhoto.Remarks);
			lstGridImageList.add(adata);
		}
		// A new adapter is built on each bind rather than reusing the previous one.
		DimentiaResidentPhotoAdapter adapter = new DimentiaResidentPhotoAdapter(getLifecycleActivity(), lstGridImageList, this);
		gvPhotos.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void uploadPhoto(String imageFileName, byte[] imageBytes, String photoNotes) {
		// A null image ends the upload silently, before any progress indicator is shown.
		if (imageBytes == null)
			return;
		
		// The bytes are Base64-encoded first and then encrypted as a string.
		String base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		CryptLib _crypt = CryptHelper.getCryptLibObj();
		String encrypt = _crypt.encrypt(base64);

		// Every upload is labelled png and named FromMobile.png, whatever the source image was.
		String extension = "png";
		SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload upload = new SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload(getLifecycleActivity());
		upload.patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		upload.photo = CommonFunctions.convertToString(encrypt);
		upload.fileName = "FromMobile." + extension;
		upload.fileExtension = extension;
		upload.recordID = 0; //zero for a new record
		upload.notes = _crypt.encrypt(photoNotes);

		showProgressIndicator();
		JSONWebService.doSaveResidentDimentiaPhoto(195, this, upload);
	}
	
	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response,
			int requestCode) {
		// Returns before touching views or the progress indicator when the fragment is detached.
		if (!isAdded()){
			return;
		}
		hideProgressIndicator();

		if (requestCode == 194){
			if (status != null && status.isSuccess()) {
				SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate parser = new Gson().fromJson(response, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate.class);
				
				// Cleared before the null check, so a success with no Result leaves arrPhoto
				// empty, the grid unbound and the cache unsaved.
				arrPhoto.clear();
				if (parser != null && parser.Result != null) {
					arrPhoto = parser.Result;
					bindData();
					//save the photo list to cache
					WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "", false);
				}
			}
		} else if (requestCode == 195){
			// A positive Result counts as saved; any other value, including a null parse, goes to
			// the error check.
			ResponseModel.SaveRecordReturnsLong parser = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
			if (parser != null && parser.Result > 0) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
				loadData(true);
			}else{
				checkAndDisplayMaxUploadCountError(status);
			}
		}
		
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
		// Runs for any request code, so list and upload failures both reach the max-count check.
		hideProgressIndicator();
		
		checkAndDisplayMaxUploadCountError(status);
	}

	private void checkAndDisplayMaxUploadCountError(ResponseStatus status) {
		if (status == null)
			return;
		
		// Only the status message E003 shows a dialog; the placeholder {COUNT} in the message is
		// replaced with 30, so "up to {COUNT} photos" becomes "up to 30 photos".
		if (CommonFunctions.ifStringsSame(status.getMessage(), "E003")){
			int maxCount = 30;
			String message = getString(R.string.message_maximumuploadcountreached);
			message = message.replace("{COUNT}", "" + maxCount);
			
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
		}
	}
	
	@Override
	public void onImageEditorPositiveDone(int editorMode, String imagePath,
			byte[] imageBytes, String notes) {

		// Only a newly taken or chosen photo is uploaded; other editor modes are ignored.
		if (editorMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOTAKEN 
				|| editorMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOCHOOSEN){
			uploadPhoto(imagePath, imageBytes, notes);
		}
	}

	@Override
	public void onImageEditorNegativeDone() {
		
	}

	@Override
	public void PhotoLongClick(FullScreenImageAdapter.GridImageListData gridImageListData) {
		// A null item opens nothing.
		if (gridImageListData == null)
			return;

		String photoNotes = CommonFunctions.convertToString(gridImageListData.Notes);
		
		DimentiaPhotoNotes dialog = DimentiaPhotoNotes.newInstance(gridImageListData.DataRecordID, photoNotes, gridImageListData.ImageURL);
		dialog.show(getLifecycleActivity().getSupportFragmentManager(), DimentiaPhotoNotes.TAG);
		// The listener is a static field, so the most recent fragment to open the dialog receives
		// its close callback.
		DimentiaPhotoNotes._listener = this;
	}

	@Override
	public void DimentiaPhotoHandleUpdate() {
		// Called when the notes dialog closes, whether after save, delete or a plain close.
		loadData(true); //refresh the dimentia photo list
	}
}
