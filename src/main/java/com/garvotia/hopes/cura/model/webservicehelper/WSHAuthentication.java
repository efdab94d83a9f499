/*
 * Sends a user's new lock PIN to the server and passes the reply or error back through the
 * inherited listener. updateLoginUserPinLock uses the two-argument guard, which takes no resident,
 * and posts under request code 237. Unlike the assessment helpers, replies here are only forwarded
 * and never cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAuthentication;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHAuthentication extends WSHBase  implements JSONWebServiceInterface {
	
	public void updateLoginUserPinLock(Context context, JSONWebServiceInterface requester, int userId, String pinLockCode)
	{
		if(!this.canInvokeServiceReqeust(context, requester))
			return;
		
		SDMAuthentication.UpdateUserLockPin _request =  new SDMAuthentication.UpdateUserLockPin(context);
		_request.userID = userId;
		_request.lockPin = pinLockCode;
		
		// Code 237 is the value onJSONResponse and onJSONError receive back, and they relay it
		// unchanged.
		JSONWebService.doUpdateUserLockPin(237,this,_request);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String responseObj, int requestCode) {
		if (canInvokeRequester(responseStatus)) {
			getListener().onJSONResponse(responseStatus, responseObj, requestCode);
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response dataObj) {

	}
	
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiEx) {
		if (canInvokeRequesterForFailure()) {
			getListener().onJSONError(responseStatus, requestCode, mobiEx);
		}
	}


}
