package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.LaundryVoucherDetail;
import com.garvotia.hopes.cura.model.response.Response;
import java.util.ArrayList;

/**
 * The item lines of one laundry voucher. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetLaundryVoucherDetail extends Response {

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
		private ArrayList<LaundryVoucherDetail> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<LaundryVoucherDetail> getResult() {
			return Result;
		}
	}
}
