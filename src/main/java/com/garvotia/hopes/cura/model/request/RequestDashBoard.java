/*
 * Builds the dashboard request for one resident: the context goes to the Request base and the
 * patient reference into a public field.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident's dashboard.
 */
public class RequestDashBoard extends Request {

	public static final String METHOD_NAME = "DashBoard";

	public String patientReferenceNo;

	public RequestDashBoard(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
}
