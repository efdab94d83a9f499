/*
 * Carries the form's ProgressRecord entries in one list, which is null until set and is shared by
 * reference between the setter, the field and the getter.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.ProgressRecord;

import java.util.ArrayList;

/**
 * Reply with the progress record form: its elements.
 */
public class ResponseGetProgressRecordMasterRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<ProgressRecord> progressRecord;

	public ArrayList<ProgressRecord> getProgressRecord() {
		return progressRecord;
	}

	public void setProgressRecord(ArrayList<ProgressRecord> progressRecord) {
		this.progressRecord = progressRecord;
	}
}
