package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

/**
 * Reply of a save whose Result is the saved record's ID; 0 or less means nothing was saved.
 */
public class SaveRecordReturnsInt {
	public ResponseStatus Status;
	public int Result;
}
