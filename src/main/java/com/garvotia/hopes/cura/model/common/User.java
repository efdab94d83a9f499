package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One user of the home, as the user list sends it: its elements by name (UserID, UserName,
 * UserDisplayName, ImageAccessURL, ...).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> mapUser;

	public HashMap<String, String> getMapUser() {
		return mapUser;
	}

	public void setMapUser(HashMap<String, String> mapUser) {
		this.mapUser = mapUser;
	}
}
