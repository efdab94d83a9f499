/*
 * Stores the requester in listener on each load and passes each SOAP callback straight on to it,
 * adding one step of its own: caching successful replies. It does not extend WSHBase, so its only
 * guard is a null check and no status check stands between the server and the requester.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Loads the users of the logged-in branch over SOAP (request code 106). The requester gets the
 * reply, parses it itself (ParserGetUserListRecord) and hears of failures; the reply is cached.
 */
public class WSHLoadBranchUsers implements WebServiceInterface {

	public static final int REQUEST_CODE_USER_LIST = 106;

	/**
	 * Set by loadAllUsersinBranch and read by every callback, so a load must come before any
	 * reply.
	 */
	private WebServiceInterface listener;

	public static WSHLoadBranchUsers getInstance() {
		return new WSHLoadBranchUsers();
	}

	public void loadAllUsersinBranch(Context context, WebServiceInterface requester, boolean bForceLoad) {
		// A null context or requester ends the call with no request and no callback.
		if (context == null || requester == null)
			return;
		listener = requester;
		WebService.doGetUserListRecord(REQUEST_CODE_USER_LIST, this, new RequestGetUserListRecord(context), bForceLoad);
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive,
						   String rawResponse, int requestCode) {
		// Forwarded first and whatever the status, so failed replies reach the requester too.
		listener.onResponse(responseStatus, soapObject, soapPrimitive, rawResponse, requestCode);
		// The null test comes before isSuccess; only successful 106 replies are saved, with an
		// empty string and true as the last two arguments.
		if (REQUEST_CODE_USER_LIST == requestCode && responseStatus != null && responseStatus.isSuccess())
			WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, rawResponse, "", true);
	}

	@Override
	public void onParse(int requestCode, Response response) {
		listener.onParse(requestCode, response);
	}

	@Override
	public void onError(int requestCode, MobiException exception) {
		listener.onError(requestCode, exception);
	}
}
