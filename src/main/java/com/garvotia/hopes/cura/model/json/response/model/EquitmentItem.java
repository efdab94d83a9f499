package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A piece of equipment that can be booked with a shower plan.
 */
public class EquitmentItem implements Serializable {

	private int EquipmentID;
	private String EquipmentName;

	public int getEquipmentID() {
		return EquipmentID;
	}

	public String getEquipmentName() {
		return EquipmentName;
	}
}
