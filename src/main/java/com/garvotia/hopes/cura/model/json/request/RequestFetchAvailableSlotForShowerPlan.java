package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the free slots of a floor's shower rooms in a date range.
 */
public class RequestFetchAvailableSlotForShowerPlan extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchAvailableSlotForShowerPlan";

	public static final String FIELD_StartDate = "StartDate";
	public static final String FIELD_EndDate = "EndDate";
	public static final String FIELD_FloorID = "FloorID";

	public String startDate;
	public String endDate;
	public String floorID;

	/**
	 * The cache key of the reply's other filters; kept by the app, not sent.
	 */
	public transient String clientCacheOtherFilters;

	public RequestFetchAvailableSlotForShowerPlan(Context context, String startDate, String endDate, String floorID, String tokenId) {
		super(context);
		this.startDate = startDate;
		this.endDate = endDate;
		this.floorID = floorID;
		this.tokenId = tokenId;
	}
}
