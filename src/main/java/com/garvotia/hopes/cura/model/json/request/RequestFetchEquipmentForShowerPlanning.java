package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the equipment that can be booked with a shower plan.
 */
public class RequestFetchEquipmentForShowerPlanning extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchEquipmentForShowerPlanning";



	public RequestFetchEquipmentForShowerPlanning(Context context, String tokenId) {
		super(context);
		this.tokenId = tokenId;
	}
}
