/*
 * Holds the reference number and name of a resident in an event's ArlMember list. Both fields have
 * only setters.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A resident taking part in a calendar event.
 */
public class CalendarEventMemberItem implements Serializable {

	private String ResidentRefNo;
	private String PatientName;

	public void setResidentRefNo(String residentRefNo) {
		ResidentRefNo = residentRefNo;
	}

	public void setPatientName(String patientName) {
		PatientName = patientName;
	}
}
