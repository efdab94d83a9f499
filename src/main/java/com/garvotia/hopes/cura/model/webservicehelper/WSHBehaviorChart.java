/*
 * Loads a resident's behaviour chart data, optionally limited to a date range, and hands the reply
 * to the requester. Both overloads stop early when the inherited canInvokeServiceReqeust check
 * fails. Otherwise they fill an SDMAssessmentBehaviorChartGet with the reference number from the
 * inherited theResident field and submit it under request code 251, with this helper as callback.
 * isSilentLoading is passed straight through to JSONWebService.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHBehaviorChart extends WSHBase implements JSONWebServiceInterface{
	
	public static WSHBehaviorChart getInstance(){
		// A fresh helper is built on every call.
		return new WSHBehaviorChart();
	}

	public void loadBehaviorChartGetData(Context context, JSONWebServiceInterface requestor, boolean isSilentLoading, PatientProfile residentProfile)
	{
		if (!canInvokeServiceReqeust(context, requestor, residentProfile)) {
			return;
		}
		SDMBehaviorChart.SDMAssessmentBehaviorChartGet _requester = new SDMBehaviorChart.SDMAssessmentBehaviorChartGet(context);
		_requester.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetAssessmentBehaviorChartGet(251, this, _requester, isSilentLoading);
	}
	
	public void loadBehaviorChartGetData(Context context, JSONWebServiceInterface requestor, boolean isSilentLoading, PatientProfile residentProfile,String startDate,String endDate)
	{
		if (!canInvokeServiceReqeust(context, requestor, residentProfile)) {
			return;
		}
		SDMBehaviorChart.SDMAssessmentBehaviorChartGet _requester = new SDMBehaviorChart.SDMAssessmentBehaviorChartGet(context);
		_requester.residentRefNo = theResident.getPatientReferenceNo();
		// startDate and endDate are passed through as given, with no check here on their format or
		// order.
		_requester.startDate = startDate;
		_requester.endDate = endDate;
		JSONWebService.doGetAssessmentBehaviorChartGet(251, this, _requester, isSilentLoading);
	}
	

	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String responseObj, int requestCode) {
		if(canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, responseObj, requestCode);
		// Runs whether or not the listener was called, so a code 251 reply is handed to save_JSON
		// for theResident after the forward attempt.
		if(251 == requestCode)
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
