/*
 * Holds EmergencyContact entries in one list that the setter takes by reference and the getter
 * returns as is; until a list is set the getter returns null, so callers check before iterating.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.EmergencyContact;

import java.util.ArrayList;

/**
 * Reply with a resident's emergency contacts.
 */
public class ResponseGetPatientEmergencyContactRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<EmergencyContact> listEmergencyContacts;

	public ArrayList<EmergencyContact> getListEmergencyContacts() {
		return listEmergencyContacts;
	}

	public void setListEmergencyContacts(ArrayList<EmergencyContact> listEmergencyContacts) {
		this.listEmergencyContacts = listEmergencyContacts;
	}
}
