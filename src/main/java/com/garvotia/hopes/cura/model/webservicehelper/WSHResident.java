/*
 * Loads the resident list through the web service and caches the reply. Unlike the per-resident
 * helpers, it uses the two-argument base check, which takes no profile. The request is built from
 * the context alone, with no fields set here. Replies coded 175 go to a save_JSON overload that
 * takes no resident and passes true where the per-resident helpers pass false.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResident extends WSHBase implements JSONWebServiceInterface {

	public static WSHResident getInstance() {
		return new WSHResident();
	}

	public void loadResidentForBranch(Context context, JSONWebServiceInterface requester, boolean bForceLoad) {
		// Returns with no request and no later callback when the context or requester is rejected.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// bForceLoad passes through unchanged. Code 175 is the value onJSONResponse checks before
		// caching.
		JSONWebService.doGetResidentList(175, this, new SDMResidentDetailsContainer.SDMResidentProfileListGet(context), bForceLoad);
	}

	/**
	 * The save uses only the status, body, code and base-class filter, because this list is not
	 * tied to one resident. Other codes are only forwarded.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (175 == requestCode)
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
