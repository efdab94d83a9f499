/*
 * Carries a staff user ID with the session token to the GetMyContactList call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches a staff member's contacts.
 */
public class RequestGetMyContactList extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetMyContactList";

	public static final String FIELD_UserID = "UserID";

	public String userID;

	/**
	 * The user ID comes before the token, as in RequestGetTrainingPlanList.
	 */
	public RequestGetMyContactList(Context context, String userID, String tokenId) {
		super(context);
		this.userID = userID;
		this.tokenId = tokenId;
	}
}
