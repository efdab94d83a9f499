/*
 * Fetches a resident's general risk assessment 2 data from the JSON web service for a requester:
 * the main list under request code 545 and the history of one main record under 546. Each load
 * passes the base-class guard, fills its request with the reference number from theResident and
 * registers this helper, not the requester, as the callback. Replies and failures come back here
 * and go on to the base listener when its checks allow.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHGeneralRiskAssessment2 extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Makes a new helper on every call rather than sharing one.
	 */
	public static WSHGeneralRiskAssessment2 getInstance() {
		return new WSHGeneralRiskAssessment2();
	}

	public void loadGeneralRiskAssessment2MainList(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		// When the guard refuses, the method returns without a request or any callback.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet _request = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet(context);
		_request.PatientReferenceNo = theResident.getPatientReferenceNo();
		// 545 must match the code checked in onJSONResponse, or main-list replies stop being
		// cached.
		JSONWebService.doGetGeneralRiskAssessment2List(545, this, _request, bForceLoad);
	}

	public void loadGeneralRiskAssessment2(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int mainRecordID) {
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get _request = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get(context);
		_request.PatientReferenceNo = theResident.getPatientReferenceNo();
		_request.recordId = mainRecordID;
		// Code 546 is not matched in onJSONResponse, so history replies are forwarded but not
		// cached.
		JSONWebService.doGetGeneralRiskAssessment2SubHistory(546, this, _request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// A reply refused by canInvokeRequester is not forwarded but still reaches the cache
		// check, which saves only 545 replies, passing theResident and false.
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (545 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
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
