/*
 * Each load passes the two-argument guard and registers this helper as the callback, so every
 * reply is handled here before the requester sees it. Master lookup replies never reach the
 * requester's onJSONResponse: they are stored and reported as a parse with a null Response, or
 * reported as an error. Label and basic-info replies are stored first when valid and then
 * forwarded like any other reply, so storage finishes before the requester is told.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.Gson;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * The data the initial settings download once: the master lookups (request code 2, stored in
 * MasterLookupSQLiteHelper, then reported through onJSONParse), the app's basic information (191,
 * whose auto-lock time and cleaning interval are kept in SharedPreferenceUtils) and the client's
 * dynamic labels (154, stored in ClientDynamicLabelSQLiteHelper).
 */
public class WSHMasterData extends WSHBase implements JSONWebServiceInterface {

	/**
	 * These codes route replies in onJSONResponse, so a load and its branch there must use the
	 * same value.
	 */
	private static final int REQUEST_CODE_MASTER_LOOKUP = 2;
	private static final int REQUEST_CODE_APP_BASIC_INFO = 191;
	private static final int REQUEST_CODE_DYNAMIC_LABELS = 154;

	public static WSHMasterData getInstance() {
		return new WSHMasterData();
	}

	public void loadMasterLookup(Context context, JSONWebServiceInterface requester) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JSONWebService.doGetMasterLookup(REQUEST_CODE_MASTER_LOOKUP, this, newPayload(context).toString(), true);
	}

	public void loadAppBasicInfo(Context context, JSONWebServiceInterface requester) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// Unlike the other two loads, this one passes an empty first string and a request object
		// instead of a payload string.
		JSONWebService.doGetAppBasicInfo("", REQUEST_CODE_APP_BASIC_INFO, this, new SDMAppBasicInfo.SDMAppBasicInfoGet(context));
	}

	public void loadClientDynamicLabels(Context context, JSONWebServiceInterface requester) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JSONWebService.doGetClientDynamicLabels(REQUEST_CODE_DYNAMIC_LABELS, this, newPayload(context).toString(), true);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (REQUEST_CODE_MASTER_LOOKUP == requestCode) {
			// A null reply from Gson or a missing Result falls through to the error report below.
			if (isResponseValid(responseStatus, response)) {
				MasterLookupReply reply = new Gson().fromJson(response, MasterLookupReply.class);
				if (reply != null && reply.Result != null) {
					new MasterLookupSQLiteHelper(theContext).saveMasterLookupList(reply.Result);
					// Success is signalled as onJSONParse with a null Response, gated by the
					// failure check, so the callback carries no data, only word that
					// saveMasterLookupList has returned.
					if (canInvokeRequesterForFailure())
						getListener().onJSONParse(requestCode, null);
					return;
				}
			}
			// Any reply that isResponseValid rejects or that has no Result ends here with a null
			// exception, and the return keeps it out of the forwarding below.
			if (canInvokeRequesterForFailure())
				getListener().onJSONError(responseStatus, requestCode, null);
			return;
		}
		// Labels are stored only when the reply is valid and Result is present; either way the
		// reply still reaches the forwarding at the end.
		if (REQUEST_CODE_DYNAMIC_LABELS == requestCode && isResponseValid(responseStatus, response)) {
			DynamicLabelReply reply = new Gson().fromJson(response, DynamicLabelReply.class);
			if (reply != null && reply.Result != null)
				new ClientDynamicLabelSQLiteHelper(theContext).saveDynamicLabelList(reply.Result);
		}
		if (REQUEST_CODE_APP_BASIC_INFO == requestCode && isResponseValid(responseStatus, response)) {
			SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate reply = new Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
			if (reply != null && reply.Result != null) {
				// The two intervals are stored as received in Result, before the page-load check
				// runs.
				SharedPreferenceUtils.setDeviceAutoLockTimeInMinutes(reply.Result.DeviceAutoLockInMinutes);
				SharedPreferenceUtils.setDeviceCleaningTimeinMinutes(reply.Result.DeviceCleaningIntervalInMinutes);
				// the lock check caches the lock time and the login state until a page load
				SessionValidationHelper.handlePageLoad(theContext);
			}
		}
		// Label and basic-info replies, and any other code, are forwarded only after the storage
		// above, subject to canInvokeRequester.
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

	/** The master lookup reply. */
	private static class MasterLookupReply {
		/**
		 * Gson fills fields by name, so Status and Result must keep the spelling of the JSON keys.
		 */
		ResponseStatus Status;
		ArrayList<MasterLookup> Result;
	}

	/** The dynamic label reply. */
	private static class DynamicLabelReply {
		ResponseStatus Status;
		ArrayList<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> Result;
	}
}
