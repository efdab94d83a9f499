package com.garvotia.hopes.cura.model.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply with a resident's progress records: for each record, the answers chosen (element value to
 * chosen value).
 */
public class ResponseGetProgressRecord extends Response {

	private static final long serialVersionUID = 1L;

	private final ArrayList<HashMap<String, String>> mapSelection = new ArrayList<>();

	public ArrayList<HashMap<String, String>> getMapSelection() {
		return mapSelection;
	}

	/**
	 * Adds the answers of one record: each call appends.
	 */
	public void setMapSelection(HashMap<String, String> selection) {
		mapSelection.add(selection);
	}
}
