/*
 * Sends only the session token, whose field comes from Request, to the GetLaundryProviderList
 * call; it takes no filter.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the laundry providers.
 */
public class RequestGetLaundryProviderList extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetLaundryProviderList";



	public RequestGetLaundryProviderList(Context context, String tokenId) {
		super(context);
		this.tokenId = tokenId;
	}
}
