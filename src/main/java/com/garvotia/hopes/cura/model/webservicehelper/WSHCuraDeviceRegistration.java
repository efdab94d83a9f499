/*
 * Asks the server for this device's registration status by its device ID, sending a JSON payload
 * under code 213. For a valid reply with that code, onJSONResponse parses it with Gson into
 * RegistrationReply. When a Result is present, it stores that Result through
 * DataHelperDeviceRegistration before relaying the reply. Errors are only relayed.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

/**
 * Asks the server for this device's licence (request code 213, initial settings step 1). The
 * status the server answers is handed to DataHelperDeviceRegistration as it is; this helper
 * decides nothing about it.
 */
public class WSHCuraDeviceRegistration extends WSHBase implements JSONWebServiceInterface {

	private static final int REQUEST_CODE_DEVICE_REGISTRATION = 213;

	public static WSHCuraDeviceRegistration getInstance() {
		return new WSHCuraDeviceRegistration();
	}

	public void loadDeviceRegistrationStatus(Context context, JSONWebServiceInterface requester, boolean bForceLoad, String curaDeviceID) {
		// This check takes no resident, since only the device ID is sent.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JsonObject payload = newPayload(context);
		payload.addProperty("CuraDeviceID", curaDeviceID);
		// The payload goes out as a string rather than as a request model object.
		JSONWebService.doGetDeviceRegistrationStatus(REQUEST_CODE_DEVICE_REGISTRATION, this, payload.toString(), bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// The code is tested first, so a reply for any other code never reaches isResponseValid or
		// Gson.
		if (REQUEST_CODE_DEVICE_REGISTRATION == requestCode && isResponseValid(responseStatus, response)) {
			// Gson fills Status and Result by exact field name and ignores keys it does not know.
			RegistrationReply reply = new Gson().fromJson(response, RegistrationReply.class);
			// A null reply or missing Result leaves the stored status as it was, and the requester
			// is still told below.
			if (reply != null && reply.Result != null)
				DataHelperDeviceRegistration.setDeviceActivationStatus(reply.Result, true);
		}
		// The status is stored before the requester is notified, and storing does not depend on
		// this check.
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

	/** The reply: its status and the device's registration status. */
	private static class RegistrationReply {
		ResponseStatus Status;
		SDMDeviceRegistration.DeviceRegistrationStatus Result;
	}
}
