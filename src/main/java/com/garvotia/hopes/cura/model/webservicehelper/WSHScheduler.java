/*
 * Reads and writes staff schedules through JSONWebService, identified by a caller-supplied token
 * rather than a resident. Loads go out under request code 301 and saves under 302, both with this
 * helper as callback. Replies come back to onJSONResponse or onJSONError here and are forwarded to
 * getListener() when the base checks allow. Neither kind of reply is cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHScheduler extends WSHBase implements JSONWebServiceInterface {

	public static WSHScheduler getInstance() {
		return new WSHScheduler();
	}

	/** Made with the token of the staff member who logged in at the attendance screen. */
	public void loadStaffSchedules(Context context, JSONWebServiceInterface requester, String tokenId, boolean bForceLoad, String startDate, String endDate) {
		// Only the two-argument check is used, since neither schedule call involves a resident.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		SDMScheduler.SDMGetStaffSchedules _request = new SDMScheduler.SDMGetStaffSchedules(context);
		_request.tokenId = tokenId;
		_request.startDate = startDate;
		_request.endDate = endDate;
		// startDate and endDate are passed on as given, with no parsing or ordering check here.
		JSONWebService.doGetStaffSchedules(301, this, _request, bForceLoad);
	}

	public void saveStaffSchedules(Context context, JSONWebServiceInterface requester, String tokenId, int shiftID, String eventCode, String location, String latitude, String longitude, String remarks) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// The fields below are added after whatever newPayload puts in for the token. Gson's
		// addProperty turns a null String into JSON null rather than skipping the field. For
		// example, remarks = null is sent as "Remarks":null.
		JsonObject payload = newPayload(tokenId);
		payload.addProperty("ShiftID", shiftID);
		payload.addProperty("EventCode", eventCode);
		payload.addProperty("Location", location);
		payload.addProperty("Latitude", latitude);
		payload.addProperty("Longitude", longitude);
		payload.addProperty("Remarks", remarks);
		// Saves send the serialized JSON string and take no force-load flag, unlike the load call.
		JSONWebService.doSaveStaffSchedule(302, this, payload.toString());
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// No cache write follows, so a 301 reply is never saved for later.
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
