package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the shower plans of a floor in a date range; with a resident reference only that
 * resident's plans.
 */
public class RequestFetchShowerPlan extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchShowerPlan";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_StartDate = "StartDate";
	public static final String FIELD_EndDate = "EndDate";
	public static final String FIELD_FloorID = "FloorID";

	public String patientReferenceNo;
	public String startDate;
	public String endDate;
	public String floorID;

	/**
	 * The cache key of the reply's other filters; kept by the app, not sent.
	 */
	public transient String clientCacheOtherFilters;

	public RequestFetchShowerPlan(Context context, String patientReferenceNo, String startDate, String endDate, String floorID, String tokenId) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.startDate = startDate;
		this.endDate = endDate;
		this.floorID = floorID;
		this.tokenId = tokenId;
	}
}
