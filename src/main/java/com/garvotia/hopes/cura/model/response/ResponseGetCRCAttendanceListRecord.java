/*
 * Holds one list of KeyValueObject entries behind a getter and setter; the setter keeps the
 * caller's list itself, not a copy, and the getter returns null until a list is set.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

/**
 * Reply with the residents booked for a care centre session.
 */
public class ResponseGetCRCAttendanceListRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<KeyValueObject> listCRCAttendanceList;

	public ArrayList<KeyValueObject> getListCRCAttendanceList() {
		return listCRCAttendanceList;
	}

	public void setListCRCAttendanceList(ArrayList<KeyValueObject> listCRCAttendanceList) {
		this.listCRCAttendanceList = listCRCAttendanceList;
	}
}
