package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * One free slot of a shower room, as server date-time strings.
 */
public class ShowerAvailableItem implements Serializable {

	private String StartTime;
	private String EndTime;

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}
}
