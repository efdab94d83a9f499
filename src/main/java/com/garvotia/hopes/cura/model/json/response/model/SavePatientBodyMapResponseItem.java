package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

/**
 * Reply to the body map save: Result is the saved record's ID.
 */
public class SavePatientBodyMapResponseItem {

	private ResponseStatus Status;
	private String Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public String getResult() {
		return Result;
	}
}
