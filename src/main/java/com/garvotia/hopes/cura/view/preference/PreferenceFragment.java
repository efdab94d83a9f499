/*
 * Shows three preference fields of a resident, taken from the resident's lifestyle and history
 * record. onCreateView wires the labels and loads without forcing a server call, while
 * refreshMenuClicked loads with the force flag on. A successful reply is parsed, each of the three
 * fields is decrypted into its label with the shared CryptLib, and then the raw JSON is saved
 * through WebServiceCacheSaveHelper.
 */
package com.garvotia.hopes.cura.view.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * A resident's preferences: how the resident likes to be addressed, the other forms of address
 * and how not to address the resident. They are read with the resident's lifestyle record
 * (request 125), whose fields arrive encrypted.
 */
public class PreferenceFragment extends MobiFragment implements JSONWebServiceInterface {

	public static final String TAG = "PreferenceFragment";

	PatientProfile theResident;
	TextView lblPreferredFormOfAddress, lblOtherFormOfAddress, lblDonotAddressAs;

	public static PreferenceFragment newInstance(PatientProfile theResident) {
		PreferenceFragment fragment = new PreferenceFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so it is set before the first load in onCreateView; loadData does
		// nothing while it is null.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_resident_preferences, container, false);
		lblPreferredFormOfAddress = (TextView) v.findViewById(R.id.lblPreferredFormOfAddress);
		lblOtherFormOfAddress = (TextView) v.findViewById(R.id.lblOtherFormOfAddress);
		lblDonotAddressAs = (TextView) v.findViewById(R.id.lblDonotAddressAs);
		// Passing false does not force a server load; refreshMenuClicked is the path that passes
		// true.
		loadData(false);
		return v;
	}

	/** Reloads the preferences from the server. */
	public void refreshMenuClicked() {
		loadData(true);
	}

	void loadData(boolean isForceLoadFromServer) {
		// With no resident, no progress indicator is shown and no request is sent, so the labels
		// keep their layout text.
		if (theResident == null) return;
		showProgressIndicator();
		SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet model = new SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet(getLifecycleActivity());
		model.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		JSONWebService.doGetResidentLifeStyleAndHistoryData(125, this, model, isForceLoadFromServer);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonResult, int requestId) {
		if (!isAdded()) return;
		hideProgressIndicator();
		// Only a successful reply for request 125 fills the labels. Other request IDs and failed
		// replies only hide the progress indicator.
		if (requestId == 125 && responseStatus != null && responseStatus.isSuccess()) {
			SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet.ParserGetTemplate template =
					new Gson().fromJson(jsonResult, SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet.ParserGetTemplate.class);
			if (template != null && template.Result != null) {
				CryptLib encObj = CryptHelper.getCryptLibObj();
				lblPreferredFormOfAddress.setText(CommonFunctions.convertToString(encObj.decrypt(template.Result.PreferredFormOfAddress)));
				lblOtherFormOfAddress.setText(CommonFunctions.convertToString(encObj.decrypt(template.Result.OtherFormOfAddress)));
				lblDonotAddressAs.setText(CommonFunctions.convertToString(encObj.decrypt(template.Result.DoNotAddress)));
				// Caching happens only after the labels are filled from a non-null Result, so a
				// reply without a Result is neither shown nor saved.
				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResult, requestId, theResident, "", false);
			}
		}
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException e) {
		if (!isAdded()) return;
		// On error the labels keep whatever they showed before, and nothing is retried.
		hideProgressIndicator();
	}
}
