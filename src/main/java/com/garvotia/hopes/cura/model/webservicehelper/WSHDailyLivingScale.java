/*
 * Loads a resident's daily living scale records, either for all dates or for a given range, and
 * passes the outcome on. Each overload returns at once if canInvokeServiceReqeust refuses.
 * Otherwise it builds an SDMDailyLivingScaleGet with the reference number from the inherited
 * theResident field and sends it as request code 336, with this helper as callback. Replies come
 * back to onJSONResponse, which forwards them to getListener() when allowed and caches code 336
 * replies; errors go to onJSONError.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDailyLivingScale extends WSHBase implements JSONWebServiceInterface {
	
	
	/** return an object, pretending like a singleton
	 * @return an object of the class
	 */
	public static  WSHDailyLivingScale getInstance(){
		// Constructs a new helper on every call rather than reusing one.
		return new WSHDailyLivingScale();
	}
	
	
	
	/** Daily living scale webservice **/
	public void loadDailyLivingScaleGetData(Context context, JSONWebServiceInterface requester, boolean showDialog, PatientProfile residentProfile){
		
		if(!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		
		SDMDailyLivingScale.SDMDailyLivingScaleGet _request = new SDMDailyLivingScale.SDMDailyLivingScaleGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetDailyLivingScaleDetails(336, this, _request, showDialog);
	}
	
	public void loadDailyLivingScaleGetData(Context context, JSONWebServiceInterface requester, boolean showDialog, PatientProfile residentProfile, String StartDate, String EndDate){
		
		if(!canInvokeServiceReqeust(context, requester, residentProfile))
			return;
		
		SDMDailyLivingScale.SDMDailyLivingScaleGet _request = new SDMDailyLivingScale.SDMDailyLivingScaleGet(context);
		_request.residentRefNo = theResident.getPatientReferenceNo();
		// The range is copied into the request as given; both overloads share code 336, so a reply
		// carries no sign of which overload made the request.
		_request.startDate = StartDate;
		_request.endDate = EndDate;
		JSONWebService.doGetDailyLivingScaleDetails(336, this, _request, showDialog);
	}
	
	
	
	
	

	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String responseObj, int requestCode) {
		if(canInvokeRequester(responseStatus))
			getListener().onJSONResponse(responseStatus, responseObj, requestCode);
		// Tested apart from canInvokeRequester, so the reply is cached even when it was not
		// forwarded.
		if(336 == requestCode)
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
