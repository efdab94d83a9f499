/*
 * Bundles one voucher's header (number, provider, and return, requested and collected dates) and a
 * list of LaundryItem rows with the session token for the SaveLaundry call. Every value except the
 * list is a string, stored just as the caller gives it.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;
import com.garvotia.cura.hopes.db.entity.LaundryItem;
import java.util.ArrayList;

/**
 * Saves a laundry voucher with its items (VouncherID 0 for a new voucher).
 */
public class RequestSaveLaundry extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/SaveLaundry";

	public static final String FIELD_VouncherID = "VouncherID";
	public static final String FIELD_VouncherNo = "VouncherNo";
	public static final String FIELD_LaundryProviderID = "LaundryProviderID";
	public static final String FIELD_ReturnDate = "ReturnDate";
	public static final String FIELD_RequestedDate = "RequestedDate";
	public static final String FIELD_CollectedDate = "CollectedDate";
	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_LaundryItems = "LaundryItems";

	public String vouncherID;
	public String vouncherNo;
	public String laundryProviderID;
	public String returnDate;
	public String requestedDate;
	public String collectedDate;
	public String patientReferenceNo;
	/**
	 * The caller's list is stored by reference, not copied, so any change the caller makes to it
	 * later shows through this field.
	 */
	public ArrayList<LaundryItem> laundryItems;

	/**
	 * Takes ten arguments with the token second; the IDs and the three dates are all strings, so
	 * swapping two neighbouring arguments still compiles and puts values in the wrong fields.
	 */
	public RequestSaveLaundry(Context context, String tokenId, String vouncherID, String vouncherNo, String laundryProviderID, String returnDate, String requestedDate, String collectedDate, String patientReferenceNo, ArrayList<LaundryItem> laundryItems) {
		super(context);
		this.tokenId = tokenId;
		this.vouncherID = vouncherID;
		this.vouncherNo = vouncherNo;
		this.laundryProviderID = laundryProviderID;
		this.returnDate = returnDate;
		this.requestedDate = requestedDate;
		this.collectedDate = collectedDate;
		this.patientReferenceNo = patientReferenceNo;
		this.laundryItems = laundryItems;
	}
}
