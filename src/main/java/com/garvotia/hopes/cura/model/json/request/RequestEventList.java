package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the calendar events of a date range, of one resident when a reference is given, of one
 * branch when BranchID is not 0.
 */
public class RequestEventList extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetEventList";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_StartDate = "StartDate";
	public static final String FIELD_EndDate = "EndDate";
	public static final String FIELD_BranchID = "BranchID";

	public String patientReferenceNo;
	public String startDate;
	public String endDate;
	public int branchID;

	/**
	 * The cache key of the reply's other filters; kept by the app, not sent.
	 */
	public transient String clientCacheOtherFilters;

	public RequestEventList(Context context, String patientReferenceNo, String startDate, String endDate, String tokenId, int branchID) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenId = tokenId;
		this.branchID = branchID;
	}
}
