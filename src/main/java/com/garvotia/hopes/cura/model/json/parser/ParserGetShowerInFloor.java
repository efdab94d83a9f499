/*
 * Reads the shower-in-floor reply into ResponseGetShowerInFloor during the base task's background
 * work; onPostExecute then calls onJSONParse unless parsing threw.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetShowerInFloor: the whole reply becomes its item.
 */
public class ParserGetShowerInFloor extends JSONResponseParser {

	public ParserGetShowerInFloor(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetShowerInFloor response = new ResponseGetShowerInFloor();
		// Missing fields stay at defaults; a null or empty reply leaves the item null.
		response.setItem(new Gson().fromJson(json, ResponseGetShowerInFloor.Item.class));
		return response;
	}
}
