package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.careplan.CarePlanItem;
import java.util.ArrayList;

/**
 * The care plans shown on the staff dashboard. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetCarePlanList extends Response {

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
		private ArrayList<CarePlanItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<CarePlanItem> getResult() {
			return Result;
		}
	}
}
