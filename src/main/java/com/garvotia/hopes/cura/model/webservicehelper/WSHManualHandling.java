/*
 * Fetches one resident's manual handling assessment under request code 247 for a requester. The
 * load passes the base-class guard with the resident profile, sets residentRefNo from theResident
 * and registers this helper as the callback. Replies reach the base listener when
 * canInvokeRequester accepts their status and are then cached with theResident; failures go on
 * when canInvokeRequesterForFailure allows.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHManualHandling extends WSHBase implements JSONWebServiceInterface {

	public static WSHManualHandling getInstance() {
		return new WSHManualHandling();
	}

	public void loadManualHandlingGetData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		// A refused guard ends the call with no request and no callback.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMManualHandling.SDMAssessmentManualHandlingGet _request = new SDMManualHandling.SDMAssessmentManualHandlingGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// 247 must match the code checked in onJSONResponse, or replies stop being cached.
		JSONWebService.doGetAssessmentManualHandling(247, this, _request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (247 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
	}

	/**
	 * Does nothing; the requester receives the raw JSON string instead.
	 */
	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, ex);
	}
}
