/*
 * Carries one shower plan record ID with the session token to the UpdateShowerPlanAsDone call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Marks a shower plan as done.
 */
public class RequestUpdateShowerPlanAsDone extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/UpdateShowerPlanAsDone";

	public static final String FIELD_RecordID = "RecordID";

	/**
	 * The record ID is a string here, while the shower plan reply returns it as a Long in Result.
	 */
	public String recordID;

	public RequestUpdateShowerPlanAsDone(Context context, String tokenId, String recordID) {
		super(context);
		this.tokenId = tokenId;
		this.recordID = recordID;
	}
}
