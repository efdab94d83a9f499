package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;
import java.util.ArrayList;

/**
 * Saves the meals a resident ordered for one meal type of a day. DeletedOrderIDs lists the orders
 * to remove, each followed by a comma.
 */
public class RequestUpdateResidentSelectedMenu extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/UpdateResidentSelectedMenus";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_MealDate = "MealDate";
	public static final String FIELD_MealTypeID = "MealTypeID";
	public static final String FIELD_MenuOrderDetails = "MenuOrderDetails";
	public static final String FIELD_DeletedOrderIDs = "DeletedOrderIDs";

	public String patientReferenceNo;
	public String mealDate;
	public String mealTypeID;
	public ArrayList<MenuOrderDetail> menuOrderDetails;
	public String deletedOrderIDs;

	public RequestUpdateResidentSelectedMenu(Context context, String tokenId, String patientReferenceNo, String mealDate, String mealTypeID, ArrayList<MenuOrderDetail> menuOrderDetails) {
		super(context);
		this.tokenId = tokenId;
		this.patientReferenceNo = patientReferenceNo;
		this.mealDate = mealDate;
		this.mealTypeID = mealTypeID;
		this.menuOrderDetails = menuOrderDetails;
	}
}
