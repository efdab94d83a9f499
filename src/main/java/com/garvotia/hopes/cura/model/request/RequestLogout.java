/*
 * Adds no parameters of its own to the Logout SOAP call, so only the inherited token and user id
 * are available to send.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestLogout extends Request {
	//Webservice Variables
	public static final String METHOD_NAME = "Logout";
	public static final String SOAP_ACTION  = NAMESPACE+SOAP_ACTION_SUFFIX+METHOD_NAME;
	
	public RequestLogout(Context context) {
		super(context);
	}
}
