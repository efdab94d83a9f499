/*
 * Fetches a resident's assessment forms summary and relays the outcome to the caller. Either load
 * overload first runs the inherited canInvokeServiceReqeust guard. It then builds an
 * SDMAssessmentFormSummaryGet with the reference number from the inherited theResident field and
 * hands it to JSONWebService under request code 340, with this helper as callback. Replies come
 * back through onJSONResponse or onJSONError, which forward to getListener() only when the
 * inherited checks allow.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHAssessmentFormsSumamry extends WSHBase implements JSONWebServiceInterface{
	
	
	/** return an object, pretending like a singleton
	 * @return an object of the class
	 */
	public static WSHAssessmentFormsSumamry getInstance(){
		// Each call constructs a new helper instead of returning a shared one.
		return new WSHAssessmentFormsSumamry();
	}
	
	
	
	/** AssessmentFormsSummary listing webservice **/
	public void loadAssessmentFormsSummaryGetData(Context context, JSONWebServiceInterface requester, boolean showDialog, PatientProfile residentProfile){
		
		if(!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		
		SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet _request = new SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetAssessmentFormsSummaryDetails(340, this, _request, showDialog);
	}
	
	public void loadAssessmentFormsSummaryGetData(Context context, JSONWebServiceInterface requester, boolean showDialog, PatientProfile residentProfile, String StartDate, String EndDate){
		
		if(!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		
		SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet _request = new SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// Unlike the other overload, this one sets a date range; both use request code 340, so the
		// callbacks cannot tell which overload made the request.
		_request.startDate = StartDate;
		_request.endDate = EndDate;
		JSONWebService.doGetAssessmentFormsSummaryDetails(340, this, _request, showDialog);
	}
	
	
	
	
	

	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String responseObj, int requestCode) {
		if(canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, responseObj, requestCode);
		// Caching is checked separately from forwarding, so a 340 reply is passed to save_JSON
		// even when canInvokeRequester refused to forward it.
		if(340 == requestCode)
			WebServiceCacheSaveHelper.save_JSON(responseStatus, responseObj, requestCode, theResident, "",false);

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
