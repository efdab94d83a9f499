/*
 * Loads one MUST nutritional assessment record for a resident and caches the reply under that
 * record's ID. The load method stores the record ID on this instance and sends it with the
 * resident reference number. The response callback later reads that same field when saving.
 * Responses and errors are forwarded to the listener only when the base-class checks allow. An
 * instance holds one record ID at a time, so a later load on the same instance replaces it for any
 * reply that arrives afterwards.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMustNutritional extends WSHBase implements JSONWebServiceInterface {

	public static WSHMustNutritional getInstance() {
		return new WSHMustNutritional();
	}

	public void loadMustNutritional(Context context, JSONWebServiceInterface requester, boolean bForceLoad, PatientProfile residentProfile, int recordID) {
		// Nothing is sent, and the stored record ID is left as it was, when the base check fails.
		if (!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet _request = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// The chained assignment gives the request and the field the same string, so the value
		// sent and the value used for caching cannot differ. For example, recordID 7 becomes "7"
		// in both.
		_request.recordID = this.recordID = String.valueOf(recordID);
		JSONWebService.doGetAssessmentMUSTNutritionalGet(183, this, _request, bForceLoad);
	}

	/**
	 * Set only by loadMustNutritional. It stays null on an instance whose load never passed the
	 * base check.
	 */
	private String recordID;

	/**
	 * The save has no request-code test, so it runs for any reply reaching this helper, with
	 * recordID in the slot where other helpers pass cacheOtherFilter.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		if (canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, response, requestCode);
		// kept under the record ID that the list reads it by, as the other helpers keep theirs
		WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestCode, theResident, recordID, false);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	/**
	 * Errors are forwarded only, never cached.
	 */
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, ex);
	}
}
