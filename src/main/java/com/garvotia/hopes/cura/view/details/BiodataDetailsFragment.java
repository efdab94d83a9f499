/*
 * Shows one resident's biodata and lets permitted users change the photo or open an edit dialog.
 * loadData sends JSON request 122, and onJSONResponse decrypts the result into the labels through
 * bindDetail and caches responses that came from the network. A photo change goes through the
 * image editor and upload 50, then upload 55 with the bytes kept in data, then SOAP request 4.
 * ParserGetPatientRecord hands that result to onParse, which stores the new photo path in
 * theResident and redraws the image. theResident must be set before onCreateView, because nearly
 * every method dereferences it.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.common.view.Dialog_ImageEditor2;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BiodataDetailsFragment extends MobiFragment implements JSONWebServiceInterface,
		Dialog_ImageEditor2.Dialog_ImageEditorListener, WebServiceInterface, ResidentBioDataEditDialog.IResidentBioDataEditDialog {

	/**
	 * Static, so every instance shares it; setAppCountryCode rewrites it on each bindDetail call
	 * just before the second address is formatted.
	 */
	private static String APP_COUNTRY_CODE;
	public static final String TAG = "BiodataDetailsFragment";

	TextView lblName;
	TextView middlename_label;
	TextView surname_label;
	TextView lblGender;
	TextView lblDOB;
	TextView lblAge;
	TextView lblMaritalStatus;
	TextView lblSpokenLanguage;
	TextView lblAddress;
	TextView lblAddress2;
	TextView lblCountry;
	TextView lblMobileNumber;
	TextView lblEmail;
	TextView lblLastUpdated;
	ImageView imgPhoto;
	ImageView edit_image_view;
	PatientProfile theResident;
	TextView rfid;
	LinearLayout rfidLayout;
	/**
	 * Bytes sent by the second upload (request 55); set in onImageEditorPositiveDone and read in
	 * onResponse once request 50 succeeds.
	 */
	byte[] data;

	/**
	 * The profile is kept in a field and in the arguments, so a re-created page has it. Most methods
	 * dereference it without a null check, so it must be non-null.
	 */
	public static BiodataDetailsFragment newInstance(PatientProfile person) {
		BiodataDetailsFragment fragment = new BiodataDetailsFragment();
		fragment.theResident = person;
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", person);
		fragment.setArguments(args);
		return fragment;
	}
	ProgressDialog progressDialog;
	/**
	 * Attached to the photo only by handlePermission, so only users who may edit or add reach this
	 * menu; only menu_photo_edit opens the editor, and every item click returns true.
	 */
	View.OnClickListener listenerResidentPhotoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			final PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_photo_changeaction, popup.getMenu());

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.menu_photo_edit) {

						// The editor gets the current photo as base64 only when the resident has a
						// photo path and the image view yields a bitmap; otherwise it gets an
						// empty string.
						String currentPhotoBase64String = "";
						Bitmap currentPhotoBitmap = null;
						if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
							currentPhotoBitmap = CommonUtils.getBitmapFromImageView(
									imgPhoto);
							if (currentPhotoBitmap != null) {
								currentPhotoBase64String = CommonUtils.getBase64StringFromBitmap(currentPhotoBitmap, getLifecycleActivity());
							}
						}

						Dialog_ImageEditor2 dialog_ImageEditor2 = Dialog_ImageEditor2.newInstance(TAG, currentPhotoBase64String,
								true, false, "", "", false);
						dialog_ImageEditor2.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_ImageEditor");

					}

					return true;
				}
			});

			popup.show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// When the system re-creates the page, newInstance has not run, so the profile is taken
		// back from the arguments bundle.
		if (theResident == null && getArguments() != null)
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

		View view = inflater.inflate(R.layout.fragment_resident_details_biodata, container, false);

		lblName = (TextView) view.findViewById(R.id.lblName);
		middlename_label = (TextView) view.findViewById(R.id.middlename_label);
		surname_label = (TextView) view.findViewById(R.id.surname_label);
		lblGender = (TextView) view.findViewById(R.id.lblGender);
		lblDOB = (TextView) view.findViewById(R.id.lblDOB);
		lblAge = (TextView) view.findViewById(R.id.lblAge);
		lblMaritalStatus = (TextView) view.findViewById(R.id.lblMaritalStatus);
		lblSpokenLanguage = (TextView) view.findViewById(R.id.lblSpokenLanguage);
		lblAddress = (TextView) view.findViewById(R.id.lblAddress);
		lblAddress2 = (TextView) view.findViewById(R.id.lblAddress2);
		lblCountry = (TextView) view.findViewById(R.id.lblCountry);
		lblMobileNumber = (TextView) view.findViewById(R.id.lblMobileNumber);
		lblEmail = (TextView) view.findViewById(R.id.lblEmail);
		lblLastUpdated = (TextView) view.findViewById(R.id.lblLastUpdated);
		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		edit_image_view = (ImageView) view.findViewById(R.id.edit_image_view);
		rfid = (TextView) view.findViewById(R.id.rfid);
		rfidLayout = (LinearLayout) view.findViewById(R.id.rfidLayout);

		// The RFID row is shown only when MobiApplication reports the UK setting; GONE removes its
		// space from the layout.
		if (MobiApplication.isCountryUK()) {
			rfidLayout.setVisibility(View.VISIBLE);
		} else {
			rfidLayout.setVisibility(View.GONE);
		}

		// The two address captions are set only when the user's contact address is non-empty; the
		// temporary address may then be empty or null.
		if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
			String contactAddress = SharedPreferenceUtils.getUserDetails(getContext()).ContactAddress;
			String temporaryAddress = SharedPreferenceUtils.getUserDetails(getContext()).TemporaryAddress;
			if (!TextUtils.isEmpty(contactAddress)) {
				TextView lblAddressField1 = (TextView) view.findViewById(R.id.lblAddressField1);
				TextView lblAddressField2 = (TextView) view.findViewById(R.id.lblAddressField2);
				lblAddressField1.setText(contactAddress);
				lblAddressField2.setText(temporaryAddress);
			}
		}

		// All labels are looked up first because bindDetail writes to them when the 122 response
		// arrives; false is passed as withRefresh.
		loadData(false);

		displayImage();

		handlePermission();
		attachListener();
		return view;
	}

	/**
	 * The edit icon starts INVISIBLE (keeping its space) and becomes visible, with the photo click
	 * listener, only with edit or add permission on the biodata menu key.
	 */
	void handlePermission(){
		edit_image_view.setVisibility(View.INVISIBLE);
		if (PermissionHelper.ResidentMenuCanEdit("TABL_R_RESIDENTSDETAIL_BIODATA") || PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENTSDETAIL_BIODATA")) {
			imgPhoto.setOnClickListener(listenerResidentPhotoClick);
			edit_image_view.setVisibility(View.VISIBLE);
		}
	}

	private void attachListener() {
		edit_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// iListener is a static field on the dialog and is pointed at this page, so
				// closing the dialog calls onResidentBioDataEditDialogClosed and reloads the
				// biodata with refresh.
				ResidentBioDataEditDialog dialog = ResidentBioDataEditDialog.newInstance(theResident.getPatientReferenceNo());
				dialog.show(getLifecycleActivity().getSupportFragmentManager(), ResidentBioDataEditDialog.TAG);
				ResidentBioDataEditDialog.iListener = BiodataDetailsFragment.this;
			}
		});
	}

	/**
	 * The placeholder is set first, so the image view never keeps an older photo while
	 * LoadEncryptedImage runs on the image download executor and writes into imgPhoto.
	 */
	void displayImage() {
		if (theResident == null) {
			return;
		}
		imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
			new LoadEncryptedImage(getLifecycleActivity(), theResident.patientPhoto, imgPhoto).
					executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Reloads both the biodata (request 122 with refresh) and the patient record (request 4),
	 * whose result updates the photo.
	 */
	void refreshMenuClicked() {
		loadData(true);
		loadResidentDetail(theResident.getPatientReferenceNo());
	}

	/**
	 * Any exception from the base handler or either reload goes to ExceptionHelper, so a network
	 * mode change cannot crash the page.
	 */
	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			loadData(false);
			loadResidentDetail(theResident.getPatientReferenceNo());
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * The request code 122 is what routes the response in onJSONResponse to bindDetail;
	 * withRefresh is passed straight to doGetResidentBioData.
	 */
	void loadData(boolean withRefresh) {
		showProgress();

		SDMResidentDetailsContainer.SDMResidentBioDataGet reqPatient = new SDMResidentDetailsContainer.SDMResidentBioDataGet(getLifecycleActivity());
		reqPatient.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

		JSONWebService.doGetResidentBioData(122, this, reqPatient, withRefresh);

	}

	void showProgress() {
		showProgressIndicator();
	}

	void hideProgress() {
		hideProgressIndicator();
	}

	/**
	 * Every text field comes encrypted and is decrypted with the shared CryptLib before display.
	 * The date of birth is converted to client format only when non-empty. RFID is written only
	 * when non-blank, so otherwise the label keeps its earlier text. The last-updated line is also
	 * written only when a date is present.
	 */
	void bindDetail(SDMResidentDetailsContainer.DataContractResidentBioData detail) {

		String gender = CommonFunctions.convertToString(detail.Gender);
		String dateOfBirth = CommonFunctions.convertToString(detail.DateOfBirth);
		String age = CommonFunctions.convertToString(detail.Age);
		String maritalStatus = CommonFunctions.convertToString(detail.MaritalStatus);
		String spokenLanguages = CommonFunctions.convertToString(detail.SpokenLanguage);
		String address = CommonFunctions.convertToString(detail.ResidentAddress);
		String country = CommonFunctions.convertToString(detail.Country);
		String mobile = CommonFunctions.convertToString(detail.MobileNumber);
		String email = CommonFunctions.convertToString(detail.Email);
		String firstName = CommonFunctions.convertToString(detail.GivenName);
		String middleName = CommonFunctions.convertToString(detail.MiddleName);
		String lastName = CommonFunctions.convertToString(detail.SurName);

		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		firstName = cryptLib.decrypt(firstName);
		middleName = cryptLib.decrypt(middleName);
		lastName = cryptLib.decrypt(lastName);
		gender = cryptLib.decrypt(gender);
		dateOfBirth = cryptLib.decrypt(dateOfBirth);
		age = cryptLib.decrypt(age);
		maritalStatus = cryptLib.decrypt(maritalStatus);
		spokenLanguages = cryptLib.decrypt(spokenLanguages);
		address = cryptLib.decrypt(address);
		country = cryptLib.decrypt(country);
		mobile = cryptLib.decrypt(mobile);
		email = cryptLib.decrypt(email);

		if (!CommonFunctions.isNullOrEmpty(dateOfBirth)) {
			dateOfBirth = CommonUtils.convertServerDateTimeStringToClientDateString(dateOfBirth);
		} else {
			dateOfBirth = "";
		}

		lblName.setText(firstName);
		middlename_label.setText(middleName);
		surname_label.setText(lastName);
		lblGender.setText(gender);
		lblDOB.setText(dateOfBirth);
		lblAge.setText(age);
		lblMaritalStatus.setText(maritalStatus);
		lblSpokenLanguage.setText(spokenLanguages);
		lblAddress.setText(address);
		lblCountry.setText(country);
		lblMobileNumber.setText(mobile);
		lblEmail.setText(email);
		if (!Strings.isEmptyOrWhitespace(detail.RFID)) {
			rfid.setText(cryptLib.decrypt(detail.RFID));
		}

		setAppCountryCode();
		MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
		// The country name for the second address is looked up in the master lookup list for code
		// "CO" by detail.Address2_CountryID, then passed with the decrypted parts and an empty
		// seventh argument to getFormattedAddress.
		String countryDescription = MasterLookupDataHelper.getMasterLookupName(dbHelper.getMasterLookupByCode("CO"), detail.Address2_CountryID);
		String strAddress2 = CommonFunctions.getFormattedAddress(APP_COUNTRY_CODE,
				cryptLib.decrypt(detail.Address2_BlockNo),
				cryptLib.decrypt(detail.Address2_LevelNo),
				cryptLib.decrypt(detail.Address2_UnitNo),
				cryptLib.decrypt(detail.Address2_StreetName),
				cryptLib.decrypt(detail.Address2_BuildingName),
				"",
				countryDescription,
				cryptLib.decrypt(detail.Address2_PostalCode));

		lblAddress2.setText(strAddress2);

		String lastUpdatedDate = CommonFunctions.convertToString(detail.LastUpdatedDate);
		if (!CommonFunctions.isNullOrEmpty(lastUpdatedDate)) {

			lastUpdatedDate = CommonUtils.convertServerDateTimeStringToClientString(lastUpdatedDate);
			String content = CommonUIFunctions.getLastUpdateContent(lastUpdatedDate, CommonFunctions.convertToString(detail.LastUpdatedBy));
			lblLastUpdated.setText(content);
		}

	}

	/**
	 * Falls back to Constants.AppCountryConfig.getDefaultForNoConfig when the saved config is
	 * null, empty or whitespace.
	 */
	private void setAppCountryCode() {
		String countryCode = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(countryCode)) {
			countryCode = Constants.AppCountryConfig.getDefaultForNoConfig();
		}
		APP_COUNTRY_CODE = countryCode;
	}

	/**
	 * Upload 50 uses module "PATIENTPHOTO" and a file name of the reference number plus ".jpg";
	 * for reference "R123" that is "R123.jpg". Progress stays shown through the chain until
	 * onParse or a failed 50 hides it.
	 */
	private void callWSUploadPhoto(String base64Image, byte[] fileContent) {

		PatientProfile patient = theResident;
		if (patient == null) {
			return;
		}

		String residentRefNo = CommonFunctions.convertToString(patient.getPatientReferenceNo());
		showProgress();

		String newFileName = residentRefNo + ".jpg";

		RequestUploadFileByModule request = new RequestUploadFileByModule(getLifecycleActivity(),
				residentRefNo, "PATIENTPHOTO", "1", newFileName, fileContent);
		WebService.doUploadFileByModule(50, this, request);
	}

	/**
	 * Request 4 is answered in onResponse, which hands the SOAP object to ParserGetPatientRecord,
	 * whose result returns through onParse.
	 */
	private void loadResidentDetail(String residentRefNo) {

		showProgress();

		RequestFindPatientRecord reqPatient = new RequestFindPatientRecord(getLifecycleActivity(), residentRefNo, null, null, null, null);

		WebService.doFindPatientRecord(4, this, reqPatient, true);
	}

	@Override
	public void onJSONResponse(ResponseStatus rStat, String jsonResponse, int requestCode) {

		// Responses can arrive after the page is detached; the views and activity then cannot be
		// used, so the callback stops here.
		if (!isAdded()) {
			return;
		}

		// Progress is hidden on every attached response, failure included; only a successful 122
		// changes the labels.
		hideProgress();

		if (rStat != null && rStat.isSuccess()) {
			if (requestCode == 122) {

				SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate gsonData = new Gson().
						fromJson(jsonResponse, SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate.class);

				if (gsonData != null && gsonData.Result != null) {
					bindDetail(gsonData.Result);


					try {
						// Only responses that did not come from the local cache are stored, keyed
						// by the request code and the resident reference; any caching exception is
						// swallowed so the shown data is unaffected.
						if (!rStat.IsLocalCache && theResident!=null) {
							WebServiceCacheHelper.saveCachedJsonResponse(
									requestCode,
									CommonFunctions.convertToString(theResident.getPatientReferenceNo()),
									"",
									"",
									jsonResponse,
									8);
						}
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus rStat, int requestCode, MobiException mobiEx) {
		// A JSON error only hides progress, so the labels keep whatever they showed before.
		hideProgress();
	}

	@Override
	public void onImageEditorPositiveDone(int imageMode, String base64Image, byte[] fileContent, String filePath, byte[] imageByteArray) {
		// A taken or chosen photo both upload the edited bytes; removal uploads empty content; any
		// other mode does nothing.
		if (imageMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOTAKEN || imageMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOCHOOSEN) {
			// The second upload (request 55) reads this field, so it must be set before the first
			// upload starts. A removed photo sets it to empty content.
			data = imageByteArray;
			callWSUploadPhoto(base64Image, fileContent);
		} else if (imageMode == Dialog_ImageEditor.PHOTOEDITOR_PHOTOREMOVED) {
			data = new byte[0];
			callWSUploadPhoto("", new byte[0]);
		}
	}

	@Override
	public void onImageEditorNegativeDone() {

	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus,
						   SoapObject soapData,
						   SoapPrimitive soapPrimitive,
						   String requestData,
						   int requestCode) {

		if (!isAdded())
			return;


		// When upload 50 succeeds, upload 55 follows with module "RESIDENTPHOTOFACERECOGNITION",
		// the same file name and the bytes in data; if 50 fails, progress is hidden and the chain
		// stops.
		if (requestCode == 50 && responseStatus.isSuccess()) {
			String residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
			String newFileName = residentRefNo + ".jpg";
			WebService.doUploadFileByModule(55, this,
					new RequestUploadFileByModule(getLifecycleActivity(), residentRefNo,
							"RESIDENTPHOTOFACERECOGNITION", "1", newFileName, data));
		} else if (requestCode == 50) {
			hideProgress();
		} else if (requestCode == 4) {
			// The record is parsed only when both the status and the SOAP object are present;
			// otherwise progress stays shown.
			if (responseStatus != null && soapData != null) {
				ParserGetPatientRecord parser = new ParserGetPatientRecord(soapData, requestCode, this, getLifecycleActivity());
				parser.execute();
			}
		} else if (requestCode == 55) {
			// once the upload completes, reload the detail to pick up new/old photo change
			if (!responseStatus.isSuccess() && responseStatus.getMessage().equals("FA_NOFACEDETECT")) {

				// The toast appears only when request 55 failed with the message
				// "FA_NOFACEDETECT"; in every outcome of 55 the record is reloaded next.
				Toast.makeText(getContext(), "Face not detected. ", Toast.LENGTH_SHORT).show();

			}
			loadResidentDetail(theResident.getPatientReferenceNo());
		}
	}

	@Override
	public void onResidentBioDataEditDialogClosed() {
		// Reloads with refresh after the edit dialog closes.
		loadData(true);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (!isAdded())
			return;

		// Only request 4 is handled. The first patient in the list provides the new photo path,
		// which is stored in theResident. LoadEncryptedImage.clearCacheOfURL is called on that
		// path before displayImage loads it. The broadcast then goes out, and any exception in
		// these steps is swallowed. An empty list only hides progress.
		if (4 == requestCode && response != null) {
			hideProgress();
            ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) response;
			ArrayList<PatientProfile> personList = responseGetPatientRecord.getListPatients();
			if (personList.size() > 0) {
				PatientProfile patient = personList.get(0);
				if (patient != null) {
					String updatedPatientPhoto = patient.patientPhoto;
					theResident.setPatientPhoto(updatedPatientPhoto);

					try {
						LoadEncryptedImage.clearCacheOfURL(getLifecycleActivity(), updatedPatientPhoto);
						displayImage();

						Intent intent = new Intent("ACTION_RESIDENTPHOTOUPDATED");
						getLifecycleActivity().sendBroadcast(intent);
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException e) {
		// A SOAP error only hides progress; no message is shown and the page keeps its current
		// data.
		hideProgress();
	}
}
