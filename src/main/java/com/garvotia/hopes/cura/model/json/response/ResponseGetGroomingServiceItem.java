package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceItem;
import java.util.ArrayList;

/**
 * The grooming services a resident can book. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetGroomingServiceItem extends Response {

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
		private ArrayList<GroomingServiceItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<GroomingServiceItem> getResult() {
			return Result;
		}
	}
}
