package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.SavePatientBodyMapResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reply to the body map save. The parser keeps the reply in item.
 */
public class ResponseSavePatientBodyMap extends Response {

	private SavePatientBodyMapResponseItem item;

	public SavePatientBodyMapResponseItem getItem() {
		return item;
	}

	public void setItem(SavePatientBodyMapResponseItem item) {
		this.item = item;
	}
}
