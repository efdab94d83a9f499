/*
 * Carries a grooming service ID and the session token, which Request holds, to the
 * GetGroomingServiceItem call of the resident service.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the grooming services; GroomingServiceID "0" asks for all of them.
 */
public class RequestGetGroomingServiceItem extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetGroomingServiceItem";

	public static final String FIELD_GroomingServiceID = "GroomingServiceID";

	public String groomingServiceID;

	/**
	 * Takes the ID before the token, the reverse of the laundry requests, which take the token
	 * first.
	 */
	public RequestGetGroomingServiceItem(Context context, String groomingServiceID, String tokenId) {
		super(context);
		this.groomingServiceID = groomingServiceID;
		this.tokenId = tokenId;
	}
}
