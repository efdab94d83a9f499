package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * Base of the WSHx helpers. A helper remembers the requester, its context and the resident of one
 * request, is itself the callback of the call it makes, and forwards the reply to the requester.
 */
public class WSHBase {

	protected Context theContext;
	protected PatientProfile theResident;
	/** The extra cache key a helper saves its replies under; "" when the request has none. */
	protected String cacheOtherFilter = "";
	private JSONWebServiceInterface listener;

	/**
	 * Remembers the context and requester of a request that concerns no resident. A request is
	 * made only with both.
	 */
	protected boolean canInvokeServiceReqeust(Context context, JSONWebServiceInterface requester) {
		theContext = context;
		listener = requester;
		return context != null && requester != null;
	}

	/** As above, for a request about one resident, which it needs too. */
	protected boolean canInvokeServiceReqeust(Context context, JSONWebServiceInterface requester, PatientProfile residentProfile) {
		theResident = residentProfile;
		return canInvokeServiceReqeust(context, requester) && residentProfile != null;
	}

	/** A reply is forwarded when there is a requester and a status to hand over. */
	protected boolean canInvokeRequester(ResponseStatus responseStatus) {
		return listener != null && responseStatus != null;
	}

	protected boolean canInvokeRequesterForFailure() {
		return listener != null;
	}

	public JSONWebServiceInterface getListener() {
		return listener;
	}

	/**
	 * The payload of a call that has no request model, started with the two keys every payload
	 * begins with (see JSONWebServiceKotlin).
	 */
	protected static JsonObject newPayload(Context context) {
		return newPayload(SharedPreferenceUtils.getTokenId(context));
	}

	/** As above, made with another user's token. */
	protected static JsonObject newPayload(String tokenId) {
		JsonObject payload = new JsonObject();
		payload.addProperty("TokenID", tokenId);
		payload.addProperty("ClientTypeID", "1");
		return payload;
	}

	/** A successful status with a non-empty reply. */
	public static boolean isResponseValid(ResponseStatus responseStatus, String response) {
		return responseStatus != null && responseStatus.isSuccess() && !CommonFunctions.isNullOrEmpty(response);
	}
}
