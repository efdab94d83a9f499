/*
 * Wraps a single KeyValueObject list; the setter stores the given reference and the getter returns
 * that same list, so edits made through either are shared, and an unset field reads as null.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

/**
 * Reply with a resident's care centre appointments.
 */
public class ResponseGetCRCAttendanceRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<KeyValueObject> listCRCAttendance;

	public ArrayList<KeyValueObject> getListCRCAttendance() {
		return listCRCAttendance;
	}

	public void setListCRCAttendance(ArrayList<KeyValueObject> listCRCAttendance) {
		this.listCRCAttendance = listCRCAttendance;
	}
}
