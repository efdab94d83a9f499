/*
 * Loads a resident's repositioning list from the web service, forwards the reply to the listener,
 * and keeps the raw JSON in the local cache. The load method sends the resident reference number
 * and registers this helper as the callback. The service answers through onJSONResponse or
 * onJSONError here, and forwarding depends on the base-class checks. Replies coded 387 are also
 * saved under the resident and the base-class filter read at reply time.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHRepositioning extends WSHBase implements JSONWebServiceInterface {

	public static WSHRepositioning getInstance() {
		return new WSHRepositioning();
	}

	public void loadRepositioningGetData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		// Returns with nothing sent, and no callback to follow, when the base check fails.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		RequestBedSoreTurning.GetRepositioningList _request = new RequestBedSoreTurning.GetRepositioningList(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// Code 387 must stay in step with the caching test in onJSONResponse.
		JSONWebService.doGetRepositioningList(387, this, _request, bForceLoad);
	}

	/**
	 * For example, a reply coded 387 is saved even if canInvokeRequester returned false, while
	 * other codes are only forwarded.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (387 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	/**
	 * Errors reach the listener only, and are not cached.
	 */
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, ex);
	}
}
