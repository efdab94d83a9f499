/*
 * Carries an edit to one hand-over note: two IDs locate it, text fields give its new content and
 * three flags give its state, all set by the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Changes, completes or deletes a note of a hand-over.
 */
public class RequestUpdateHandOverNotesDetailRecord extends Request {

	public static final String METHOD_NAME = "UpdateHandOverNotesDetailRecord";

	public String handOverNotesID;
	public String handOverNotesDetailsID;
	public String patientReferenceNo;
	public String notes;
	public String assignedTo;
	public String priority;
	/**
	 * The three flags are independent booleans, and nothing here rules out a combination such as
	 * isDeleted and isActive both true, so the caller must set them together.
	 */
	public boolean isDeleted;
	public boolean isDone;
	public boolean isActive;
	public String handoverType;

	public RequestUpdateHandOverNotesDetailRecord(Context context, String handOverNotesID, String handOverNotesDetailsID, String patientReferenceNo, String notes, String assignedTo, String priority, boolean isDeleted, boolean isDone, boolean isActive, String handoverType) {
		super(context);
		this.handOverNotesID = handOverNotesID;
		this.handOverNotesDetailsID = handOverNotesDetailsID;
		this.patientReferenceNo = patientReferenceNo;
		this.notes = notes;
		this.assignedTo = assignedTo;
		this.priority = priority;
		this.isDeleted = isDeleted;
		this.isDone = isDone;
		this.isActive = isActive;
		this.handoverType = handoverType;
	}
}
