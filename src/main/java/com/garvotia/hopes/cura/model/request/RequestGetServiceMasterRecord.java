package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The services (consumables) that can be recorded.
 */
public class RequestGetServiceMasterRecord extends Request {

	public static final String METHOD_NAME = "GetServiceMasterRecord";

	public RequestGetServiceMasterRecord(Context context) {
		super(context);
	}
}
