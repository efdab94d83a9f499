/*
 * Loads a resident's daily life activity for one month and branch under code 309 and relays the
 * raw reply or error to the requester. Nothing is cached for this code, so every load goes through
 * JSONWebService with the caller's bForceLoad.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDailyLifeActivity extends WSHBase implements JSONWebServiceInterface {

	public static WSHDailyLifeActivity getInstance() {
		return new WSHDailyLifeActivity();
	}

	public void loadDailyLifeActivity(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int year, int month, int branchID) {
		// Returns early when the inherited check refuses, leaving the request unsent.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMDailyLifeActivity.SDMDailyLifeActivityGet _request = new SDMDailyLifeActivity.SDMDailyLifeActivityGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// year, month and branchID are copied as given, with no range check in this helper.
		_request.year = year;
		_request.month = month;
		_request.branchID = branchID;
		JSONWebService.doGetDailyLifeActivity(309, this, _request, bForceLoad);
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
		// Failures skip any cache and reach the requester only when canInvokeRequesterForFailure
		// allows.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, ex);
	}
}
