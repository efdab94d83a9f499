/*
 * Reads an event-list reply into ResponseEventList inside the base's background task, so the model
 * reaches the callback on the main thread.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseEventList: the whole reply becomes its item.
 */
public class ParserEventList extends JSONResponseParser {

	public ParserEventList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseEventList response = new ResponseEventList();
		// JSON fields without a matching Item field are skipped, and Item fields absent from the
		// reply keep their defaults.
		response.setItem(new Gson().fromJson(json, ResponseEventList.Item.class));
		return response;
	}
}
