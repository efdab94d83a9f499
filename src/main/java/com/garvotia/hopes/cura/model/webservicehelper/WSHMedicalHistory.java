/*
 * Fetches one resident's medical history for a given branch from the JSON web service and passes
 * the outcome on to the listener. The load method builds the request and registers this helper as
 * the service callback. Replies and errors therefore arrive at onJSONResponse and onJSONError here
 * first. They reach the listener only when the matching base-class check allows it. Nothing from
 * this service is written to the local cache.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMedicalHistory extends WSHBase implements JSONWebServiceInterface {

	public static WSHMedicalHistory getInstance() {
		return new WSHMedicalHistory();
	}

	public void loadMedicalHistoryGetData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int branchID) {
		// Returns before any request is built when the base-class check rejects the context,
		// requester or profile. In that case neither callback will ever fire for this call.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMMedicalHistory.SDMMedicalHistoryGet _request = new SDMMedicalHistory.SDMMedicalHistoryGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		_request.branchID = branchID;
		// Code 356 comes back unchanged as requestCode in both callbacks, so the listener can tell
		// this reply apart from others. The branch ID and bForceLoad go through as given, with no
		// range check here.
		JSONWebService.doGetMedicalHistory(356, this, _request, bForceLoad);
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
