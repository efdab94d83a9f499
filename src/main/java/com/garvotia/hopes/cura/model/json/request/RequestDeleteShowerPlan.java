/*
 * Holds the token and record ID for deleting a shower plan; the ID is stored as given.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Deletes a shower plan.
 */
public class RequestDeleteShowerPlan extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/DeleteShowerPlan";

	/**
	 * Name of the recordID field, capitalised.
	 */
	public static final String FIELD_RecordID = "RecordID";

	public String recordID;

	public RequestDeleteShowerPlan(Context context, String tokenId, String recordID) {
		super(context);
		this.tokenId = tokenId;
		this.recordID = recordID;
	}
}
