package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A carer who can be put on a shower plan. GivenName arrives encrypted.
 */
public class CareGiverItem implements Serializable {

	private int CareGiverProfileID;
	private String GivenName;

	public int getCareGiverProfileID() {
		return CareGiverProfileID;
	}

	public String getGivenName() {
		return GivenName;
	}
}
