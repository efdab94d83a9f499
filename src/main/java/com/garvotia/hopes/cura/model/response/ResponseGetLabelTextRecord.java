/*
 * Collects label texts from a reply into six maps, one per section, each filled by its own setter
 * and keyed by element name. Only the patient record and emergency contact setters take
 * attributes; the others store each label with an empty attribute map. The maps are created once
 * and are final, so the setters add to them and the getters return the live maps, not copies.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.LabelText;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The labels the screens show for a resident's details, per section of the reply, keyed by the
 * element they label. Each section keeps the order in which the reply lists its labels.
 */
public class ResponseGetLabelTextRecord extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps insertion order: a repeated element replaces its label but keeps its
	 * first position, so putting "A", "B" and then "A" again leaves the order A, B, with A holding
	 * its newest label.
	 */
	private final Map<String, LabelText> labelsGetPatientRecord = new LinkedHashMap<>();
	private final Map<String, LabelText> labelsGetMyPatientRecord = new LinkedHashMap<>();
	private final Map<String, LabelText> labelsGetPatientEmergencyContactRecord = new LinkedHashMap<>();
	private final Map<String, LabelText> labelsGetPatientAssessment = new LinkedHashMap<>();
	private final Map<String, LabelText> labelsPatientDrinkPreference = new LinkedHashMap<>();
	private final Map<String, LabelText> labelsGetPatientPreference = new LinkedHashMap<>();

	public Map<String, LabelText> getLabelsGetPatientRecord() {
		return labelsGetPatientRecord;
	}

	public Map<String, LabelText> getLabelsGetPatientEmergencyContactRecord() {
		return labelsGetPatientEmergencyContactRecord;
	}

	public void setLabelsGetPatientRecord(String element, String label, HashMap<String, String> attributes) {
		labelsGetPatientRecord.put(element, new LabelText(label, attributes));
	}

	public void setLabelsGetMyPatientRecord(String element, String label) {
		// A new map for each label, so no two labels share one attribute map.
		labelsGetMyPatientRecord.put(element, new LabelText(label, new HashMap<String, String>()));
	}

	public void setLabelsGetPatientEmergencyContactRecord(String element, String label, HashMap<String, String> attributes) {
		labelsGetPatientEmergencyContactRecord.put(element, new LabelText(label, attributes));
	}

	public void setLabelsGetPatientAssessment(String element, String label) {
		labelsGetPatientAssessment.put(element, new LabelText(label, new HashMap<String, String>()));
	}

	public void setLabelsPatientDrinkPreference(String element, String label) {
		labelsPatientDrinkPreference.put(element, new LabelText(label, new HashMap<String, String>()));
	}

	public void setLabelsGetPatientPreference(String element, String label) {
		labelsGetPatientPreference.put(element, new LabelText(label, new HashMap<String, String>()));
	}
}
