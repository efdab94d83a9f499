package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.LaundryProviderItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * The laundry providers. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetLaundryProviderList extends Response {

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
		private ArrayList<LaundryProviderItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<LaundryProviderItem> getResult() {
			return Result;
		}
	}
}
