/*
 * Shows the same staff-selection dialog layout, but loads the list afresh on every creation
 * through a JSON request filtered by branch and internal staff type. The request uses code 141,
 * and onJSONResponse parses the raw reply with Gson into ParserGetTemplate and binds its Result
 * list. The positive button passes the adapter's getUpdatedDataSourceSelectedStaffs result
 * directly to the static listener. arrStaff belongs to the instance, so nothing is shared between
 * dialogs apart from the listener.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class Dialog_SelectStaffsByBranch extends MobiDialog implements JSONWebServiceInterface {
	private static String EXTRA_TITLE = "EXTRA_TITLE";
	public final static String TAG = "Dialog_SelectStaffs";
	public interface Dialog_SelectStaffsListener {
		void onStaffsSelected(String functionIDTag, ArrayList<com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail> selectedStaffs);
	}

	/**
	 * Static, so the last assigned listener receives results from every instance; when it is null
	 * the positive button only dismisses.
	 */
	public static Dialog_SelectStaffsListener _listener;
	SelectStaffsAdapter _staffAdapter;

	public boolean canCancel = false;
	public String content = "";
	Button positiveButton = null, negativeButton = null;

	public static Dialog_SelectStaffsByBranch newInstance(int givenBranchID, String functionIDTag, String selectedStaffIDs, String title) {
		Dialog_SelectStaffsByBranch frag = new Dialog_SelectStaffsByBranch();
		Bundle args = new Bundle();
		args.putInt("BranchID", givenBranchID);
		args.putString("SelectedStaffIDs", selectedStaffIDs);
		args.putString("FunctionIDTag", functionIDTag);
		args.putString(EXTRA_TITLE, title);
		frag.setArguments(args);
		return frag;
	}
	public static Dialog_SelectStaffsByBranch newInstance(int givenBranchID, String functionIDTag, String selectedStaffIDs, String title, boolean ifRemovable) {
		Dialog_SelectStaffsByBranch frag = new Dialog_SelectStaffsByBranch();
		Bundle args = new Bundle();
		args.putInt("BranchID", givenBranchID);
		args.putString("SelectedStaffIDs", selectedStaffIDs);
		args.putString("FunctionIDTag", functionIDTag);
		args.putBoolean("IsRemovable", ifRemovable);
		args.putString(EXTRA_TITLE, title);
		frag.setArguments(args);
		return frag;
	}



	private String mSelectedStaffIDs = "";
	private String mfunctionIDTag = "";
	int _GivenBranchID;
	private String mTitle;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
		mfunctionIDTag = getArguments().getString("FunctionIDTag");
		_GivenBranchID = getArguments().getInt("BranchID");

		// Unlike the cached variant, a missing IsRemovable entry defaults to false here.
		isRemovable = getArguments().getBoolean("IsRemovable",false);
		mTitle = getArguments().getString(EXTRA_TITLE);
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mTitle)) mTitle = "Select Staff";

		LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialoglayout = inflater.inflate(R.layout.dialog_selectstaffs, null);
		positiveButton = (Button) dialoglayout.findViewById(R.id.btnPositive);
		negativeButton = (Button) dialoglayout.findViewById(R.id.btnNegative);

		progressBar = (ProgressBar) dialoglayout.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);
		lvData = (ListView) dialoglayout.findViewById(R.id.lvData);
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setTitle(mTitle);
		builder.setCancelable(false);
		builder.setView(dialoglayout).setCancelable(false);
		final AlertDialog createdDlg = builder.create();
		createdDlg.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_listener != null && _staffAdapter != null) {

					// The adapter's own result is passed on unchanged, with no split between new
					// and earlier selections.
					_listener.onStaffsSelected(mfunctionIDTag, _staffAdapter.getUpdatedDataSourceSelectedStaffs());
				}
				createdDlg.dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createdDlg.dismiss();
			}
		});
		// There is no cache, so each time the dialog is created it shows the spinner and waits for
		// the server.
		loadStaffByBranch();
		
		
		
		
		return createdDlg;
	}

	private void loadStaffByBranch() {
		showProgress();
		SDMStaffByBranch.SDMStaffGet staffGetRequest = new SDMStaffByBranch.SDMStaffGet(getLifecycleActivity());
		// A staffID of -1 together with the internal-staff type selects the whole internal staff
		// list rather than a single member.
		staffGetRequest.staffID = -1;
		staffGetRequest.staffTypeID = SDMStaffByBranch.SDMStaffGet.STAFF_INTERNALSTAFF;

		// A branch ID of 0 means "use the logged-in user's branch" from shared preferences; if no
		// user details are stored, branchID keeps whatever default the request object has.
		if(_GivenBranchID != 0){
			staffGetRequest.branchID = _GivenBranchID;
		}
		else {//use the current logged In branch
			ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
			if(responseLoginUser!=null) {
				int branchID = CommonFunctions.getIntValue(responseLoginUser.getUserBranchID());
				staffGetRequest.branchID = branchID;
			}
		}



		// The literal 141 must match the request-code check in onJSONResponse, or the reply is
		// ignored.
		JSONWebService.doGetStaffByBranchDetail(141, this, staffGetRequest);
		
	}
	public void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		if (!isAdded())
			return;
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	public void refreshClicked() {
		loadStaffByBranch();
	}


	/**
	 * Finds a fragment by tag and casts it to the listener; any exception, including a failed
	 * cast, gives null.
	 */
	public Dialog_SelectStaffsListener GetListener(String senderTag) {
		try {
			Fragment fragment = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), senderTag);
			if (fragment != null) {
				return (Dialog_SelectStaffsListener) fragment;
			}
		} catch (Exception e) {
		}
		return null;
	}

	ProgressBar progressBar;
	ListView lvData;
	/**
	 * A per-instance list, filled only by onJSONResponse.
	 */
	ArrayList<SDMStaff.DataContractStaffDetail> arrStaff;
	boolean isRemovable = true;
	/**
	 * Unlike the cached variant, this does not hide the progress bar, because onJSONResponse hides
	 * it first.
	 */
	void bindStaff() {
		if (arrStaff == null) {
			lvData.setAdapter(null);
			return;
		}

		_staffAdapter = new SelectStaffsAdapter(getLifecycleActivity(), arrStaff, mSelectedStaffIDs, isRemovable);

		lvData.setAdapter(_staffAdapter);
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {

	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String rawResponse, int requestCode) {
		if (!isAdded()) return;
		// Hidden for every reply, so a failed status still stops the spinner but leaves the list
		// empty.
		hideProgress();
		if (responseStatus != null && responseStatus.isSuccess()) {
			if (requestCode == 141 && rawResponse != null) {
				Gson gson = new Gson();
				// Gson maps the raw JSON onto ParserGetTemplate; when the object or its Result is
				// null, nothing is bound.
				SDMStaffByBranch.SDMStaffGet.ParserGetTemplate serverResponse = gson.fromJson(rawResponse, SDMStaffByBranch.SDMStaffGet.ParserGetTemplate.class);
				if (serverResponse != null && serverResponse.Result != null) {
					arrStaff = serverResponse.Result;
					bindStaff();
				}
			}
		}
	}
}
