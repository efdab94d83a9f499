/*
 * Maps the free-slot reply for shower planning onto ResponseFetchAvailableSlotForShowerPlan; parse
 * runs off the main thread and its result goes to onJSONParse under the caller's request code.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseFetchAvailableSlotForShowerPlan: the whole reply becomes its item.
 */
public class ParserFetchAvailableSlotForShowerPlan extends JSONResponseParser {

	/**
	 * All four arguments go unchanged to the base, which keeps them until the task finishes.
	 */
	public ParserFetchAvailableSlotForShowerPlan(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseFetchAvailableSlotForShowerPlan response = new ResponseFetchAvailableSlotForShowerPlan();
		// A null or empty reply gives a null item rather than an error.
		response.setItem(new Gson().fromJson(json, ResponseFetchAvailableSlotForShowerPlan.Item.class));
		return response;
	}
}
