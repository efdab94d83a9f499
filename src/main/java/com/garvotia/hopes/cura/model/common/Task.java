/*
 * Holds a to-do task as a map from element name to text; the map is stored and returned as given,
 * not copied.
 */
package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One to-do task: its elements by name.
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> mapTask;

	public HashMap<String, String> getMapTask() {
		return mapTask;
	}

	public void setMapTask(HashMap<String, String> mapTask) {
		this.mapTask = mapTask;
	}
}
