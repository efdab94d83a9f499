package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the planned menus of a date range with the resident's bookings ("" for no resident).
 * DetailFlag Y asks for each day's meals too.
 */
public class RequestGetPlannedAndResidentBookingMenuListForDay extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPlannedAndResidentBookingMenuListForDay";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_StartDate = "StartDate";
	public static final String FIELD_EndDate = "EndDate";
	public static final String FIELD_DetailFlag = "DetailFlag";

	public String patientReferenceNo;
	public String startDate;
	public String endDate;
	public String detailFlag;

	/**
	 * The cache key of the reply's other filters; kept by the app, not sent.
	 */
	public transient String clientCacheOtherFilters;

	public RequestGetPlannedAndResidentBookingMenuListForDay(Context context, String patientReferenceNo, String startDate, String endDate, String tokenId) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenId = tokenId;
	}
}
