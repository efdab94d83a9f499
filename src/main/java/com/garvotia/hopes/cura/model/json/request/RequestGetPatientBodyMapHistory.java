/*
 * Asks the GetPatientBodyMapHistory call for one body position over a start and end date, held as
 * strings, with the session token.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the body map history of one body position in a date range.
 */
public class RequestGetPatientBodyMapHistory extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPatientBodyMapHistory";

	public static final String FIELD_Position = "Position";
	public static final String FIELD_StartDate = "StartDate";
	public static final String FIELD_EndDate = "EndDate";

	public String position;
	public String startDate;
	public String endDate;

	/**
	 * No date parsing or range check happens here; the three strings go into the fields unchanged.
	 */
	public RequestGetPatientBodyMapHistory(Context context, String position, String startDate, String endDate, String tokenId) {
		super(context);
		this.position = position;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenId = tokenId;
	}
}
