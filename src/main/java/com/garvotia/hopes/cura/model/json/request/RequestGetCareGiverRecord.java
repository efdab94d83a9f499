package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the carers that can be put on a shower plan.
 */
public class RequestGetCareGiverRecord extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetCareGiverRecord";



	public RequestGetCareGiverRecord(Context context, String tokenId) {
		super(context);
		this.tokenId = tokenId;
	}
}
