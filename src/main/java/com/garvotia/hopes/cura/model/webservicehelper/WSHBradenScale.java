/*
 * Requests a resident's Braden scale assessments and relays the server reply. Each load overload
 * returns without a request when the inherited canInvokeServiceReqeust guard refuses. Otherwise it
 * builds an SDMAssessmentBradenScaleGet carrying the reference number from the inherited
 * theResident field, plus dates in the second overload, and submits it as request code 245.
 * onJSONResponse matches the same code 245 to decide whether to cache the reply.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHBradenScale extends WSHBase implements JSONWebServiceInterface {
	
	public static WSHBradenScale getInstance(){
		// Builds a new helper each time it is called.
		return new WSHBradenScale();
	}

	public void loadBradenScaleGetData(Context context, JSONWebServiceInterface requestor, boolean isSilentLoading, PatientProfile residentProfile)
	{
		if (!canInvokeServiceReqeust(context, requestor, residentProfile)) {
			return;
		}
		SDMBradenScale.SDMAssessmentBradenScaleGet _requester = new SDMBradenScale.SDMAssessmentBradenScaleGet(context);
		_requester.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetAssessmentBradenScaleGet(245, this, _requester, isSilentLoading);
	}
	
	
	public void loadBradenScaleGetData(Context context, JSONWebServiceInterface requestor, boolean isSilentLoading, PatientProfile residentProfile,String startDate,String endDate)
	{
		if (!canInvokeServiceReqeust(context, requestor, residentProfile)) {
			return;
		}
		SDMBradenScale.SDMAssessmentBradenScaleGet _requester = new SDMBradenScale.SDMAssessmentBradenScaleGet(context);
		_requester.residentRefNo = theResident.getPatientReferenceNo();
		// Dates go into the request as given; nothing here checks their format or that the start
		// comes before the end.
		_requester.startDate = startDate;
		_requester.endDate = endDate;
		JSONWebService.doGetAssessmentBradenScaleGet(245, this, _requester, isSilentLoading);
	}
	

	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String responseObj, int requestCode) {
		if(canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, responseObj, requestCode);
		// This check is independent of the listener test above, so a 245 reply reaches save_JSON
		// even when it was not forwarded, while replies with other codes are forwarded but not
		// cached.
		if(245 == requestCode)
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
