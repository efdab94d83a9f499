package com.garvotia.hopes.cura.view.groomingservice;

/**
 * A time slot a personal care service can be booked in; selected marks the slot chosen.
 */
public class GroomingAvailableItem {

	private int availableID;
	private String availableTime;
	private boolean selected;

	public int getAvailableID() {
		return availableID;
	}

	public void setAvailableID(int availableID) {
		this.availableID = availableID;
	}

	public String getAvailableTime() {
		return availableTime;
	}

	public void setAvailableTime(String availableTime) {
		this.availableTime = availableTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
