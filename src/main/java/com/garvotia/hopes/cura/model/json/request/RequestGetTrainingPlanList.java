/*
 * Carries a staff user ID with the session token to the server.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches a staff member's upcoming training.
 */
public class RequestGetTrainingPlanList extends RequestWebservice {

	/**
	 * The path names GetUpcomingTrainingPlanList, not the class name, so search for this constant
	 * when tracing the call.
	 */
	public static final String METHOD_NAME = "/ResidentService.svc/GetUpcomingTrainingPlanList";

	public static final String FIELD_UserID = "UserID";

	public String userID;

	public RequestGetTrainingPlanList(Context context, String userID, String tokenId) {
		super(context);
		this.userID = userID;
		this.tokenId = tokenId;
	}
}
