/*
 * Shows one resident's side panel: photo, name, form of address, ward and bed, admission details,
 * and a permission-filtered main menu whose taps are forwarded as label strings to the host
 * activity. Menu rows depend on permission lists held on MobiApplication. When the resident-menu
 * list is null or empty, the fragment requests both lists over JSON (request id 23), stores them
 * and then binds the menu. The high-care switch asks for confirmation, sends a SOAP save (callback
 * id 13), and on success updates the resident and broadcasts the new state, while any failure
 * flips the switch back. Static helpers build permission-filtered quick-access link lists for the
 * resident and general menus and refresh the shared label strings on MenuResidentActivity.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.model.FeaturePermissionDC;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The host activity must implement OnMenuListSelectedListener, which onAttach enforces. This class
 * is also the JSON callback target, so the permission response comes back to this same instance.
 */
public class MenuResidentListFragment extends MobiFragment implements JSONWebServiceInterface {
	/**
	 * Also passed as the dialog tag when the resident info dialog is shown from setDetails.
	 */
	public static final String TAG = "MenuResidentListFragment";
	
	/**
	 * Assigned in onAttach. selectMenu calls it without a null check, so menu taps depend on the
	 * fragment being attached.
	 */
	OnMenuListSelectedListener mMenuSelectedListener;
	
	/**
	 * menuList, menuIconArray and menuColorArray are parallel lists. Index i of each describes the
	 * same row, so createMenuGroupList always appends to all three together.
	 */
	ArrayList<String> menuList;
	List<String> subMenuList;
	List<Integer> menuIconArray, menuColorArray;
	MenuMainListAdapter menuMainListAdapter;
	MenuSubListAdapter menuSubListAdapter;
	Map<String, List<String>> menuCollection;

	ListView lvListMain, lvListSub;
	LinearLayout llDrawerFullPanel;
	RelativeLayout rlNotificationLevel;
	
	TextView txtPatientName, txtPatientId, txtTobeAddressed, lblBed, lblWard, labelWardNumber ,labelBedNumber,txtTime, dischargedInfoText;
	ImageView imgPofilePhoto;
	SwitchCompat highCareStatus;
	LinearLayout leftLayout;
	ImageView residentInfo;
	FeaturePermissionDC residentitem;
	
	/**
	 * Read from the "THE_RESIDENT" argument in onCreate. Its critical-list flag is updated in
	 * place after a successful save, and the click listener in setDetails reads that flag later.
	 */
	PatientProfile theResident;
	/**
	 * When true, the left layout is hidden, the discharged text is shown, and createMenuGroupList
	 * leaves the menu lists empty.
	 */
	boolean isHideAllMenu;
	/**
	 * Stores no "EXTRA_ARGUMENT1", so onCreate reads isHideAllMenu as false, because
	 * Bundle.getBoolean returns false for a missing key.
	 */
	public static MenuResidentListFragment newInstance(PatientProfile thePatientProfile) {
		MenuResidentListFragment fragment = new MenuResidentListFragment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", thePatientProfile);
		fragment.setArguments(args);

		return fragment;
	}
	/**
	 * Same as the one-argument factory, but also stores the hide-all flag that onCreate reads
	 * back.
	 */
	public static MenuResidentListFragment newInstance(PatientProfile thePatientProfile, boolean isHideAllMenu) {
		MenuResidentListFragment fragment = new MenuResidentListFragment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", thePatientProfile);
		args.putBoolean("EXTRA_ARGUMENT1", isHideAllMenu);
		fragment.setArguments(args);

		return fragment;
	}
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Arguments come from one of the newInstance factories. The resident is deserialized from
		// the Bundle, so this is the fragment's own copy of the profile.
		theResident = (PatientProfile) (getArguments().getSerializable("THE_RESIDENT"));
		isHideAllMenu = getArguments().getBoolean("EXTRA_ARGUMENT1");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast makes the host contract fail at attach time with a readable message, rather
			// than later at the first menu tap.
			mMenuSelectedListener = (OnMenuListSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_menu_list, container,false);
		// Runs before the menu is built because createMenuGroupList adds MenuResidentActivity
		// label strings such as RESIDENT_DETAILS and PETTY_CASH as row text.
		setLabels();
		lvListMain = (ListView) view.findViewById(R.id.lvListMain);
		lvListSub = (ListView) view.findViewById(R.id.lvListSub);
		llDrawerFullPanel = (LinearLayout) view.findViewById(R.id.llDrawerFullPanel);
		// The RelativeLayout id is rlNotificationBorder. It and lvListMain must be found before
		// the permission check below, because bindResidentMenuList colours this layout and fills
		// lvListMain.
		rlNotificationLevel = (RelativeLayout) view.findViewById(R.id.rlNotificationBorder);
		
		llDrawerFullPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		highCareStatus =  (SwitchCompat) view.findViewById(R.id.highCareStatus);
		leftLayout =  (LinearLayout) view.findViewById(R.id.leftLayout);
		dischargedInfoText =  (TextView) view.findViewById(R.id.dischargedInfoText);
		// A hidden menu means a discharged-style view: the left column disappears and only the
		// explanatory text remains.
		if(isHideAllMenu){
			leftLayout.setVisibility(View.GONE);
			dischargedInfoText.setVisibility(View.VISIBLE);
		} else {
			leftLayout.setVisibility(View.VISIBLE);
			dischargedInfoText.setVisibility(View.GONE);
		}
		// A null or empty resident list starts the request, and onJSONResponse then binds the menu
		// once the lists arrive. Otherwise the cached lists are used and the menu is bound
		// immediately.
		if(MobiApplication.arrPermissionResidentMenu == null || MobiApplication.arrPermissionResidentMenu.size() == 0)callTabletPermissionWebService();
		else bindResidentMenuList();

		// These views are only used by setDetails and updateLabels, which run after the menu
		// binding, so finding them here is early enough.
		txtPatientName = (TextView) view.findViewById(R.id.txtPatientName);
		txtPatientId = (TextView) view.findViewById(R.id.txtPatientId);
		txtPatientId.setVisibility(View.GONE);
		txtTobeAddressed = (TextView) view.findViewById(R.id.txtTobeAddressed);

		lblBed = (TextView) view.findViewById(R.id.lblBed);
		lblWard = (TextView) view.findViewById(R.id.lblWard);
		
		labelWardNumber = (TextView) view.findViewById(R.id.labelWardNumber);
		labelBedNumber = (TextView) view.findViewById(R.id.labelBedNumber);

		txtTime = (TextView) view.findViewById(R.id.txtTime);
		imgPofilePhoto = (ImageView) view.findViewById(R.id.imgMenuPhoto);
		residentInfo = (ImageView) view.findViewById(R.id.residentInfo);
		
		// A long press opens the high-care popup. Returning false reports the long click as not
		// consumed.
		imgPofilePhoto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handleAddRemoveInCriticalZone(v);
				return false;
			}
		});
		
		// The initial state is set before the listener is attached, so showing the current flag
		// does not open the confirmation dialog.
		highCareStatus.setChecked(theResident.isInCriticalList());
		highCareStatus.setOnCheckedChangeListener(checkedChangeListener);

		updateLabels();

		setDetails();
		return view;
	}
	
	/**
	 * Runs on every change to the switch, including the programmatic reverts below. A non-null tag
	 * marks a revert from the cancel button or a cancelled dialog. The next callback clears the tag
	 * and returns, so the dialog does not reopen.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
			if(!canUpdateStatus(theResident.UpdatedByDoctor)){
				highCareStatus.setChecked(!isChecked);
				return;
			}
			if (highCareStatus.getTag() != null) {
				highCareStatus.setTag(null);
				return;
			}
			
			// The message follows the new switch state. isChecked is final so the dialog callbacks
			// can set the switch back to the opposite, previous value.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext())
		    .setMessage(isChecked?"Do you want to Add this resident to High Care List?":"Do you want to Remove this resident from  High Care List?")
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
		        @Override
		        public void onCancel(DialogInterface dialog) {
		        	highCareStatus.setTag("noListener");
		        	highCareStatus.setChecked(!isChecked);
		        }
		    })
		    .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	highCareStatus.setTag("noListener");
		        	highCareStatus.setChecked(!isChecked);
		        }
		    })
		    .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
					// Set as soon as OK is pressed, before the save result is known.
					PatientGridFragment.isRequireToReload = true;
					// The active status is always "yes". Switching on sends CRITICAL_STATUS_HIGH
					// and switching off sends CRITICAL_STATUS_MEDIUM.
					String strStatus = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES;
					String strCriticalStatus = isChecked? RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH: RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM ;
					showProgressIndicator();
					// Callback id 13 must match the case in statusCallBack and the check in
					// onError. The switch keeps its new position while the request runs, and the
					// callback treats that position as the value that was saved.
					WebService.doSavePatientCriticalStatusRecord(13, statusCallBack, new RequestSavePatientCriticalStatusRecord(getContext(),theResident.getPatientReferenceNo(), strCriticalStatus, "", strStatus));
		        	dialog.dismiss();
		        }
		    });

		    alertBuilder.show();
		}
	};
	
	/**
	 * Every callback path hides the progress indicator shown before the save request.
	 */
	WebServiceInterface statusCallBack = new WebServiceInterface() {
		@Override
		public void onResponse(ResponseStatus status, SoapObject soapObject,SoapPrimitive soapPrimitiveResult, String rawResponse, int callbackId) {
			hideProgressIndicator();
			switch(callbackId)
			{
				case 13:
					if(status.isSuccess())
					{
						// The switch position is used as the saved value, so the switch must not
						// change between sending the request and receiving this response.
						theResident.setInCriticalList(highCareStatus.isChecked());
						broadCastToRefresh(highCareStatus.isChecked());
						AppUtils.showToastTransactionStatusMessage(getContext(), "Status updated");
					}
					else if(!status.isSuccess() && CommonFunctions.convertToString(status.getMessage()).equals("E005"))
					{
						showUpdatedByDoctorAlert();
						revertHighCareStatus();

					}
					else if(!status.isSuccess())
					{
						revertHighCareStatus();
						AppUtils.showToastTransactionStatusMessage(getContext(), "Cannot update the status");
					}
					// Set for every id-13 response, whether it succeeded or failed.
					SharedPreferenceUtils.setIsNeedToUpdateResidentList(getContext(),true);
				break;
				default:;
			}
		}
		@Override
		public void onParse(int callbackId, Response response) {
			// Only hides the indicator; parsed responses are not used here.
			hideProgressIndicator();
		}
		@Override
		public void onError(int callbackId, MobiException ex) {
			hideProgressIndicator();
			// Only the high-care save (id 13) has switch state to undo.
			if(callbackId == 13){
				revertHighCareStatus();
			}
		}
	};

	/**
	 * Flips the high-care switch back after a failed update. The listener is detached during the
	 * revert so the confirmation dialog is not shown again.
	 */
	private void revertHighCareStatus() {
		highCareStatus.setOnCheckedChangeListener(null);
		// Flips relative to the current position, so it assumes the switch still shows the value
		// that was sent. Example: the user switches on, the save fails, and the switch returns to
		// off.
		highCareStatus.setChecked(!highCareStatus.isChecked());
		highCareStatus.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * Returns false and shows the doctor alert when CommonFunctions.isTrue accepts the flag.
	 * Otherwise it returns true and the change may go ahead.
	 */
	boolean canUpdateStatus(String updatedByDoc){
		if(CommonFunctions.isTrue(updatedByDoc)){
			showUpdatedByDoctorAlert();
			return false;
		}
		return  true;
	}
	/**
	 * Information only; OK just closes it. Each caller does its own revert.
	 */
	void showUpdatedByDoctorAlert(){
		AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(getContext())
				.setMessage("The doctor has updated the status as High Care, You cannot update the status.")
				.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertBuilder2.show();
	}

	/**
	 * Sends the new state as the boolean extra "HIGH_CARE_STATUS" on the action
	 * "ACTION_REFRESH_HIGH_CARE_STATUS", for whatever receivers other screens register.
	 */
	void broadCastToRefresh(boolean status){
		Intent intent = new Intent("ACTION_REFRESH_HIGH_CARE_STATUS");
		intent.putExtra("HIGH_CARE_STATUS",status);
		getLifecycleActivity().sendBroadcast(intent);
	}


	/**
	 * The logged-in user's WardNumber and BedNumber are used as caption text. The resident's own
	 * ward and bed values go into lblWard and lblBed in setDetails, and the info dialog uses the
	 * same captions.
	 */
	private void  updateLabels(){
		ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getContext());
		if(loginUser!= null){
			labelWardNumber.setText(loginUser.WardNumber);
			labelBedNumber.setText(loginUser.BedNumber);
		}
	}
	
	/**
	 * Reloads the photo when the "ACTION_RESIDENTPHOTOUPDATED" broadcast arrives.
	 */
	public class MyReceiverResidentPhotoChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			displayPhoto();
		}
	}
	/**
	 * One instance is kept because unregisterReceiver needs the same object that was registered.
	 */
	MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();

	@Override
	public void onResume() {
		try{
			// Registered in onResume and removed in onPause, so photo updates are only handled
			// while the fragment is resumed. unregisterReceiver throws IllegalArgumentException
			// for a receiver that is not registered, and the catch absorbs that.
			getLifecycleActivity().registerReceiver(receiverResidentPhotoChange, new IntentFilter("ACTION_RESIDENTPHOTOUPDATED"));
		}catch(Exception ex){}
		super.onResume();
	}
	@Override
	public void onPause() {
		try{
			getLifecycleActivity().unregisterReceiver(receiverResidentPhotoChange);
		}catch(Exception ex){}
		super.onPause();
	}

	/**
	 * Static and shared: it rewrites fields on MenuResidentActivity that every menu builder here
	 * reads. The first three labels are built from *_PLACEHOLDER constants; RESIDENT_OF_THE_DAY
	 * and PETTY_CASH are built from their own current values.
	 */
	public static void setLabels(){
		try{
			MenuResidentActivity.RESIDENT_DETAILS = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_DETAILS_PLACEHOLDER);
			MenuResidentActivity.RESIDENT_CONTACT_DETAILS = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_CONTACT_DETAILS_PLACEHOLDER);
			MenuResidentActivity.RESIDENT_LIST = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_LIST_PLACEHOLDER);
			MenuResidentActivity.RESIDENT_OF_THE_DAY = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_OF_THE_DAY);
			MenuResidentActivity.PETTY_CASH = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.PETTY_CASH);
		}catch(Exception ex){}
	}
	/**
	 * Binds the resident menu list to the list view
	 */
	private void bindResidentMenuList(){
		// Must run first because it rebuilds the three parallel lists the adapter receives.
		createMenuGroupList();

		menuMainListAdapter = new MenuMainListAdapter(getLifecycleActivity(),
				menuList, menuIconArray,
				menuColorArray);

		lvListMain.setAdapter(menuMainListAdapter);
		lvListMain.setOnItemClickListener(listenerMainMenu);
		lvListMain.setVerticalScrollBarEnabled(true);
	}
	/**
	 * Request id 23 must match the case in onJSONResponse. The request carries the stored token,
	 * and this fragment receives the callbacks.
	 */
	private void callTabletPermissionWebService() {
		JSONWebService.doGetTabletUserPermission(23, this, new RequestGetTabletUserPermission(getLifecycleActivity(), SharedPreferenceUtils.getTokenId(getLifecycleActivity())));
	}

	/**
	 * Shows only the action that applies to the resident's current flag. The choice is not saved
	 * here; it is forwarded as a label string through selectMenu for the host activity to handle.
	 */
	private void handleAddRemoveInCriticalZone(View v){
		PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_highcare_actions, popup.getMenu());
		if(theResident.isInCriticalList()){
			popup.getMenu().findItem(R.id.menu_add_to_highcare).setVisible(false);
		}else{
			popup.getMenu().findItem(R.id.menu_remove_from_highcare).setVisible(false);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.menu_add_to_highcare:
						selectMenu("Add To High Care List");
						break;
					case R.id.menu_remove_from_highcare:
						selectMenu("Remove From High Care List");
						break;
				}
				// Every item, including unexpected ids, is reported as handled.
				return true;
			}
		});
		popup.show();
	}
	/**
	 * The placeholder is set first so that an old photo does not stay visible while the new one
	 * loads, or when there is no photo. The encrypted image then loads on the image-download
	 * executor and fills imgPofilePhoto when it completes.
	 */
	void displayPhoto() {
		try{
			if(theResident == null){
				return;
			}

			imgPofilePhoto.setImageResource(R.drawable.imageplaceholderperson);
			if(!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)){
				LoadEncryptedImage loadImage = new LoadEncryptedImage(getLifecycleActivity(), theResident.patientPhoto, imgPofilePhoto);
				loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Fills the text views and wires the info button. The values shown in the dialog are worked
	 * out here once, except the high-care flag, which is read again on each click.
	 */
	private void setDetails() {
		try {
			if (theResident == null) return;
			
			displayPhoto();
			txtPatientName.setText(theResident.getPatientName());

			// The form of address is always set, but the view is hidden when it is empty so no
			// blank row remains.
			final String strPreferredForm = CommonFunctions.convertToString(theResident.getPreferredFormOfAddress());
			txtTobeAddressed.setText(strPreferredForm);
			if(TextUtils.isEmpty(strPreferredForm)){
				txtTobeAddressed.setVisibility(View.GONE);
			}
			// "N/A" remains for both the admission date and the period when the resident has no
			// admission date.
			String strAdmissionDate = "N/A", strTotalTime = "N/A";
			long totalPeriod = 0;
			if (!CommonFunctions.isNullOrEmpty(theResident.getAdmissionDate())) {
				Calendar cal = CommonUtils.convertServertoClient(theResident.getAdmissionDate());
				Calendar calcTotalPeriod = Calendar.getInstance();
				// Elapsed milliseconds from the server-converted admission time to now. A future
				// admission date gives a negative value, and then negative counts below.
				totalPeriod = calcTotalPeriod.getTimeInMillis() - cal.getTimeInMillis();
				// Total Residing Period
				long iDays = totalPeriod / (24 * 60 * 60 * 1000);
				// Uses whole days of 86,400,000 ms and 365-day years with integer division,
				// ignoring leap days. Example: 800 days gives 2 years and 800 - 730 = 70 days,
				// shown as "2 years 70 days".
				long iYrs = iDays / 365;
				// txtTime shows the formatted admission date, the same text stored in
				// strAdmissionDate, not the residing period.
				txtTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
				strAdmissionDate = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat());
				strTotalTime = "" + iYrs + " years " + (iDays - (iYrs * 365)) + " days";
			}
			
			lblWard.setText(CommonFunctions.convertToString(theResident.getPatientWard()));
			lblBed.setText(CommonFunctions.convertToString(theResident.getPatientBed()));

			// A DOB that is null, empty or only whitespace shows "N/A". Otherwise it is converted
			// from the server date-time string and formatted with the user's date format.
			final String strDOB = !(Strings.isEmptyOrWhitespace(theResident.getPatientDOB()))?
					CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident.getPatientDOB()),CommonFunctions.getUserDateFormat()):"N/A";

			// strAdmissionDate and strTotalTime are reassigned above, so they are not effectively
			// final. Final copies are needed before the anonymous listener can capture them.
			final String strAddmissionDate = strAdmissionDate;
			final String residingPeriod = strTotalTime;
			residentInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StringBuilder residentDetail = new StringBuilder();
					// Read at click time, so a later switch change shows up here. The other values
					// are the ones captured when setDetails ran.
					String highCare = theResident.isInCriticalList() ? "Yes":"No";
					// The user's ward and bed strings act as captions in front of the resident's
					// values, the same as in updateLabels.
					ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getContext());
					residentDetail.append("High Care (In Critical) : " + highCare + "\n")
							.append("Address As : " + strPreferredForm + "\n")
							.append(loginUser.WardNumber + " : " + theResident.getPatientWard() + "\n")
							.append(loginUser.BedNumber + " : " + theResident.getPatientBed() + "\n")
							.append("DOB : " + strDOB + "\n")
							.append("Admission Date : " + strAddmissionDate + "\n")
							.append("Total Resident Period : " + residingPeriod);
					// An empty title and an "OK" button. TAG identifies the dialog in the fragment
					// manager.
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", residentDetail.toString(), TAG,"OK");
				}
			});

		} catch (Exception e) {}	}

	/**
	 * The link ID and display name are the same string, and the description is always empty.
	 * Callers match links by these label strings.
	 */
	public static SharedDataModal.ResidentQuickAccessResidentLink getViewableResidentMenuItem(String LinkName, String ModuleValue){
		SharedDataModal.ResidentQuickAccessResidentLink mod = new SharedDataModal.ResidentQuickAccessResidentLink();
		mod.LinkID = ModuleValue;
		mod.LinkName = LinkName;
		mod.LinkDescription = "";
		return mod;
	}
	private static String getLinkDescription(String moduleName){
		return "";
	}
	//Resident menu
	public static ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> getViewableResidentMenuList(boolean showAll){
		ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> arrString = new ArrayList<>();
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_ALERTS")){
			arrString.add(getViewableResidentMenuItem("Alerts","Alerts"));}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENT")){
			arrString.add(getViewableResidentMenuItem("Forms","Forms"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")){
			arrString.add(getViewableResidentMenuItem("Care Plan","Care Plan"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_COMPLAINTSFEEDBACK")){
			arrString.add(getViewableResidentMenuItem("Comment & Feedback","Comment & Feedback"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_CONSUMABLESISSUED")){
			arrString.add(getViewableResidentMenuItem("Consumables Issued","Consumables Issued"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_DASHBOARD")){
			arrString.add(getViewableResidentMenuItem("Dashboard","Dashboard"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_DAILYREPORT")){
			arrString.add(getViewableResidentMenuItem("Daily Report","Daily Report"));
			// One permission adds both Daily Report entries.
			arrString.add(getViewableResidentMenuItem("Daily Report (Night Check)", "Daily Report (Night Check)"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_DISCUSSION")){
			arrString.add(getViewableResidentMenuItem("Discussion","Discussion"));
		}
		if(showAll
				|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")){
			arrString.add(getViewableResidentMenuItem("Final Wishes","Final Wishes"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")){
			arrString.add(getViewableResidentMenuItem("Fluid Balance","Fluid Balance"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_HEALTH&SAFETYCHECK")){
			arrString.add(getViewableResidentMenuItem("Health & Safety","Health & Safety"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT") || PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT_2")){
			arrString.add(getViewableResidentMenuItem("Incident Report","Incident Report"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")  || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")){
			arrString.add(getViewableResidentMenuItem("Medication","Medication"));
		}
		if(!showAll){
			PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY");
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_EVENTS")){
			arrString.add(getViewableResidentMenuItem("Events","Events"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")){
			arrString.add(getViewableResidentMenuItem("Meals","Meals"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_SHOWER")){
			arrString.add(getViewableResidentMenuItem("Shower","Shower"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")){
			arrString.add(getViewableResidentMenuItem("NEWS 2","NEWS 2"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_PROGRESSRECORD")){
			arrString.add(getViewableResidentMenuItem("Progress Record","Progress Record"));
		}
		// Petty cash uses the Plain variant of the check, the same as the main menu. Its label
		// comes from MenuResidentActivity, so it reflects the last setLabels run.
		if(showAll || PermissionHelper.ResidentMenuPlainCanView("TABL_R_PETTY_CASH")) {
			arrString.add(getViewableResidentMenuItem(MenuResidentActivity.PETTY_CASH, MenuResidentActivity.PETTY_CASH));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")){
			arrString.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_CONTACT_DETAILS,MenuResidentActivity.RESIDENT_CONTACT_DETAILS));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")
				|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")
				){
			arrString.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_DETAILS,MenuResidentActivity.RESIDENT_DETAILS));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_TODOLIST")){
			arrString.add(getViewableResidentMenuItem("To Do List","To Do List"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")){
			arrString.add(getViewableResidentMenuItem("Vital Signs+","Vital Signs+"));
		}
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")){
			arrString.add(getViewableResidentMenuItem("Wound Management","Wound Management"));
		}
		// PT/OT forms, Fluid Balance and Petty Cash appear only in this resident list; the general
		// list has no entries for them.
		if(showAll || PermissionHelper.ResidentMenuCanView("TABL_R_PT_OT_FORMS")){
			arrString.add(getViewableResidentMenuItem(MenuResidentActivity.PT_OT_FORMS, MenuResidentActivity.PT_OT_FORMS));
		}
		return arrString;
	}
	/**
	 * Same pattern as the resident list, but checked with GeneralMenuCanView.
	 */
	public static ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> getViewableGeneralMenuList(boolean showAll){
		ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> arrString = new ArrayList<>();
		// Forms is added here without a permission check, as is Dashboard further down.
		arrString.add(getViewableResidentMenuItem("Forms","Forms"));
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_ALERTS")){
			arrString.add(getViewableResidentMenuItem("Alerts","Alerts"));}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_CAREPLAN") || PermissionHelper.GeneralMenuCanView("TABL_R_DYNAMICCAREPLAN") || PermissionHelper.GeneralMenuCanView("TABL_R_NIGHTCAREPLAN")){
			arrString.add(getViewableResidentMenuItem("Care Plan","Care Plan"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_COMPLAINTSFEEDBACK")){
			arrString.add(getViewableResidentMenuItem("Comment & Feedback","Comment & Feedback"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_CONSUMABLESISSUED")){
			arrString.add(getViewableResidentMenuItem("Consumables Issued","Consumables Issued"));
		}
		arrString.add(getViewableResidentMenuItem("Dashboard","Dashboard"));
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_DAILYREPORT")){
			arrString.add(getViewableResidentMenuItem("Daily Report","Daily Report"));
			arrString.add(getViewableResidentMenuItem("Daily Report (Night Check)","Daily Report (Night Check)"));

		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_DISCUSSION")){
			arrString.add(getViewableResidentMenuItem("Discussion","Discussion"));
		}
		if(showAll
				|| PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_FUNERAL")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_WILL")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_DNAR")){
			arrString.add(getViewableResidentMenuItem("Final Wishes","Final Wishes"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_HEALTH&SAFETYCHECK")){
			arrString.add(getViewableResidentMenuItem("Health & Safety","Health & Safety"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_INCIDENTREPORT") || PermissionHelper.GeneralMenuCanView("TABL_R_INCIDENTREPORT_2")){
			arrString.add(getViewableResidentMenuItem("Incident Report","Incident Report"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_SUMMARY") || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_HISTORY") || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")){
			arrString.add(getViewableResidentMenuItem("Medication","Medication"));
		}
		if(!showAll){
			PermissionHelper.GeneralMenuCanView("TABL_R_MENTALCAPACITY");
		}
		// This entry is checked against the general menu permissions.
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MYDAIRY_EVENTS")){
			arrString.add(getViewableResidentMenuItem("Events","Events"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MYDAIRY_MENU")){
			arrString.add(getViewableResidentMenuItem("Meals","Meals"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MYDAIRY_SHOWER")){
			arrString.add(getViewableResidentMenuItem("Shower","Shower"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_VITALSIGNSNEWS2")){
			arrString.add(getViewableResidentMenuItem("NEWS 2","NEWS 2"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_PROGRESSRECORD")){
			arrString.add(getViewableResidentMenuItem("Progress Record","Progress Record"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")){
			arrString.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_CONTACT_DETAILS,MenuResidentActivity.RESIDENT_CONTACT_DETAILS));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_PHOTOS")
				|| PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")
				){
			arrString.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_DETAILS,MenuResidentActivity.RESIDENT_DETAILS));
		}
				if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_TODOLIST")){
			arrString.add(getViewableResidentMenuItem("To Do List","To Do List"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_VITALSIGNSPLUS")){
			arrString.add(getViewableResidentMenuItem("Vital Signs+","Vital Signs+"));
		}
		if(showAll || PermissionHelper.GeneralMenuCanView("TABL_R_BODYMAP")){
			arrString.add(getViewableResidentMenuItem("Wound Management","Wound Management"));
		}
		return arrString;
	}
	/**
	 * Creates the menu list
	 */
	private void createMenuGroupList() {
			// The border colour is chosen at bind time only: maroon for a resident on the critical
			// list, hopes_blue otherwise. A later switch change does not recolour it unless the
			// menu is bound again.
			if(theResident!=null && theResident.isInCriticalList())
			{
				rlNotificationLevel.setBackgroundResource(R.color.maroon);
			}
			else
			{
				rlNotificationLevel.setBackgroundResource(R.color.hopes_blue);
			}
			// Fresh lists on every call, so binding again replaces the rows instead of adding to
			// them.
			menuList = new ArrayList<>();
			menuIconArray = new ArrayList<>();
			menuColorArray = new ArrayList<>();
		// When hidden, the lists stay empty and the adapter gets an empty menu, but the border
		// colour above is still applied.
		if(!isHideAllMenu){
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ALERTS")){menuList.add("Alerts");	menuIconArray.add(R.drawable.ic_action_alert);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")){menuList.add("Care Plan");	menuIconArray.add(R.drawable.ic_action_care_plan);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_COMPLAINTSFEEDBACK")){menuList.add("Comment & Feedback");	menuIconArray.add(R.drawable.ic_action_complaints);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_CONSUMABLESISSUED")){menuList.add("Consumables Issued");	menuIconArray.add(R.drawable.ic_action_consumable_issued);		menuColorArray.add(R.style.text_action_menu);}
			// Dashboard is added without a permission check whenever the menu is shown.
			menuList.add("Dashboard");	menuIconArray.add(R.drawable.ic_action_dashboard);		menuColorArray.add(R.style.text_action_menu);
			if(PermissionHelper.ResidentMenuCanView("TABL_R_DAILYREPORT")){menuList.add("Daily Report");	menuIconArray.add(R.drawable.ic_action_daily_report);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_DISCUSSION")){menuList.add("Discussion");	menuIconArray.add(R.drawable.ic_action_discussion);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_EVENTS")){menuList.add("Events");	menuIconArray.add(R.drawable.ic_action_events);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")){menuList.add("Final Wishes");	menuIconArray.add(R.drawable.ic_action_final_wishes);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")){menuList.add("Fluid Balance");	menuIconArray.add(R.drawable.ic_tab_fluid_balance);		menuColorArray.add(R.style.text_action_menu);}
			// Forms is gated by "TABL_R_ASSESSMENT", as in getViewableResidentMenuList.
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENT")){menuList.add("Forms");	menuIconArray.add(R.drawable.ic_action_assessment);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_HEALTH&SAFETYCHECK")){menuList.add("Health & Safety");	menuIconArray.add(R.drawable.ic_action_h_and_s);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT") || PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT_2")){menuList.add("Incident Report");	menuIconArray.add(R.drawable.ic_action_incidentreport);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")){menuList.add("Medication");	menuIconArray.add(R.drawable.ic_action_medication);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")){menuList.add("Meals");	menuIconArray.add(R.drawable.ic_action_meal);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")){menuList.add("NEWS 2");	menuIconArray.add(R.drawable.ic_action_vital_signs);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_PROGRESSRECORD")){menuList.add("Progress Record");	menuIconArray.add(R.drawable.ic_action_chart);		menuColorArray.add(R.style.text_action_menu);}
			// Petty cash uses the Plain check and the shared label string, the same as
			// getViewableResidentMenuList.
			if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_PETTY_CASH")){menuList.add(MenuResidentActivity.PETTY_CASH);	menuIconArray.add(R.drawable.petty_cash);		menuColorArray.add(R.style.text_action_menu);}
			if(PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_SHOWER")){menuList.add("Shower");	menuIconArray.add(R.drawable.ic_action_shower);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")
			){menuList.add(MenuResidentActivity.RESIDENT_CONTACT_DETAILS);	menuIconArray.add(R.drawable.ic_action_resident_detail);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")
					|| PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")
			){menuList.add(MenuResidentActivity.RESIDENT_DETAILS);	menuIconArray.add(R.drawable.icon_resident_detail);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_TODOLIST")){menuList.add("To Do List");	menuIconArray.add(R.drawable.ic_action_to_do_list);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")){menuList.add("Vital Signs+");	menuIconArray.add(R.drawable.ic_action_vital_signs);		menuColorArray.add(R.style.text_action_menu);}

			if(PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")){menuList.add("Wound Management");	menuIconArray.add(R.drawable.ic_action_body_map);		menuColorArray.add(R.style.text_action_menu);}
		}
	}
	
	/**
	 * Shows the second list with the given labels. An empty list still makes the sub list visible,
	 * just with no rows.
	 */
	private void loadSubMenus(ArrayList<String> arrString) {
		// Filling submenu list
		menuSubListAdapter = new MenuSubListAdapter(getLifecycleActivity(), arrString);
		
		lvListSub.setAdapter(menuSubListAdapter);
		lvListSub.setOnItemClickListener(listenerSubMenu);
		lvListSub.setVisibility(View.VISIBLE);
	}

	AdapterView.OnItemClickListener listenerMainMenu = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
    		
        	// Rows are identified by their label text. The two labels tested below open a sub list
        	// instead of selecting directly.
        	String main_menu = (String) menuMainListAdapter.getItem(position);
			if (main_menu.equals("Extras"))
			{
        		ArrayList<String> arrMenu = new ArrayList<String>();
				if(PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY") || PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY") ){arrMenu.add("Laundry");}
				if(PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSERVICE") || PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSUMMARY") ){arrMenu.add("Personal Care Service");}
				loadSubMenus(arrMenu);
	        }
        	else if (main_menu.equals("Wound Management")) 
        	{
        		// The "Wound Management" main row opens a sub list that holds it and, when
        		// permitted, the repositioning chart.
        		ArrayList<String> arrMenu = new ArrayList<String>();
				if(PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")) arrMenu.add("Wound Management");
				// The repositioning entry is accepted through either permission check.
				if(PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING") || PermissionHelper.ResidentMenuPlainCanView("TABL_R_BEDSORETURNING")) arrMenu.add("Repositioning / Turning Chart");
        		loadSubMenus(arrMenu);
        	} 
        	else 
        	{
				// Only direct selections mark the main row and hide any sub list that is open.
				lvListMain.setItemChecked(position, true);
        		lvListSub.setVisibility(View.GONE);
        		selectMenu(main_menu);
        	}
        }
    };

    AdapterView.OnItemClickListener listenerSubMenu = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Sub rows are marked as selected and forwarded the same way as main rows.
			lvListSub.setItemChecked(position, true);
			String sub_menu = (String) menuSubListAdapter.getItem(position);
			selectMenu(sub_menu);
		}
	};

	/**
	 * Forwards the display label to the host. The host must recognise these exact strings,
	 * including the high-care popup labels.
	 */
	private void selectMenu(String item){
		mMenuSelectedListener.onMenuSelected(item);
	}

	/**
	 * Implemented by the host activity, as onAttach requires. onMenuSelected receives the row or
	 * popup label text.
	 */
	public interface OnMenuListSelectedListener {
		public void onMenuSelected(String item);

		public void onMenuResumed();
	}
	
	

	/* GET PERMISSION */
	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int requestId) {
		// The response can arrive after the fragment is detached. Binding would then touch views
		// and a context that are no longer valid.
		if(!isAdded())return;
		switch (requestId) {
			case 23://Tablet permission list
				// Cleared before parsing. If the request fails or the resident module is missing,
				// the list stays null, so the next onCreateView requests it again.
				MobiApplication.arrPermissionResidentMenu = null;
				// On failure nothing is stored or bound, and the main menu stays without rows.
				if (status == null || !status.isSuccess() || response == null) {
				} else {
					Gson gson = new Gson();
					SDMPermission.ParserGetTemplate parseTemplateReponse = gson.fromJson(response, SDMPermission.ParserGetTemplate.class);
					if (parseTemplateReponse != null && parseTemplateReponse.Result != null) {
						for (SDMPermission.DataModelPermissionModule mod : parseTemplateReponse.Result) {
							// Each module is matched by its code. The general-menu list is stored
							// for other screens; this fragment uses the resident list.
							if (CommonFunctions.ifStringsSame(mod.moduleCode, "MO_TAB_GENMENU")) {
								MobiApplication.arrPermissionGeneralMenu = mod.lstFeaturePermissionDC;
							} else if (CommonFunctions.ifStringsSame(mod.moduleCode, "MO_TAB_RESMENU")) {
								MobiApplication.arrPermissionResidentMenu = mod.lstFeaturePermissionDC;
							}
						}
					}
					// Binding runs after both lists are stored, even when no resident module was
					// found.
					bindResidentMenuList();
					// The raw response is saved through the cache helper only on success.
					WebServiceCacheSaveHelper.save_JSON(status, response, requestId, "", true);
				}
				break;
		}
	}
	@Override
	public void onJSONParse(int requestId, Response response) {
		// Parse callbacks carry nothing this fragment uses.
		if(!isAdded())return;
	}
	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestId, MobiException ex) {
		if(!isAdded())return;
		// Only shows the error message. The menu is not bound, and a later onCreateView tries the
		// request again because the list is still empty.
		if(ex!=null){CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(),ex);}
	}
}
