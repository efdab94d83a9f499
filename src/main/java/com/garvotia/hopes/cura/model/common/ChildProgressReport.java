package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;

/**
 * One choice of a progress record element: the text shown and the value sent.
 */
public class ChildProgressReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
