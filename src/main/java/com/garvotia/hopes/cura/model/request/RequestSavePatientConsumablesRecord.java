/*
 * Records one consumable used for a resident, with who requested and issued it and when, the
 * quantity and the unit cost.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A consumable used for the resident.
 */
public class RequestSavePatientConsumablesRecord extends Request {

	public static final String METHOD_NAME = "SavePatientConsumablesRecord";

	public String patientReferenceNo;
	public String serviceID;
	public String utilisedDateTime;
	public String description;
	/**
	 * quantity and unitCost are strings, so this class does no arithmetic on them and accepts
	 * empty or non-numeric text.
	 */
	public String quantity;
	public String notes;
	public String requestBy;
	public String issuedBy;
	public String requestedDateTime;
	public String issuedDateTime;
	/**
	 * This is the only int field, so unlike the others it cannot be null; it carries whatever
	 * number the caller passes, zero included.
	 */
	public int wareHouseID;
	public String unitCost;

	public RequestSavePatientConsumablesRecord(Context context, String patientReferenceNo, String serviceID, String utilisedDateTime, String description, String quantity, String notes, String requestBy, String issuedBy, String requestedDateTime, String issuedDateTime, int wareHouseID, String unitCost) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.serviceID = serviceID;
		this.utilisedDateTime = utilisedDateTime;
		this.description = description;
		this.quantity = quantity;
		this.notes = notes;
		this.requestBy = requestBy;
		this.issuedBy = issuedBy;
		this.requestedDateTime = requestedDateTime;
		this.issuedDateTime = issuedDateTime;
		this.wareHouseID = wareHouseID;
		this.unitCost = unitCost;
	}
}
