package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One emergency contact of a resident: its details by element name.
 */
public class EmergencyContact implements Serializable {

	private HashMap<String, String> mapEmergencyContact;

	public HashMap<String, String> getMapEmergencyContact() {
		return mapEmergencyContact;
	}

	public void setMapEmergencyContact(HashMap<String, String> mapEmergencyContact) {
		this.mapEmergencyContact = mapEmergencyContact;
	}
}
