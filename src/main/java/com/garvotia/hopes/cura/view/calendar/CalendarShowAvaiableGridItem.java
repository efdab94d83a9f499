/*
 * Serializable holder for one free shower slot, with getters and setters only. Because it is
 * Serializable, a whole slot can travel in a Bundle or an Intent extra.
 */
package com.garvotia.hopes.cura.view.calendar;

import java.io.Serializable;

/**
 * A free time slot of a shower room: the room, its floor, equipment and capacity, and the slot's
 * start and end (server date-time strings).
 */
public class CalendarShowAvaiableGridItem implements Serializable {

	private String showerRoomName;
	private int showerRoomID;
	private String equipment;
	/**
	 * Capacity is a String, unlike the int IDs, so any arithmetic on it needs parsing first.
	 */
	private String capacity;
	private String floorName;
	private int floorID;
	/**
	 * Start and end stay as server date-time strings; nothing here parses them or checks that the
	 * end comes after the start.
	 */
	private String startTime;
	private String endTime;

	public String getShowerRoomName() {
		return showerRoomName;
	}

	public void setShowerRoomName(String showerRoomName) {
		this.showerRoomName = showerRoomName;
	}

	public int getShowerRoomID() {
		return showerRoomID;
	}

	public void setShowerRoomID(int showerRoomID) {
		this.showerRoomID = showerRoomID;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public int getFloorID() {
		return floorID;
	}

	public void setFloorID(int floorID) {
		this.floorID = floorID;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
