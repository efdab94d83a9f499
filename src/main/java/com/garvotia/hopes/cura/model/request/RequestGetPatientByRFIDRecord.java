/*
 * Looks up a resident by the RFID string read from a tag, stored exactly as passed.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The resident whose RFID tag was read.
 */
public class RequestGetPatientByRFIDRecord extends Request {

	public static final String METHOD_NAME = "GetPatientByRFIDRecord";

	public String rfid;

	public RequestGetPatientByRFIDRecord(Context context, String rfid) {
		super(context);
		this.rfid = rfid;
	}
}
