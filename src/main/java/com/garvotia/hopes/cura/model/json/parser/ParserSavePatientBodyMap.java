/*
 * Reads the reply to a body-map save into ResponseSavePatientBodyMap in the base's background
 * step, and the base reports it to onJSONParse under the request code.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SavePatientBodyMapResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseSavePatientBodyMap: the whole reply becomes its item.
 */
public class ParserSavePatientBodyMap extends JSONResponseParser {

	public ParserSavePatientBodyMap(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseSavePatientBodyMap response = new ResponseSavePatientBodyMap();
		// Unlike the other parsers, the item type is the separate SavePatientBodyMapResponseItem
		// class, not a nested Item; any Gson exception becomes a ParserException.
		response.setItem(new Gson().fromJson(json, SavePatientBodyMapResponseItem.class));
		return response;
	}
}
