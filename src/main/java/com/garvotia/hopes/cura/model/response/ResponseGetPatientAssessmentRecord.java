/*
 * Keeps a HashMap from element names to values; the setter stores the caller's map itself, and
 * looking up a name that is not there returns null.
 */
package com.garvotia.hopes.cura.model.response;

import java.util.HashMap;

/**
 * Reply with a resident's assessment: its elements by name.
 */
public class ResponseGetPatientAssessmentRecord extends Response {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> mapAssessment;

	public HashMap<String, String> getMapAssessment() {
		return mapAssessment;
	}

	public void setMapAssessment(HashMap<String, String> mapAssessment) {
		this.mapAssessment = mapAssessment;
	}
}
