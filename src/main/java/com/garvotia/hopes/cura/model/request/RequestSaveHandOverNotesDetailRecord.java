/*
 * Adds one note to a hand-over, linked by handOverNotesID and patient reference, with the
 * assignee, priority and hand-over type as strings.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A new note in a hand-over.
 */
public class RequestSaveHandOverNotesDetailRecord extends Request {

	public static final String METHOD_NAME = "SaveHandOverNotesDetailRecord";

	/**
	 * This is a String here, while the header request holds handOverNotesID as an int, so the
	 * caller must convert between the two.
	 */
	public String handOverNotesID;
	public String patientReferenceNo;
	public String notes;
	public String assignedTo;
	public String priority;
	public String handoverType;

	public RequestSaveHandOverNotesDetailRecord(Context context, String handOverNotesID, String patientReferenceNo, String notes, String assignedTo, String priority, String handoverType) {
		super(context);
		this.handOverNotesID = handOverNotesID;
		this.patientReferenceNo = patientReferenceNo;
		this.notes = notes;
		this.assignedTo = assignedTo;
		this.priority = priority;
		this.handoverType = handoverType;
	}
}
