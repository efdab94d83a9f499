package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shower room with its free slots for the day asked for.
 */
public class CalendarShowerAvailabilityItem implements Serializable {

	private CalendarShowerRoom ShowerRoom;
	private ArrayList<ShowerAvailableItem> ArrShowerRoomAvailableSlot;

	public CalendarShowerRoom getShowerRoom() {
		return ShowerRoom;
	}

	public ArrayList<ShowerAvailableItem> getArrShowerRoomAvailableSlot() {
		return ArrShowerRoomAvailableSlot;
	}
}
