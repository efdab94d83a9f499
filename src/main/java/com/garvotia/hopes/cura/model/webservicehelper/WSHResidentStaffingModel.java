/*
 * Loads a resident's staffing model history between two dates and relays the service's reply to
 * the listener. The load method copies the resident reference number and both date strings onto
 * the request and registers this helper as the callback. Responses and errors come back here and
 * are forwarded only when the base-class checks allow. Nothing from this service is cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResidentStaffingModel extends WSHBase implements JSONWebServiceInterface {

	public static WSHResidentStaffingModel getInstance() {
		return new WSHResidentStaffingModel();
	}

	public void loadStaffingModelHistory(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, String startDate, String endDate) {
		// A failed base check returns early, so no request goes out and no callback arrives.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMStaffingModel.SDMStaffingModelHistoryGet _request = new SDMStaffingModel.SDMStaffingModelHistoryGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		_request.startDate = startDate;
		_request.endDate = endDate;
		// The date strings are sent exactly as given, with no format or ordering check here. Code
		// 613 returns unchanged as requestCode in both callbacks.
		JSONWebService.doGetStaffingModelHistory(613, this, _request, bForceLoad);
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
