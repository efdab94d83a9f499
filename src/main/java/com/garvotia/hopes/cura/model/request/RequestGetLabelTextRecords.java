package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The labels the screens show for the resident's details.
 */
public class RequestGetLabelTextRecords extends Request {

	public static final String METHOD_NAME = "GetLabelTextRecords";

	public RequestGetLabelTextRecords(Context context) {
		super(context);
	}
}
