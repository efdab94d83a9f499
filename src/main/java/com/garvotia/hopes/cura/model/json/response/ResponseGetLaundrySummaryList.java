package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.cura.hopes.db.entity.LaundryVouncher;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * A resident's laundry vouchers. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetLaundrySummaryList extends Response {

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
		private ArrayList<LaundryVouncher> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<LaundryVouncher> getResult() {
			return Result;
		}
	}
}
