package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the logged-in user's menu permissions of the tablet modules.
 */
public class RequestGetTabletUserPermission extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetTabletUserPermission";



	public RequestGetTabletUserPermission(Context context, String tokenId) {
		super(context);
		this.tokenId = tokenId;
	}
}
