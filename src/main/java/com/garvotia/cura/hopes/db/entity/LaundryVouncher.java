/*
 * Carries one laundry voucher; as a Serializable it can be passed in an Intent or Bundle. The
 * three dates stay as the server's strings, so any comparison or display has to convert them
 * first.
 */
package com.garvotia.cura.hopes.db.entity;

import java.io.Serializable;

/**
 * A laundry voucher of a resident: its provider and the collected, requested and return dates
 * as server date-time strings.
 */
public class LaundryVouncher implements Serializable {

	/**
	 * VouncherID is the numeric key and VouncherNo the number as text; unset, they read 0 and
	 * null.
	 */
	private int VouncherID;
	private String VouncherNo;
	private int LaundryProviderID;
	private String CollectedDate;
	private String RequestedDate;
	private String ReturnDate;
	private int Status;

	public int getVouncherID() {
		return VouncherID;
	}

	public void setVouncherID(int vouncherID) {
		VouncherID = vouncherID;
	}

	public String getVouncherNo() {
		return VouncherNo;
	}

	public void setVouncherNo(String vouncherNo) {
		VouncherNo = vouncherNo;
	}

	public int getLaundryProviderID() {
		return LaundryProviderID;
	}

	public void setLaundryProviderID(int laundryProviderID) {
		LaundryProviderID = laundryProviderID;
	}

	public String getCollectedDate() {
		return CollectedDate;
	}

	public void setCollectedDate(String collectedDate) {
		CollectedDate = collectedDate;
	}

	public String getRequestedDate() {
		return RequestedDate;
	}

	public void setRequestedDate(String requestedDate) {
		RequestedDate = requestedDate;
	}

	public String getReturnDate() {
		return ReturnDate;
	}

	public void setReturnDate(String returnDate) {
		ReturnDate = returnDate;
	}

	public void setStatus(int status) {
		Status = status;
	}
}
