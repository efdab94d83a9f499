package com.garvotia.hopes.cura.view.groomingservice;

import java.io.Serializable;

/**
 * A personal care service the resident can book, as GetGroomingServiceItem sends it. Checked marks
 * it ticked in the service list.
 */
public class GroomingServiceItem implements Serializable {

	private int ItemID;
	private String ServiceTypeName;
	private String Information;
	private double Price;
	private boolean Checked;

	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}

	public String getServiceTypeName() {
		return ServiceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		ServiceTypeName = serviceTypeName;
	}

	public String getInformation() {
		return Information;
	}

	public void setInformation(String information) {
		Information = information;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}
}
