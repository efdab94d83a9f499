/*
 * Carries an edit of one progress report, located by patientProgressReportID with the resident's
 * reference, and its new time and notes, set once by the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Changes the date and notes of a progress report.
 */
public class RequestUpdateProgressReportRecord extends Request {

	public static final String METHOD_NAME = "UpdateProgressReportRecord";

	public String patientProgressReportID;
	public String patientReferenceNo;
	public String progressReportDateTime;
	public String progressNotes;

	/**
	 * The report ID comes before the resident reference; both are Strings, so a swap still
	 * compiles.
	 */
	public RequestUpdateProgressReportRecord(Context context, String patientProgressReportID, String patientReferenceNo, String progressReportDateTime, String progressNotes) {
		super(context);
		this.patientProgressReportID = patientProgressReportID;
		this.patientReferenceNo = patientReferenceNo;
		this.progressReportDateTime = progressReportDateTime;
		this.progressNotes = progressNotes;
	}
}
