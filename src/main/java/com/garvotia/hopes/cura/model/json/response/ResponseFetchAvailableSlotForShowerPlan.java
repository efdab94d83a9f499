package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerAvailabilityItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * Each shower room of a floor with its free slots. The parser keeps the reply, read as Item, in
 * item.
 */
public class ResponseFetchAvailableSlotForShowerPlan extends Response {

	private Item item;

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	/**
	 * The reply as the server sends it.
	 */
	public static class Item {
		private ResponseStatus Status;
		private ArrayList<CalendarShowerAvailabilityItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<CalendarShowerAvailabilityItem> getResult() {
			return Result;
		}
	}
}
