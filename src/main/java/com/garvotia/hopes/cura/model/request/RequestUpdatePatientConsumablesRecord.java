/*
 * Carries the edited values of one consumable entry for a resident, including who requested and
 * issued it and when, all fixed by the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Changes a consumable used for the resident.
 */
public class RequestUpdatePatientConsumablesRecord extends Request {

	public static final String METHOD_NAME = "UpdatePatientConsumablesRecord";

	public String serviceByQtyID;
	public String patientReferenceNo;
	public String serviceID;
	public String utilisedDateTime;
	public String description;
	/**
	 * Like the dates, the quantity travels as a String, and no number parsing or check happens
	 * here.
	 */
	public String quantity;
	public String notes;
	public String requestBy;
	public String issuedBy;
	public String requestedDateTime;
	public String issuedDateTime;

	/**
	 * Unlike most requests here, the first String is serviceByQtyID, not patientReferenceNo; with
	 * eleven Strings of the same type, a shifted argument still compiles, so keep this order.
	 */
	public RequestUpdatePatientConsumablesRecord(Context context, String serviceByQtyID, String patientReferenceNo, String serviceID, String utilisedDateTime, String description, String quantity, String notes, String requestBy, String issuedBy, String requestedDateTime, String issuedDateTime) {
		super(context);
		this.serviceByQtyID = serviceByQtyID;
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
	}
}
