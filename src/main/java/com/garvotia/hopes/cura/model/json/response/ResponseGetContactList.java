package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.mydashboard.MyContactItem;
import java.util.ArrayList;

/**
 * The staff member's contacts. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetContactList extends Response {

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
		private ArrayList<MyContactItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<MyContactItem> getResult() {
			return Result;
		}
	}
}
