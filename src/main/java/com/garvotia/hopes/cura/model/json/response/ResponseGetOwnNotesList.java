package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.mydashboard.MyOwnNotesItem;
import java.util.ArrayList;

/**
 * The staff member's own notes. The parser keeps the reply, read as Item, in item.
 */
public class ResponseGetOwnNotesList extends Response {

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
		private ArrayList<MyOwnNotesItem> Result;

		public ResponseStatus getStatus() {
			return Status;
		}

		public ArrayList<MyOwnNotesItem> getResult() {
			return Result;
		}
	}
}
