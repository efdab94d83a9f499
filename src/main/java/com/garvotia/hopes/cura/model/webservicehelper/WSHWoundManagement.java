/*
 * Loads wound data through JSONWebService: a resident's dressings (198), cognitively impaired
 * (207) and cognitively intact (204) data, and a primary dressing master list (200) that is not
 * tied to a resident. Every request names this helper as callback, so all four replies share
 * onJSONResponse and onJSONError. Those forward to getListener() when the base checks allow, then
 * choose the cache write by request code.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHWoundManagement extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Every call hands back a new helper, never a shared one.
	 */
	public static WSHWoundManagement getInstance() {
		return new WSHWoundManagement();
	}

	public void loadWoundDressingData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		// A refused check returns early, so the requester gets no callback for this load.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMWoundManagement.SDMWoundDressingGet _request = new SDMWoundManagement.SDMWoundDressingGet(context);
		// The reference number is read from the inherited theResident field, not from the
		// residentProfile argument.
		_request.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetWoundDressing(198, this, _request, bForceLoad);
	}

	/**
	 * No resident is involved, so the two-argument check is used and no reference number is set.
	 */
	public void loadPrimaryDressingMaster(Context context, JSONWebServiceInterface requester, boolean bForceLoad) {
		if (!canInvokeServiceReqeust(context, requester))
			return;
		// The request object is built inline because it carries nothing beyond the context.
		JSONWebService.doGetPrimaryDressingMaster(200, this, new SDMWoundManagement.SDMPrimaryDressingMasterGet(context), bForceLoad);
	}

	public void loadCognitivelyImpairedData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMWoundManagement.SDMCognitivelyImpairedGet _request = new SDMWoundManagement.SDMCognitivelyImpairedGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// Code 207 is matched in onJSONResponse to cache this reply under the resident.
		JSONWebService.doGetCognitivelyImpaired(207, this, _request, bForceLoad);
	}

	public void loadCognitivelyIntactData(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile) {
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMWoundManagement.SDMCognitivelyIntactGet _request = new SDMWoundManagement.SDMCognitivelyIntactGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// Code 204 is matched in onJSONResponse in the same way.
		JSONWebService.doGetCognitivelyIntact(204, this, _request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// Reads are cached after, and whether or not, the requester was told.
		if (198 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
		// The master list is saved without theResident and with true instead of false, unlike the
		// three resident-bound replies.
		if (200 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, cacheOtherFilter, true);
		// The four request codes are distinct, so at most one of these independent ifs matches. An
		// unmatched code is forwarded but not cached.
		if (207 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
		if (204 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, cacheOtherFilter, false);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		// Errors from any of the four requests pass through this one method and are never cached.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, ex);
	}
}
