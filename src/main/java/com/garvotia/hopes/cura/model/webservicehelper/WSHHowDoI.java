package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHHowDoI extends WSHBase implements JSONWebServiceInterface {

	public static WSHHowDoI getInstance() {
		return new WSHHowDoI();
	}

	public void loadHowDoISearch(Context context, JSONWebServiceInterface requester, boolean bForceLoad) {
		// The guard without a resident is used, as none of these calls takes one.
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JSONWebService.doGetHowDoI(231, this, new SDMHowDoI.SDMHowDoIGet(context), bForceLoad);
	}

	public void loadMyDraft(Context context, JSONWebServiceInterface requester) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// Unlike the search, the drafts load takes no force-load flag.
		JSONWebService.doGetHowDoIMyDraft(232, this, new SDMHowDoI.SDMHowDoIMyDraftGet(context));
	}

	public void deleteHowDoI(Context context, JSONWebServiceInterface requester, int howDoIID) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JsonObject payload = newPayload(context);
		// The id is added as a number, so howDoIID 12 is sent as "HowDoIID":12 inside the payload
		// string.
		payload.addProperty("HowDoIID", howDoIID);
		JSONWebService.doDeleteHowDoI(234, this, payload.toString());
	}

	public void deleteAttachment(Context context, JSONWebServiceInterface requester, int attachmentID) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JsonObject payload = newPayload(context);
		payload.addProperty("AttachmentID", attachmentID);
		JSONWebService.doDeleteHowDoIAttachment(235, this, payload.toString());
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Only search replies are cached, with no resident and true, unlike the resident helpers
		// that pass theResident and false; draft and delete replies are only forwarded.
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (231 == requestCode)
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
