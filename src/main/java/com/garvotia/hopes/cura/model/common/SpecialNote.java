package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One special note about a resident: its elements by name.
 */
public class SpecialNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> mapSpecialNotes;

	public HashMap<String, String> getMapSpecialNotes() {
		return mapSpecialNotes;
	}

	public void setMapSpecialNotes(HashMap<String, String> mapSpecialNotes) {
		this.mapSpecialNotes = mapSpecialNotes;
	}
}
