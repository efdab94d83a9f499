/*
 * Carries a meal ID, an organisation ID, a date range and a meal type with the session token to
 * the GetResidentListByMealID call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the residents who ordered a meal in a date range.
 */
public class RequestGetResidentListByMealID extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetResidentListByMealID";

	public static final String FIELD_MealID = "MealID";
	public static final String FIELD_OrganizationID = "OrganizationID";
	public static final String FIELD_StartDate = "StartDate";
	public static final String FIELD_EndDate = "EndDate";
	public static final String FIELD_MealTypeID = "MealTypeID";

	public String mealID;
	public String organizationID;
	public String startDate;
	public String endDate;
	/**
	 * The only int field. The constructor does not set it, so it stays 0 unless the caller assigns
	 * it after construction, for example request.mealTypeID = 2.
	 */
	public int mealTypeID;

	public RequestGetResidentListByMealID(Context context, String tokenId, String mealID, String organizationID, String startDate, String endDate) {
		super(context);
		this.tokenId = tokenId;
		this.mealID = mealID;
		this.organizationID = organizationID;
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
