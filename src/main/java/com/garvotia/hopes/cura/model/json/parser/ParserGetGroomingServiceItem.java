/*
 * Reads the grooming service items reply into ResponseGetGroomingServiceItem on a background
 * thread; the base then calls back on the main thread with the model or a ParserException.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetGroomingServiceItem: the whole reply becomes its item.
 */
public class ParserGetGroomingServiceItem extends JSONResponseParser {

	public ParserGetGroomingServiceItem(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetGroomingServiceItem response = new ResponseGetGroomingServiceItem();
		// Fields missing from the reply stay at their Java defaults in the item.
		response.setItem(new Gson().fromJson(json, ResponseGetGroomingServiceItem.Item.class));
		return response;
	}
}
