package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A shower room of one floor. Selected is kept by the app only, to mark the room picked in the
 * grid.
 */
public class CalendarShowerRoom implements Serializable {

	private int ShowerRoomID;
	private String ShowerRoomName;
	private int ShowerRoomCapacity;
	private String Equipments;
	private int FloorID;
	private String FloorName;
	private boolean Selected;

	public int getShowerRoomID() {
		return ShowerRoomID;
	}

	public String getShowerRoomName() {
		return ShowerRoomName;
	}

	public int getShowerRoomCapacity() {
		return ShowerRoomCapacity;
	}

	public String getEquipments() {
		return Equipments;
	}

	public int getFloorID() {
		return FloorID;
	}

	public void setFloorID(int floorID) {
		FloorID = floorID;
	}

	public String getFloorName() {
		return FloorName;
	}

	public void setFloorName(String floorName) {
		FloorName = floorName;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}
}
