package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A resident who ordered a given meal.
 */
public class CalendarMealResident implements Serializable {

	private String ReferenceNo;
	private String ResidentName;

	public String getReferenceNo() {
		return ReferenceNo;
	}

	/** Encrypted by the server, as resident names are. */
	public String getResidentName() {
		return ResidentName;
	}
}
