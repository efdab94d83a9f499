/*
 * Holds the three values needed to save one special note, set once by the constructor after the
 * base Request takes the context; all three stay public and can be changed before sending.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A new special note about the resident.
 */
public class RequestSaveSpecialNotesRecord extends Request {

	public static final String METHOD_NAME = "SaveSpecialNotesRecord";

	public String patientReferenceNo;
	/**
	 * The caller supplies this timestamp as text, and nothing here checks its format.
	 */
	public String currentDateTime;
	public String notes;

	public RequestSaveSpecialNotesRecord(Context context, String patientReferenceNo, String currentDateTime, String notes) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.currentDateTime = currentDateTime;
		this.notes = notes;
	}
}
