/*
 * Reads a resident's fluid balance (code 303) and saves a daily intake target (code 511). The read
 * sends a request model whose PatientReferenceNo field is set from theResident. The save builds a
 * payload from newPayload with the resident number, the target and the date. Replies are relayed
 * when allowed, and only the read is cached, with theResident and cacheOtherFilter; errors are
 * only relayed.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHFluidBalance extends WSHBase implements JSONWebServiceInterface {

	public static WSHFluidBalance getInstance() {
		return new WSHFluidBalance();
	}

	public void loadFluidBalance(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMFluidBalance.SDMFluidBalanceGet _request = new SDMFluidBalance.SDMFluidBalanceGet(context);
		// This request model names its field PatientReferenceNo, unlike the residentRefNo of the
		// other resident requests.
		_request.PatientReferenceNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetFluidBalance(303, this, _request, bForceLoad);
	}

	/** bForceLoad is not used by a save. */
	public void saveDailyIntakeTarget(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int dailyIntakeTarget, String dailyIntakeDate) {
		// Returns before building the payload when the inherited check refuses.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		JsonObject payload = newPayload(context);
		payload.addProperty("PatientReferenceNo", theResident.getPatientReferenceNo());
		payload.addProperty("DailyIntakeTarget", dailyIntakeTarget);
		// dailyIntakeDate is sent under the key DailyIntakeTime exactly as the caller formatted
		// it; no parsing happens here.
		payload.addProperty("DailyIntakeTime", dailyIntakeDate);
		// Unlike the read, the save passes no bForceLoad, and its reply under 511 is never cached.
		JSONWebService.doSaveDailyIntakeTarget(511, this, payload.toString());
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (303 == requestCode)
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
