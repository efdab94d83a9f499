package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * The planned menus of a day, with the resident's bookings. The parser keeps the reply, read as
 * Item, in item.
 */
public class ResponseGetPlannedAndResidentBookingMenuListForDay extends Response {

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
		private ArrayList<CalendarPlannedItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<CalendarPlannedItem> getResult() {
			return Result;
		}
	}
}
