/*
 * Loads residents with one JSON request when the dialog is created and lists them as tick boxes.
 * onCreateDialog reads the arguments into fields, builds the dialog and calls loadResidents;
 * onJSONResponse parses the reply, fills arrResident and installs the adapter that holds the
 * ticks. OK collects the ticked entries from that adapter and passes them, with the full list and
 * the caller's tag, to the listener. Until the reply arrives there is no adapter, and OK only
 * closes the dialog.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.SDMResidentProfileListGet;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Ticks residents of a branch (the logged-in user's branch when branchID is 0), filtered by the
 * resident base type. Residents whose reference numbers are in selectedResidentIDs start ticked.
 * OK reports the ticked residents and the whole list shown to the static _listener.
 */
public class Dialog_SelectResidents extends MobiDialog implements JSONWebServiceInterface {

	public static final String TAG = "Dialog_SelectResidents";

	public interface Dialog_SelectResidentsListener {
		void onResidentsSelected(String functionTag, ArrayList<DataContractResidentProfile> selectedResidents,
				ArrayList<DataContractResidentProfile> listedResidents);
	}

	/**
	 * Static, so the caller sets it before OK is pressed; without it OK only closes the dialog.
	 */
	public static Dialog_SelectResidentsListener _listener;

	public static Dialog_SelectResidents newInstance(String residentBaseTypeFilter, int branchID, String functionIDTag, String selectedResidentIDs) {
		Dialog_SelectResidents dialog = new Dialog_SelectResidents();
		Bundle args = new Bundle();
		args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
		args.putInt("BranchID", branchID);
		args.putString("FunctionIDTag", functionIDTag);
		args.putString("SelectedResidentIDs", selectedResidentIDs);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Copied from the arguments in onCreateDialog; loadResidents and the OK handler read them.
	 */
	private String mFunctionIDTag;
	private String mSelectedResidentIDs;
	private String mResidentBaseTypeFilter;
	private int mGivenBranchID;
	ListView lvData;
	SelectResidentsAdapter _residentAdapter;
	ArrayList<DataContractResidentProfile> arrResident;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mResidentBaseTypeFilter = getArguments().getString("ResidentBaseTypeFilter");
		mGivenBranchID = getArguments().getInt("BranchID");
		mFunctionIDTag = getArguments().getString("FunctionIDTag");
		mSelectedResidentIDs = getArguments().getString("SelectedResidentIDs");

		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_selectresidents, null);
		lvData = (ListView) dialogLayout.findViewById(R.id.lvData);
		// The layout's progress bar is handed to the inherited progressbarcontrol field.
		progressbarcontrol = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
		Button positiveButton = (Button) dialogLayout.findViewById(R.id.btnPositive);
		Button negativeButton = (Button) dialogLayout.findViewById(R.id.btnNegative);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.selectresident));
		builder.setView(dialogLayout);
		setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		// Together with setCancelable(false) above, this means only the two buttons close the
		// dialog.
		alertDialog.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(v -> {
			// Without a listener, or before the list has loaded, OK only dismisses the dialog.
			if (_listener != null && _residentAdapter != null) {
				ArrayList<DataContractResidentProfile> selected = new ArrayList<DataContractResidentProfile>();
				for (DataContractResidentProfile resident : _residentAdapter._arrData) {
					if (resident.clientSelectedStatus) selected.add(resident);
				}
				// The full list passed here is the adapter's own list, ticked or not.
				_listener.onResidentsSelected(mFunctionIDTag, selected, _residentAdapter._arrData);
			}
			alertDialog.dismiss();
		});
		negativeButton.setOnClickListener(v -> alertDialog.dismiss());

		loadResidents();
		return alertDialog;
	}

	private void loadResidents() {
		showProgress();
		SDMResidentProfileListGet req = new SDMResidentProfileListGet(getActivity());
		req.baseTypeFilter = mResidentBaseTypeFilter;
		// A branch of 0 means the logged-in user's branch; with no stored user, branchID keeps the
		// request's default.
		if (mGivenBranchID != 0) {
			req.branchID = mGivenBranchID;
		} else {
			ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
			if (userDetails != null) req.branchID = CommonFunctions.getIntValue(userDetails.getUserBranchID());
		}
		// 175 is the request code that onJSONResponse checks for this reply.
		JSONWebService.doGetResidentList(175, this, req, NetworkHelper.HasAppInOnlineMode);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// The reply can arrive after the dialog has been closed, and it is then ignored.
		if (!isAdded()) return;
		hideProgress();
		// A failed or unexpected reply leaves the list empty, and no message is shown.
		if (requestCode == 175 && responseStatus != null && responseStatus.isSuccess()) {
			SDMResidentProfileListGet.ParserGetTemplate template = new Gson().fromJson(response, SDMResidentProfileListGet.ParserGetTemplate.class);
			if (template != null && template.Result != null) {
				// Names arrive encrypted and are decrypted before they are listed.
				arrResident = CustomDataEncryptionHelper.GetEncrypted(template.Result, true);
				// The adapter gets the starting IDs so it can tick those residents; its list is
				// what OK reads.
				_residentAdapter = new SelectResidentsAdapter(getActivity(), arrResident, mSelectedResidentIDs, true);
				lvData.setAdapter(_residentAdapter);
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
		if (!isAdded()) return;
		// An error only stops the progress indicator, and the list stays empty.
		hideProgress();
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
