package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * A resident's body map history. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetBodyMap extends Response {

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
		private ArrayList<BodyMapItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<BodyMapItem> getResult() {
			return Result;
		}
	}
}
