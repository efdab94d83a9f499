/*
 * Reads a body-map reply into ResponseGetBodyMap off the main thread; the base delivers it, or a
 * parser error, to the callback given here.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetBodyMap: the whole reply becomes its item.
 */
public class ParserGetBodyMap extends JSONResponseParser {

	public ParserGetBodyMap(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetBodyMap response = new ResponseGetBodyMap();
		// Unknown reply fields are dropped silently, so a renamed server field shows up as a
		// default value, not as an error.
		response.setItem(new Gson().fromJson(json, ResponseGetBodyMap.Item.class));
		return response;
	}
}
