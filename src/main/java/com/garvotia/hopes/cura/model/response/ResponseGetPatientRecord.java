/*
 * Carries PatientProfile entries in a single list that is passed in and out by reference with no
 * copying, and is null before any list is set.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

/**
 * Reply with residents.
 */
public class ResponseGetPatientRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<PatientProfile> listPatients;

	public ArrayList<PatientProfile> getListPatients() {
		return listPatients;
	}

	public void setListPatients(ArrayList<PatientProfile> listPatients) {
		this.listPatients = listPatients;
	}
}
