/*
 * Loads the receive-and-balance entry history of one medication for one resident and relays the
 * service's answer to the listener. The request carries the resident reference number and the
 * medication ID. This helper is registered as the callback, so responses and errors land here
 * before reaching the listener, and only when the matching base-class check passes. Replies from
 * this helper are not cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMedicationReceiveBalance extends WSHBase implements JSONWebServiceInterface {

	public static WSHMedicationReceiveBalance getInstance() {
		return new WSHMedicationReceiveBalance();
	}

	public void loadMedicationEntryHistoryList(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int medicationID) {
		// A rejected context, requester or profile stops the call here, with no request sent and
		// no later callback.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet _request = new SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet(context);
		_request.PatientReferenceNo = theResident.getPatientReferenceNo();
		_request.MedicationID = medicationID;
		// medicationID is sent exactly as given, with no check here for zero or negative values.
		// Code 624 returns unchanged as requestCode in both callbacks.
		JSONWebService.doGetReceiveBalanceHistory(624, this, _request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, ex);
	}
}
