/*
 * Converts a fetched shower-plan reply into ResponseFetchShowerPlan during the base task's
 * background work, then the base passes it to onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseFetchShowerPlan: the whole reply becomes its item.
 */
public class ParserFetchShowerPlan extends JSONResponseParser {

	public ParserFetchShowerPlan(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseFetchShowerPlan response = new ResponseFetchShowerPlan();
		// Any exception from Gson here ends in onJSONError with
		// ParserException.ERROR_CODE_PARSER_ISSUE, whatever its real cause.
		response.setItem(new Gson().fromJson(json, ResponseFetchShowerPlan.Item.class));
		return response;
	}
}
