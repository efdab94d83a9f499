/*
 * Builds a daily record of a resident's vital signs. Every reading, blood pressure included, is a
 * String, so an empty or non-numeric value is not rejected here. The date and time come in
 * separately as recordDate and recordTime.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A new daily record of the resident's vital signs.
 */
public class RequestSaveDailyProgressRecord extends Request {

	public static final String METHOD_NAME = "SaveDailyProgressRecord";

	public String patientReferenceNo;
	public String recordDate;
	public String recordTime;
	public String temperature;
	public String pulse;
	public String respiratory;
	public String spo2;
	public String bp;
	public String bloodSugar;
	public String weight;
	/**
	 * remarks is free text and, like every field here, may be null.
	 */
	public String remarks;

	public RequestSaveDailyProgressRecord(Context context, String patientReferenceNo, String recordDate, String recordTime, String temperature, String pulse, String respiratory, String spo2, String bp, String bloodSugar, String weight, String remarks) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.recordDate = recordDate;
		this.recordTime = recordTime;
		this.temperature = temperature;
		this.pulse = pulse;
		this.respiratory = respiratory;
		this.spo2 = spo2;
		this.bp = bp;
		this.bloodSugar = bloodSugar;
		this.weight = weight;
		this.remarks = remarks;
	}
}
