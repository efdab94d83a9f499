package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.CareGiverItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * The carers that can be put on a shower plan. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetCareGiverRecord extends Response {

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
		private ArrayList<CareGiverItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<CareGiverItem> getResult() {
			return Result;
		}
	}
}
