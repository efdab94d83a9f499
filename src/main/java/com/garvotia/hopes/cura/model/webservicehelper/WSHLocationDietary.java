/*
 * Fetches dietary data for a branch and ward under request code 306 for a requester. The load
 * passes the guard without a resident and registers this helper as the callback; replies are
 * forwarded when canInvokeRequester accepts them and failures when canInvokeRequesterForFailure
 * does. Nothing is cached and no force-load flag is taken.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLocationDietary extends WSHBase implements JSONWebServiceInterface {

	public static WSHLocationDietary getInstance() {
		return new WSHLocationDietary();
	}

	/** A branch or ward of -1 means all of them. */
	public void loadLocationDietary(Context context, JSONWebServiceInterface requester, int branchID, int wardID) {
		// Returns with no request or callback when the guard refuses.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		SDMLocationDietaryContainer.SDMLocationDietaryGet _request = new SDMLocationDietaryContainer.SDMLocationDietaryGet(context);
		_request.branchID = branchID;
		// Both ids are sent as given, so branch 3 with ward -1 asks for every ward of branch 3.
		_request.wardID = wardID;
		JSONWebService.doGetLocationDietary(306, this, _request);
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
