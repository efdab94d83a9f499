/*
 * Holds one laundry provider's ID and name as read from a reply. With only getters, neither
 * changes after parsing.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A laundry provider.
 */
public class LaundryProviderItem implements Serializable {

	private int LaundryProviderID;
	private String LaundryProviderName;

	public int getLaundryProviderID() {
		return LaundryProviderID;
	}

	public String getLaundryProviderName() {
		return LaundryProviderName;
	}
}
