/*
 * Loads a resident's completed to-do list under code 314, for a status and date range the caller
 * chooses. The helper builds its own request, copying those filters from the caller's object and
 * the resident number from theResident. Replies and errors go back to the requester through the
 * inherited checks, and nothing is cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHCompletedToDoList extends WSHBase implements JSONWebServiceInterface {

	public static WSHCompletedToDoList getInstance() {
		return new WSHCompletedToDoList();
	}

	/** The caller fills the status and dates of theRequest; the resident is set here. */
	public void loadCompletedToDoList(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, SDMCompletedToDoList.SDMCompletedToDoListGet theRequest) {
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		// A fresh request is built rather than sending theRequest, so only the three fields copied
		// below travel from it; theRequest must be non-null once the check passes.
		SDMCompletedToDoList.SDMCompletedToDoListGet _request = new SDMCompletedToDoList.SDMCompletedToDoListGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		_request.status = theRequest.status;
		_request.startDate = theRequest.startDate;
		_request.endDate = theRequest.endDate;
		JSONWebService.doGetCompletedToDoList(314, this, _request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// No cache write follows, unlike the resident form helpers.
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
