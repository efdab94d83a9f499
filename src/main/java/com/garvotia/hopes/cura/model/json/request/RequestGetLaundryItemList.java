/*
 * Carries a provider ID and an active filter, both as strings, with the session token to the
 * GetLaundryItemList call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the items of a laundry provider; IsActive "1" asks for the active ones.
 */
public class RequestGetLaundryItemList extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetLaundryItemList";

	public static final String FIELD_LaundryProviderID = "LaundryProviderID";
	public static final String FIELD_IsActive = "IsActive";

	public String laundryProviderID;
	/**
	 * Kept as a string, so the flag holds exactly what the caller passes, such as "1"; nothing
	 * here checks it.
	 */
	public String isActive;

	public RequestGetLaundryItemList(Context context, String tokenId, String laundryProviderID, String isActive) {
		super(context);
		this.tokenId = tokenId;
		this.laundryProviderID = laundryProviderID;
		this.isActive = isActive;
	}
}
