package com.garvotia.hopes.cura.view.mydashboard;

import java.io.Serializable;

/**
 * A contact of the staff member, as GetMyContactList sends it.
 */
public class MyContactItem implements Serializable {

	private String FirstName;
	private String SurName;
	private String MobileNo;
	private String Email;
	private String Designation;
	private String Address;
	private String SkypeID;
	private String PhotoURL;

	public String getFirstName() {
		return FirstName;
	}

	public String getSurName() {
		return SurName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public String getEmail() {
		return Email;
	}

	public String getDesignation() {
		return Designation;
	}

	public String getAddress() {
		return Address;
	}

	public String getSkypeID() {
		return SkypeID;
	}

	/**
	 * Never null: the detail page trims it without a check.
	 */
	public String getPhotoURL() {
		return PhotoURL == null ? "" : PhotoURL;
	}
}
