package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.request.Request;

/**
 * Base of the JSON requests. The token, user id and context come from Request.
 */
public class RequestWebservice extends Request {

	public RequestWebservice(Context context) {
		super(context);
	}
}
