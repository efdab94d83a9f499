/*
 * Fetches the dynamic part of a resident's care plan and relays the reply. loadDynamicCarePlan
 * runs the canInvokeServiceReqeust guard, fills an SDMDynamicCarePlanGet and submits it as request
 * code 217. onJSONResponse forwards the reply when canInvokeRequester allows and, for code 217,
 * also saves it through WebServiceCacheSaveHelper.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHCarePlan  extends WSHBase implements JSONWebServiceInterface {
	
	public static WSHCarePlan getInstance(){
		// Each call returns a newly built helper.
		return new WSHCarePlan();
	}
	
	//Note: Returns only the dynamic part of the careplan
	public void loadDynamicCarePlan(Context context, JSONWebServiceInterface requestor, boolean isSilentLoading, PatientProfile residentProfile)
	{
		if (!canInvokeServiceReqeust(context, requestor, residentProfile)) {
			return;
		}
		SDMCarePlanContainer.SDMDynamicCarePlanGet _requester = new SDMCarePlanContainer.SDMDynamicCarePlanGet(context);
		// Unlike the sibling helpers, this one passes the reference number through
		// CommonFunctions.convertToString before storing it in the request.
		_requester.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		JSONWebService.doGetDynamicCarePlan(217, this, _requester, isSilentLoading);
	}
	
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String responseObj, int requestCode) {
		if(canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, responseObj, requestCode);
		// Caching runs after and apart from the forward check, so a 217 reply is saved even when
		// the listener was skipped.
		if(217 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, responseObj, requestCode, theResident, "", false);
	}

	@Override
	public void onJSONParse(int requestCode, Response dataObj) {


	}
	
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiEx) {
		if(canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestCode, mobiEx);
	}

}
