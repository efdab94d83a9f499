/*
 * Holds the medication status entries as one KeyValueObject list; the field is null until the
 * setter runs, and both accessors share the caller's list reference.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

/**
 * Reply with a resident's medication status.
 */
public class ResponseGetMedicationStatusUpdate extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<KeyValueObject> listMedicationStatus;

	public ArrayList<KeyValueObject> getListMedicationStatus() {
		return listMedicationStatus;
	}

	public void setListMedicationStatus(ArrayList<KeyValueObject> listMedicationStatus) {
		this.listMedicationStatus = listMedicationStatus;
	}
}
