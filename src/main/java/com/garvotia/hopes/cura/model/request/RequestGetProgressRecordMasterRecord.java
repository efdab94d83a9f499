package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The progress record form: its elements and their choices.
 */
public class RequestGetProgressRecordMasterRecord extends Request {

	public static final String METHOD_NAME = "GetProgressRecordMasterRecord";

	public RequestGetProgressRecordMasterRecord(Context context) {
		super(context);
	}
}
