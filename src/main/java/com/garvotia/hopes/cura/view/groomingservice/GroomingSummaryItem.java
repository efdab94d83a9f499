/*
 * Holds one booking for the summary list: the resident's reference and name, the date and time
 * strings and the booked services.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import java.util.ArrayList;

/**
 * A booking made on the tablet: the resident, the day, the time slot and the booked services.
 */
public class GroomingSummaryItem {

	private String patientReferenceNo;
	private String patientName;
	/**
	 * Held as the server sends it; the summary adapter converts it with
	 * CommonUtils.convertServertoClientDateStr before showing it.
	 */
	private String appointmentDate;
	/**
	 * Also in server form; it is converted with convertServertoClientTimeStr for display.
	 */
	private String availableTime;
	/**
	 * May be null; the summary adapter then shows the booking with no service lines.
	 */
	private ArrayList<GroomingServiceItem> arlGroomingServiceItem;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public String getAvailableTime() {
		return availableTime;
	}

	public void setAvailableTime(String availableTime) {
		this.availableTime = availableTime;
	}

	public ArrayList<GroomingServiceItem> getArlGroomingServiceItem() {
		return arlGroomingServiceItem;
	}

	public void setArlGroomingServiceItem(ArrayList<GroomingServiceItem> arlGroomingServiceItem) {
		this.arlGroomingServiceItem = arlGroomingServiceItem;
	}
}
