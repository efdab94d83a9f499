package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * The laundry items of a provider, with their prices. The parser keeps the reply, read as Item, in
 * item.
 */
public class ResponseGetLaundryItemList extends Response {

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
		private ArrayList<LaundryItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<LaundryItem> getResult() {
			return Result;
		}
	}
}
