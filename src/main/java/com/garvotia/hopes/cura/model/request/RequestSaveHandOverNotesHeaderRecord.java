/*
 * Saves a hand-over header with its timestamp, header and detail notes, assignee and type.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A new hand-over, or the header of an existing one (handOverNotesID).
 */
public class RequestSaveHandOverNotesHeaderRecord extends Request {

	public static final String METHOD_NAME = "SaveHandOverNotesHeaderRecord";

	/**
	 * An int, so it cannot be null; the constructor passes any value through unchanged, including
	 * zero and negative numbers.
	 */
	public int handOverNotesID;
	/**
	 * The date-time arrives as a string from the caller; it is not read from the clock here.
	 */
	public String currentDateTime;
	public String headerNote;
	public String detailsNote;
	public String assignedTo;
	public String handoverType;

	public RequestSaveHandOverNotesHeaderRecord(Context context, int handOverNotesID, String currentDateTime, String headerNote, String detailsNote, String assignedTo, String handoverType) {
		super(context);
		this.handOverNotesID = handOverNotesID;
		this.currentDateTime = currentDateTime;
		this.headerNote = headerNote;
		this.detailsNote = detailsNote;
		this.assignedTo = assignedTo;
		this.handoverType = handoverType;
	}
}
