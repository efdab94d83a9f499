package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The label a screen shows for one detail of a resident, with the attributes the server gives it
 * (for example "tel" = "yes" for a phone number).
 */
public class LabelText implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String label;
	private final HashMap<String, String> attributes;

	public LabelText(String label, HashMap<String, String> attributes) {
		this.label = label;
		this.attributes = attributes;
	}

	public String getLabel() {
		return label;
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}
}
