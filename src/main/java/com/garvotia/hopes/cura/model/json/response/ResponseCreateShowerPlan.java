package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reply to the shower plan create, update, delete and mark-as-done calls: Result holds the plan's
 * record ID. The parser keeps the reply, read as Item, in item.
 */
public class ResponseCreateShowerPlan extends Response {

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
		private Long Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public Long getResult() {
			return Result;
		}
	}
}
