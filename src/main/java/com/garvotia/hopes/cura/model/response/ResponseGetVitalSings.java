/*
 * Holds VitalSignData entries from the data package, not SDMVitalSign's nested type of the same
 * name, in one list that is shared by reference and null until set.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.cura.hopes.data.VitalSignData;

import java.util.ArrayList;

/**
 * Reply with a resident's latest vital signs.
 */
public class ResponseGetVitalSings extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<VitalSignData> listVitalSignsData;

	public ArrayList<VitalSignData> getListVitalSignsData() {
		return listVitalSignsData;
	}

	public void setListVitalSignsData(ArrayList<VitalSignData> listVitalSignsData) {
		this.listVitalSignsData = listVitalSignsData;
	}
}
