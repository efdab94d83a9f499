/*
 * Fetches the location master list under request code 305 for a requester, with no resident
 * involved. The load passes the two-argument guard and registers this helper as the callback;
 * replies go to the base listener when canInvokeRequester accepts them and are then cached, and
 * failures go on when canInvokeRequesterForFailure allows.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLocationMaster extends WSHBase implements JSONWebServiceInterface {

	public static WSHLocationMaster getInstance() {
		return new WSHLocationMaster();
	}

	public void loadLocationMaster(Context context, JSONWebServiceInterface requester, boolean bForceLoad) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// 305 must match the code checked in onJSONResponse for the reply to be cached.
		JSONWebService.doGetLocationMaster(305, this, new SDMLocationMaster.SDMLocationMasterGet(context), bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (305 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, cacheOtherFilter, true);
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
