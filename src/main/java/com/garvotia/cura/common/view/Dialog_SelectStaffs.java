/*
 * Shows a non-cancelable dialog that lists staff in a ListView through SelectStaffsAdapter and, on
 * the positive button, reports the ticked and newly ticked staff to the static listener. The staff
 * list is cached in the static arrStaff, so every instance shares it: when it is filled, its
 * selection flags are cleared and it is rebound; otherwise loadStaff sends a SOAP request.
 * onResponse hands the returned SoapObject to ParserGetUserListRecord, whose result arrives in
 * onParse. onParse turns each User map into a DataContractStaffDetail, replaces the cache and
 * binds it. Each callback returns early once the fragment is no longer added, so late replies are
 * dropped.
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
import android.widget.Toast;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SelectStaffs extends MobiDialog implements JSONWebServiceInterface, WebServiceInterface {
	/**
	 * Bundle key for the dialog title, shared by both newInstance overloads and onCreateDialog.
	 */
	private static String EXTRA_TITLE = "EXTRA_TITLE";
	public final static String TAG = "Dialog_SelectStaffs";
	public interface Dialog_SelectStaffsListener {
		void onStaffsSelected(String functionIDTag, ArrayList<com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail> selectedStaffs, ArrayList<com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail> newlySelectedStaffs);
	}

	/**
	 * Static, so every instance reports to whichever listener was assigned last; when it is null
	 * the positive button only dismisses.
	 */
	public static Dialog_SelectStaffsListener _listener;
	SelectStaffsAdapter _staffAdapter;

	public boolean canCancel = false;
	public String content = "";
	Button positiveButton = null, negativeButton = null;

	/**
	 * Leaves out IsRemovable, so onCreateDialog falls back to true for it.
	 */
	public static Dialog_SelectStaffs newInstance(int givenBranchID, String functionIDTag, String selectedStaffIDs, String title) {
		Dialog_SelectStaffs frag = new Dialog_SelectStaffs();
		Bundle args = new Bundle();
		args.putInt("BranchID", givenBranchID);
		args.putString("SelectedStaffIDs", selectedStaffIDs);
		args.putString("FunctionIDTag", functionIDTag);
		args.putString(EXTRA_TITLE, title);
		frag.setArguments(args);
		return frag;
	}
	public static Dialog_SelectStaffs newInstance(int givenBranchID, String functionIDTag, String selectedStaffIDs, String title, boolean ifRemovable) {
		Dialog_SelectStaffs frag = new Dialog_SelectStaffs();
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
		// A missing IsRemovable entry defaults to true here; it is passed on to the adapter in
		// bindStaff.
		isRemovable = getArguments().getBoolean("IsRemovable",true);
		
		mTitle = getArguments().getString(EXTRA_TITLE);
		// A null, empty or whitespace-only title falls back to "Select Staff".
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mTitle)) mTitle = "Select Staff";
		
		// Inflating through a Theme_Holo_Light wrapper styles the custom layout with that theme,
		// whatever the activity's theme is.
		LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.dialog_selectstaffs, null);
		positiveButton = (Button) dialoglayout.findViewById(R.id.btnPositive);
		negativeButton = (Button) dialoglayout.findViewById(R.id.btnNegative);
		
		progressBar = (ProgressBar) dialoglayout.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);
		lvData = (ListView) dialoglayout.findViewById(R.id.lvData);
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setTitle(mTitle);
		// Together with setCanceledOnTouchOutside(false), neither back nor an outside tap closes
		// the dialog, so only the two buttons dismiss it.
		builder.setCancelable(false);
		builder.setView(dialoglayout).setCancelable(false);
		final AlertDialog createdDlg = builder.create();
		createdDlg.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both are needed because the adapter exists only after bindStaff has run;
				// pressing the button while loading just dismisses.
				if (_listener != null && _staffAdapter != null) {

					// Its return value is not used; the loop below reads the flags straight from
					// the adapter's _arrData.
					_staffAdapter.getUpdatedDataSourceSelectedStaffs();
					ArrayList<SDMStaff.DataContractStaffDetail> selectedStaffs = new ArrayList<>();

					ArrayList<SDMStaff.DataContractStaffDetail> newSelectedStaffs = new ArrayList<>();

					// An item goes into selectedStaffs when clientSelectedStatus is set, and into
					// newSelectedStaffs only when isNewSelection is also set. For example, items
					// flagged (selected, new) as (true, true), (true, false) and (false, true)
					// give two selected staff and one new.
					for(SDMStaff.DataContractStaffDetail h_obj: _staffAdapter._arrData){
						if(h_obj.clientSelectedStatus){
							selectedStaffs.add(h_obj);
						
						if(h_obj.isNewSelection){
							newSelectedStaffs.add(h_obj);
							}
						}
							
						
						
					}
					_listener.onStaffsSelected(mfunctionIDTag, selectedStaffs, newSelectedStaffs);
				}
				// Runs whether or not the listener was called.
				createdDlg.dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createdDlg.dismiss();
			}
		});

		// Reuse the cached staff list with its selections cleared, otherwise load it
		if (arrStaff != null && arrStaff.size() > 0) {
			// The cached objects still carry flags from an earlier dialog because arrStaff is
			// static, so they are reset before a new adapter is built with this dialog's
			// mSelectedStaffIDs.
			for(com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail dataContractStaffDetail : arrStaff) {
				dataContractStaffDetail.clientSelectedStatus = false;
			}
			bindStaff();
			hideProgress();
		}
		else{
			loadStaff();
		}
		
		return createdDlg;
	}

	/**
	 * The reply is expected with request code WSHLoadBranchUsers.REQUEST_CODE_USER_LIST.
	 * onResponse hands it to the parser, whose result comes back through onParse.
	 */
	private void loadStaff() {
		showProgress();
		// The result comes back to this fragment's onResponse or onError.
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
	}

	public void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		// Unlike hideProgress, this checks isAdded so that no progress is shown on a detached
		// fragment.
		if (!isAdded())
			return;
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Always goes to the server, and the reply replaces the shared cache.
	 */
	public void refreshClicked() {
		loadStaff();
	}


	/**
	 * Finds a fragment by tag and casts it to the listener interface; any exception, including a
	 * failed cast, is swallowed and yields null.
	 */
	public Dialog_SelectStaffsListener GetListener(String functionIDTag) {
		try {
			Fragment fragment = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), functionIDTag);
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
	 * Shared by all instances and kept after dismissal; only onParse writes it, and onCreateDialog
	 * reuses it when it is non-empty.
	 */
	public static ArrayList<SDMStaff.DataContractStaffDetail> arrStaff;
	boolean isRemovable = true;
	/**
	 * Builds a fresh adapter on every call, so earlier adapter state is dropped; a null list
	 * clears the ListView instead.
	 */
	void bindStaff() {
		hideProgress();
		if (arrStaff == null) {
			lvData.setAdapter(null);
			return;
		}

		_staffAdapter = new SelectStaffsAdapter(getLifecycleActivity(), arrStaff, mSelectedStaffIDs, isRemovable);

		lvData.setAdapter(_staffAdapter);
	}

	@Override
	public void onParse(int requestCode, Response parsedResponse) {
		if (!isAdded()) return;
		// The cast relies on the parser returning a ResponseGetUserListRecord for this request
		// code.
		if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && parsedResponse!=null){
			ResponseGetUserListRecord responseGetUserList = (ResponseGetUserListRecord) parsedResponse;
			if(responseGetUserList!=null){
				ArrayList<User> listStaff = responseGetUserList.getListUsers();
				// A null user list leaves the cache and the ListView unchanged.
				if(listStaff==null){
					return;
				}
				ArrayList<com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail> serverSideListContract = new ArrayList<>();
				for(User user : listStaff){
					com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail contract = new com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail();
					HashMap<String, String> mapUser = user.getMapUser();
					// Values are read from the user's string map by key, and UserID is converted
					// to an int through getIntValue.
					int userId=CommonFunctions.getIntValue(mapUser.get("UserID"));
					String imageAccessURL=CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
					String userName= mapUser.get("UserName");
					String displayName = (mapUser.get("UserDisplayName"));
					String isInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
					String isInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));

					contract.StaffName = CommonFunctions.convertToString(displayName);
					contract.StaffID = userId;
					contract.StaffIDNumber = "";
					contract.DateOfBirth = "";
					contract.StaffUserName = userName;
					contract.PhotoServiceURL = imageAccessURL;
					serverSideListContract.add(contract);
				}

				// Replacing the static cache lets later dialogs skip the request.
				arrStaff = serverSideListContract;
				bindStaff();
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		// Clears the spinner and shows a short toast; the list stays as it was.
		if (!isAdded()) return;
		hideProgress();
		Toast.makeText(getLifecycleActivity(), "Unable to load staff list.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitiveObject, String rawResponse, int requestCode) {
		if (!isAdded()) return;
		// Only a non-null status and SoapObject for the user-list code reach the parser; any other
		// reply is ignored.
		if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && responseStatus!=null && soapObject!=null){
			new ParserGetUserListRecord(soapObject, requestCode, this).execute();
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {

	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String rawResponse, int requestCode) {
		// Nothing in this class sends a JSON request, so this callback only hides the spinner.
		if (!isAdded()) return;
		hideProgress();
	}
}
