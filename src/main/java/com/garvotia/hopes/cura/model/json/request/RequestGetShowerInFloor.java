/*
 * Carries a floor ID with the session token to the GetShowerInFloor call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the shower rooms of a floor.
 */
public class RequestGetShowerInFloor extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetShowerInFloor";

	public static final String FIELD_FloorID = "FloorID";

	public String floorID;

	/**
	 * The floor ID comes first and the token last among the arguments.
	 */
	public RequestGetShowerInFloor(Context context, String floorID, String tokenId) {
		super(context);
		this.floorID = floorID;
		this.tokenId = tokenId;
	}
}
