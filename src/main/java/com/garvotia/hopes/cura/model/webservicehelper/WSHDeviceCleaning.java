/*
 * Reads and saves cleaning records for a device identified by a string. The full history (223) and
 * the last cleaning (222) use the same request model and differ only in the service call. A save
 * (224) sends the caller's request as is. For either read, a valid reply is parsed and sorted with
 * SortHelper.DeviceCleaningDescending, and its first entry's CleanedDateTime is stored in shared
 * preferences. The options menu is then invalidated before the requester is told, and errors are
 * only relayed.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.Collections;

public class WSHDeviceCleaning extends WSHBase implements JSONWebServiceInterface {

	public static WSHDeviceCleaning getInstance() {
		return new WSHDeviceCleaning();
	}

	public void loadDeviceAllCleaningHistory(Context context, JSONWebServiceInterface requester, boolean bForceLoad, String deviceIdentifier) {
		// These checks take no resident, as only the device identifier is sent.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		SDMDeviceCleaning.SDMGetDeviceCleaningHistory _request = new SDMDeviceCleaning.SDMGetDeviceCleaningHistory(context);
		_request.deviceIdentifier = deviceIdentifier;
		JSONWebService.doGetDeviceCleaningHistory(223, this, _request, bForceLoad);
	}

	public void loadDeviceLastCleaningHistory(Context context, JSONWebServiceInterface requester, boolean bForceLoad, String deviceIdentifier) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		SDMDeviceCleaning.SDMGetDeviceCleaningHistory _request = new SDMDeviceCleaning.SDMGetDeviceCleaningHistory(context);
		_request.deviceIdentifier = deviceIdentifier;
		JSONWebService.doGetDeviceLastCleaningHistory(222, this, _request, bForceLoad);
	}

	public void saveDeviceCleaning(Context context, JSONWebServiceInterface requester, SDMDeviceCleaning.SDMSaveDeviceCleaningRequest request) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// The caller's request goes out unchanged and with no bForceLoad; its reply is only
		// relayed.
		JSONWebService.doSaveDeviceCleaning(224, this, request);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// the latest cleaning is kept for the cleaning-due check of the options menu, which is rebuilt
		if ((requestCode == 222 || requestCode == 223) && isResponseValid(responseStatus, response)) {
			SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate reply = new Gson().fromJson(response, SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate.class);
			// An empty or missing Result keeps the stored time unchanged, yet the menu is still
			// invalidated below.
			if (reply != null && reply.Result != null && !reply.Result.isEmpty()) {
				// The list is sorted in place and index 0 is taken afterwards, so the stored time
				// comes from whichever entry the comparator puts first.
				Collections.sort(reply.Result, new SortHelper.DeviceCleaningDescending());
				SharedPreferenceUtils.setLastDeviceCleaningTimeServerFormat(reply.Result.get(0).CleanedDateTime);
			}
			// When theContext is not an Activity, the menu is left as it is and no error is
			// raised.
			if (theContext instanceof Activity)
				((Activity) theContext).invalidateOptionsMenu();
		}
		// The requester is told only after the stored time and menu are updated.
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
