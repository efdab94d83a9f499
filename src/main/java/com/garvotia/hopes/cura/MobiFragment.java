/*
 * A base Fragment that other screens extend for shared behaviour. While resumed, it listens for a
 * network-mode broadcast and, on each one, reports the device's offline-data state to the web
 * service when a saved flag says that is pending. It also gives subclasses a reusable progress
 * dialog, an indefinite snackbar that leads to settings, action bar title updates through the host
 * activity, and a static list pairing tab titles with icons. Several helpers cast the host to
 * MobiFragmentActivity, so they expect the host to be of that type.
 */
package com.garvotia.hopes.cura;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;

import java.util.ArrayList;

public class MobiFragment extends Fragment
{
	
	public static final String TAG = "MobiFragment";
	
	/**
	 * Permission flags start as false until assigned.
	 */
	protected boolean bUserPermissionCanAdd, bUserPermissionCanEdit, bUserPermissionCanDelete, bUserPermissionCanView;
	/**
	 * When true, onCreateOptionsMenu replaces the quick-link menu icon with the submenu icon.
	 */
	protected boolean mHasScreenContainsTabsLink;
	/**
	 * Created on the first showProgressIndicator call and reused after that, so repeated calls
	 * show the same dialog rather than creating new ones.
	 */
	private Dialog childProgressDialog;
	/**
	 * Keeps the snackbar from handleDeviceNotActivated so hideSnackBar can dismiss it later.
	 */
	private Snackbar mySnackbar;

	/**
	 * One receiver instance per fragment. onPause must unregister the same object that onResume
	 * registered, because Android matches receivers by instance.
	 */
	public MyCuraNetworkModeChangeHandler myCuraNetworkModeChangeHandler = new MyCuraNetworkModeChangeHandler();
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(mHasScreenContainsTabsLink == true)
		{
			// findItem returns null when the inflated menu has no quick-link entry, and in that
			// case the menu is left unchanged.
			MenuItem item = menu.findItem(R.id.menu_quickLink);
			if(item != null)
			{
				item.setIcon(R.drawable.icon_menu_quicklink_submenu);
			}
		}		
	}

	@Override
	public void onResume() {
		try {
			// Registering here and unregistering in onPause means network-mode callbacks arrive
			// only while the fragment is resumed.
			getLifecycleActivity().registerReceiver(myCuraNetworkModeChangeHandler, new IntentFilter("ACTION_CURANETWORKMODECHANGED"));
			super.onResume();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// and the surrounding catch absorbs it.
			getLifecycleActivity().unregisterReceiver(myCuraNetworkModeChangeHandler);
			super.onPause();
		} catch (Exception e) {
		}
	}

	public class MyCuraNetworkModeChangeHandler extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleNetworkModeChanged();
		}
	}
	
	/**
	 * Subclasses can override this to react differently. The default re-checks and reports the
	 * offline-data status.
	 */
	protected void handleNetworkModeChanged() {
		updateOfflineDataStatus();
	}

	protected void hideSnackBar() {
		if (mySnackbar != null) {
			mySnackbar.dismiss();
		}
	}

	public void handleDeviceNotActivated() {
		try {
			String msg = this.getString(R.string.msg_devicenotactivated);
			// LENGTH_INDEFINITE keeps the message on screen until it is dismissed through
			// hideSnackBar or its action. The action opens the settings dialog through the host's
			// support fragment manager. If the fragment has no view yet, Snackbar.make fails and
			// the error goes to ExceptionHelper.
			mySnackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.option_open), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.showSettingsDialogFragment(MobiFragment.this.getLifecycleActivity()
							.getSupportFragmentManager(), Constants.DIALOG_ACTIONS.SETTINGS);
				}
			});
			mySnackbar.show();
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}	
	
	/**
	 * Wraps getActivity(), so it returns null once the fragment is detached. finishActivity checks
	 * for that case.
	 */
	public FragmentActivity getLifecycleActivity() {
		return getActivity();
	}

	public ActionBar getAppActionBar() {
		// The cast is not guarded here, so a host of another type throws ClassCastException to the
		// caller. updateActionbarTitle catches that case instead.
		return ((MobiFragmentActivity) getLifecycleActivity()).getAppActionBar();
	}

	public void showProgressIndicator() {
		try {
			// Returns early when the fragment is detached or hidden, so no dialog is built without
			// an activity and none appears for a screen the user cannot see.
			if (!isAdded() || !isVisible()) {
				return;
			}
			if (childProgressDialog == null) {
				childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(MobiFragment.this.getLifecycleActivity());
			}
			childProgressDialog.show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ExceptionHelper.HandleException(e);
		}
	}

	public void hideProgressIndicator() {
		try {
			// Does nothing when showProgressIndicator never created the dialog.
			if (childProgressDialog != null) {
				childProgressDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ExceptionHelper.HandleException(e);
		}
	}

	public void updateActionbarTitle(String str) {
		try {
			((MobiFragmentActivity) getLifecycleActivity()).updateHeader(str);
		} catch (Exception e) {
			// A null host or a host of the wrong type ends up here instead of propagating.
			ExceptionHelper.HandleException(e);
		}
	}
	
	
	/**
	 * Builds a new list on every call, in the order of the add calls below. Titles are not unique:
	 * "SAFETY CHECK LIST" appears twice with different icons, so a first-match lookup by title
	 * returns the regulation-standards icon. Several titles also share one drawable, such as the
	 * laundry and handbook-reader entries.
	 */
	public static ArrayList<TabAlternateLinkImageMapper> getGenericTabAlternateImageMapper()
	{
		ArrayList<TabAlternateLinkImageMapper> list = new ArrayList<TabAlternateLinkImageMapper>();

		list.add(new TabAlternateLinkImageMapper("General Care Plans", R.drawable.ic_tab_genericcareplan));
		list.add(new TabAlternateLinkImageMapper("Night Care Plans", R.drawable.ic_tab_nightcareplan));
		list.add(new TabAlternateLinkImageMapper("Assessments & Care Plans", R.drawable.ic_tab_dynamiccareplan));

		list.add(new TabAlternateLinkImageMapper("Comment & Feedback Details", R.drawable.ic_tab_complaint_comment));
		list.add(new TabAlternateLinkImageMapper("Investigator", R.drawable.ic_tab_complaint_investigation));
		list.add(new TabAlternateLinkImageMapper("Reviewer", R.drawable.ic_tab_complaint_reviewer));
		list.add(new TabAlternateLinkImageMapper("Escalator", R.drawable.ic_tab_complaint_escalator));
		
		list.add(new TabAlternateLinkImageMapper("Body Donation", R.drawable.ic_tab_finalwish_bodydonation));
		list.add(new TabAlternateLinkImageMapper("Funeral", R.drawable.ic_tab_finalwish_funeral));
		list.add(new TabAlternateLinkImageMapper("After Funeral", R.drawable.ic_tab_finalwish_afterfuneral));
		list.add(new TabAlternateLinkImageMapper("Will", R.drawable.ic_tab_finalwish_will));
		list.add(new TabAlternateLinkImageMapper("Special Request", R.drawable.ic_tab_finalwish_specialrequest));

		list.add(new TabAlternateLinkImageMapper("DNACPR", R.drawable.ic_dnacpr));

		list.add(new TabAlternateLinkImageMapper("Detailed Assessment", R.drawable.ic_tab_forms_detailedassessment));
		list.add(new TabAlternateLinkImageMapper("Admission Assessment", R.drawable.ic_tab_forms_adminassessment));
		
		
		list.add(new TabAlternateLinkImageMapper("SAFETY CHECK LIST", R.drawable.ic_tab_healthsafety_regulationstandards));
		list.add(new TabAlternateLinkImageMapper("SAFETY CHECK LIST", R.drawable.ic_tab_healthsafety_checklist));
		list.add(new TabAlternateLinkImageMapper("LOCATION", R.drawable.ic_tab_healthsafety_location));
		
		list.add(new TabAlternateLinkImageMapper("Administer", R.drawable.ic_tab_medication_administrator));
		list.add(new TabAlternateLinkImageMapper("Medication Summary", R.drawable.ic_tab_medication_summary));
		list.add(new TabAlternateLinkImageMapper("Medication Photo Gallery", R.drawable.ic_tab_residentdetail_gallery));
		list.add(new TabAlternateLinkImageMapper("Medication History", R.drawable.ic_tab_medication_history));
		list.add(new TabAlternateLinkImageMapper("Doctors Notes", R.drawable.ic_tab_medication_doctorsnotes));
		

		list.add(new TabAlternateLinkImageMapper("Family", R.drawable.ic_tab_residentcontact_family));
		list.add(new TabAlternateLinkImageMapper("Emergency", R.drawable.ic_tab_residentcontact_emergency));
		list.add(new TabAlternateLinkImageMapper("Medical", R.drawable.ic_tab_residentcontact_medical));
		list.add(new TabAlternateLinkImageMapper("Others", R.drawable.ic_tab_residentcontact_others));

		list.add(new TabAlternateLinkImageMapper("Biodata", R.drawable.ic_tab_residentdetail_biodata));
		list.add(new TabAlternateLinkImageMapper("Preferences", R.drawable.ic_tab_residentdetail_preference));
		list.add(new TabAlternateLinkImageMapper("Lifestyle/History", R.drawable.ic_tab_residentdetail_lifestylehistory));
		list.add(new TabAlternateLinkImageMapper("Photos", R.drawable.ic_tab_residentdetail_photos));
		list.add(new TabAlternateLinkImageMapper("Photo/Video Gallery", R.drawable.ic_tab_residentdetail_gallery));
		list.add(new TabAlternateLinkImageMapper("Medical History", R.drawable.ic_tab_residentdetail_medical_history));
		list.add(new TabAlternateLinkImageMapper("Life Story",R.drawable.ic_lifestory));
		// This title comes from a constant, so its text is defined in MenuResidentActivity rather
		// than here.
		list.add(new TabAlternateLinkImageMapper(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS, R.drawable.ic_extra));

		list.add(new TabAlternateLinkImageMapper("Orientation", R.drawable.ic_tab_stafftraining_orientation));
		list.add(new TabAlternateLinkImageMapper("Induction", R.drawable.ic_tab_stafftraining_induction));
		list.add(new TabAlternateLinkImageMapper("Training", R.drawable.ic_tab_stafftraining_training));
		
	    list.add(new TabAlternateLinkImageMapper("High", R.drawable.ic_tab_priority_high));
	    list.add(new TabAlternateLinkImageMapper("Medium", R.drawable.ic_tab_priority_medium));
	    list.add(new TabAlternateLinkImageMapper("Low", R.drawable.ic_tab_priority_low));
		
	    list.add(new TabAlternateLinkImageMapper("Fluid Intake", R.drawable.ic_tab_fluid_intake));
	    list.add(new TabAlternateLinkImageMapper("Fluid Output", R.drawable.ic_tab_fluid_output));
	    list.add(new TabAlternateLinkImageMapper("Fluid Balance", R.drawable.ic_tab_fluid_balance));
	    list.add(new TabAlternateLinkImageMapper("Daily Intake Target", R.drawable.ic_daily_intake_target));
	    list.add(new TabAlternateLinkImageMapper("Meals", R.drawable.ic_action_meal));
	    list.add(new TabAlternateLinkImageMapper("Food Chart", R.drawable.ic_action_food_chart));
	    
	    list.add(new TabAlternateLinkImageMapper("Laundry", R.drawable.ic_action_employee_handbook));
	    list.add(new TabAlternateLinkImageMapper("Laundry Summary", R.drawable.ic_action_employee_handbook));
		
	    list.add(new TabAlternateLinkImageMapper("Staff Handbook Reader", R.drawable.ic_action_employee_handbook));
	    list.add(new TabAlternateLinkImageMapper("Staff Handbook Manager", R.drawable.ic_handbook_manager));
	    
	    list.add(new TabAlternateLinkImageMapper("Shower Plans", R.drawable.ic_shower_plans));
	    list.add(new TabAlternateLinkImageMapper("Shower Availability", R.drawable.ic_shower_availability));

	    list.add(new TabAlternateLinkImageMapper("Medication Admin Record", R.drawable.ic_mar_chart));
	    
	    list.add(new TabAlternateLinkImageMapper("Discharge Case", R.drawable.ic_discharge_case));
	    list.add(new TabAlternateLinkImageMapper("Discharge Check List", R.drawable.ic_discharge_cheklist));
	    list.add(new TabAlternateLinkImageMapper("NEWS", R.drawable.ic_action_vital_signs));
	    list.add(new TabAlternateLinkImageMapper("NEWS 2", R.drawable.ic_action_vital_signs));
	    
	    list.add(new TabAlternateLinkImageMapper("Receive Balance", R.drawable.ic_receive_balance));
	    list.add(new TabAlternateLinkImageMapper("Incident Report", R.drawable.ic_action_incidentreport));
	    list.add(new TabAlternateLinkImageMapper("Incident Report 2", R.drawable.ic_action_incidentreport));

		return list;
	}

	protected void finishActivity() {
		try {
			// Returns quietly when the fragment is no longer attached, because getActivity() is
			// null then.
			if (getLifecycleActivity() == null) {
				return;
			}
			getLifecycleActivity().finish();

		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	public void updateOfflineDataStatus() {
		// Refreshes the online flag first, so the check on the next line uses the current mode
		// rather than a stale one.
		NetworkHelper.updateOnLineFlag();
		if (NetworkHelper.HasAppInOnlineMode == false) {
			return;
		}
		// Sends a request only when the device has connectivity and the preference flag says the
		// status is pending. The flag is cleared only after a successful response, so a failed
		// call leaves it set and the next network-mode broadcast tries again.
		if (NetworkHelper.isOnline(getContext()) && SharedPreferenceUtils.isOfflineModeStatusRequiredToUpdate()) {
			// The device identifier comes from DataHelperDeviceRegistration, which may create it
			// on first use.
			String deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
			SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus request = new SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus(getContext());
			request.deviceIdentifier = deviceID;
			request.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
			request.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
			request.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();
			// The server receives this as the text "yes" or "no", not as a boolean.
			request.HasOfflineData = AppUtils.hasOfflinePendingData() ? "yes" : "no";

			// 542 is the request code for saving the offline mode status
			JSONWebService.doSaveOfflineModeStatus(542, new JSONWebServiceInterface() {
				@Override
				public void onJSONParse(int iCallType, Response response) {
				}

				@Override
				public void onJSONResponse(ResponseStatus status, String msg, int iCallType) {
					// Requires the call type to match the 542 code passed to the request, so only
					// this request's success clears the pending flag. A null status leaves the
					// flag set.
					if (status != null && status.isSuccess() && iCallType == 542) {
						SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(false);
					}
				}

				@Override
				public void onJSONError(ResponseStatus status, int iCallType, MobiException exception) {
				}

			}, request);
		}
	}

}
