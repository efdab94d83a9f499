/*
 * Fetches a resident's dynamic form builder data for a requester: the menu of forms under request
 * code 615 and the records of one form between two dates under 616. Both loads pass the base-class
 * guard, take the reference number from theResident and register this helper as the callback,
 * whose replies and failures go on to the base listener. Only menu replies are cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLoadDynamicFormBuilder extends WSHBase implements JSONWebServiceInterface {

	public static WSHLoadDynamicFormBuilder getInstance() {
		return new WSHLoadDynamicFormBuilder();
	}

	public void loadDynamicFormBuilderMenus(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		// A refused guard ends the call with no request and no callback.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet _request = new SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetDynamicFormBuilderMenu(615, this, _request, bForceLoad);
	}

	public void loadDynamicFormBuilderRecords(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int formID, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMDynamicFormBuilder.SDMDynamicFormBuilderGet _request = new SDMDynamicFormBuilder.SDMDynamicFormBuilderGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		_request.formID = formID;
		// The dates are sent as the given strings, with no parsing or checking here.
		_request.startDate = startDate;
		_request.endDate = endDate;
		// 616 is not matched in onJSONResponse, so record replies are forwarded but never cached.
		JSONWebService.doGetDynamicFormBuilderRecords(616, this, _request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// A reply that canInvokeRequester refuses is not forwarded yet still reaches the cache
		// check, which keeps 615 replies with theResident and false.
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (615 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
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
