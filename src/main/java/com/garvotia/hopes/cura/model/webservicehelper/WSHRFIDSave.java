/*
 * Sends a caller-built request that saves a patient RFID record and relays the outcome to the
 * listener. The two-argument base check takes only the context and requester, so no resident
 * profile is involved. The service call has no force-load flag. Replies and errors pass through
 * this helper's callbacks and are not cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHRFIDSave extends WSHBase implements JSONWebServiceInterface {

	public static WSHRFIDSave getInstance() {
		return new WSHRFIDSave();
	}

	/** The caller builds the request. */
	public void saveRFID(Context context, JSONWebServiceInterface requester, SDMRFIDSave.SDMSavePatientRFID request) {
		// If the check fails the request is dropped, and the caller gets no callback.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// The request goes to the service as given, so its fields must already be filled. Code 544
		// returns as requestCode.
		JSONWebService.doSavePatientRFID(544, this, request);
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
