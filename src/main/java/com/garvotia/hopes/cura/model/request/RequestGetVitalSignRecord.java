/*
 * Requests a resident's latest vital signs with a record count and, through the second
 * constructor, an isNews2 flag.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's latest vital signs.
 */
public class RequestGetVitalSignRecord extends Request {

	public static final String METHOD_NAME = "GetVitalSignRecord";

	public String patientReferenceNo;
	public int noOfRecords;
	public boolean isNews2;

	/**
	 * This constructor leaves isNews2 at Java's default of false, so new
	 * RequestGetVitalSignRecord(ctx, ref, 5) matches the four-argument form called with false.
	 */
	public RequestGetVitalSignRecord(Context context, String patientReferenceNo, int noOfRecords) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.noOfRecords = noOfRecords;
	}

	public RequestGetVitalSignRecord(Context context, String patientReferenceNo, int noOfRecords, boolean isNews2) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.noOfRecords = noOfRecords;
		this.isNews2 = isNews2;
	}
}
