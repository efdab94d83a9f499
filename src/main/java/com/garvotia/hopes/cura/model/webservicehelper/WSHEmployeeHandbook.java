/*
 * Handles staff handbook calls that need no resident: listing handbooks (255), fetching one
 * document by ID (503), saving a batch of user mappings with a read status (504), and updating one
 * reader entry (505). The two reads pass request model objects and bForceLoad to JSONWebService.
 * The two writes build a payload from newPayload and send its string form. Every reply and error
 * returns to the requester through the inherited checks.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class WSHEmployeeHandbook extends WSHBase implements JSONWebServiceInterface {

	public static WSHEmployeeHandbook getInstance() {
		return new WSHEmployeeHandbook();
	}

	public void loadGetData(Context context, JSONWebServiceInterface requester, boolean bForceLoad) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// The list request is sent just as its constructor builds it from context, with no further
		// fields set.
		JSONWebService.doGetEmployeeHandbook(255, this, new SDMEmployeeHandbook.SDMEmployeeHandebookGet(context), bForceLoad);
	}

	public void loadGetHandBookDocumentData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, String documentID) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet _request = new SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet(context);
		_request.documentID = documentID;
		JSONWebService.doGetHandBookDocumentData(503, this, _request, bForceLoad);
	}

	public void saveStaffHandBookDocumentUserRecord(Context context, JSONWebServiceInterface requester, ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingListSave> handBookUserMappingList, int readStatus) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JsonObject payload = newPayload(context);
		// Gson turns the list into a JSON string, which is added as a string property, so it
		// travels as quoted text rather than as a nested array; an empty list becomes the string
		// [].
		payload.addProperty("HandBookUserMappingList", new Gson().toJson(handBookUserMappingList));
		payload.addProperty("ReadStatus", readStatus);
		// Writes take no bForceLoad, and their replies under 504 and 505 are relayed but not
		// cached.
		JSONWebService.doSaveHandBookUserMapping(504, this, payload.toString());
	}

	public void updateHandBookDocumentUserReader(Context context, JSONWebServiceInterface requester, int handBookID, String documentName, long handBookReaderID, int readStatus) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		JsonObject payload = newPayload(context);
		payload.addProperty("HandBookID", handBookID);
		payload.addProperty("DocumentName", documentName);
		payload.addProperty("HandBookReaderID", handBookReaderID);
		payload.addProperty("ReadStatus", readStatus);
		JSONWebService.doUpdateHandBookReader(505, this, payload.toString());
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Only the list reply is cached, via the save_JSON overload that takes no resident and a
		// final true, unlike the resident helpers' false.
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (255 == requestCode)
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
