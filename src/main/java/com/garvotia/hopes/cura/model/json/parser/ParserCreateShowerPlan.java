/*
 * Turns the reply to a create-shower-plan call into its response model while the base task runs in
 * the background; the base then hands the model to onJSONParse with the request code.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseCreateShowerPlan: the whole reply becomes its item.
 */
public class ParserCreateShowerPlan extends JSONResponseParser {

	public ParserCreateShowerPlan(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseCreateShowerPlan response = new ResponseCreateShowerPlan();
		// Gson maps the whole reply onto the nested Item class; malformed JSON throws here and the
		// base reports it through onJSONError.
		response.setItem(new Gson().fromJson(json, ResponseCreateShowerPlan.Item.class));
		return response;
	}
}
