package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.EquitmentItem;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * The equipment that can be booked with a shower plan. The parser keeps the reply, read as Item, in
 * item.
 */
public class ResponseFetchEquipmentForShowerPlanning extends Response {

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
		private ArrayList<EquitmentItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<EquitmentItem> getResult() {
			return Result;
		}
	}
}
