/*
 * Reads a care-plan list reply into ResponseGetCarePlanList; the base runs this on a worker thread
 * and reports the model with the request code it was built with.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCarePlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetCarePlanList: the whole reply becomes its item.
 */
public class ParserGetCarePlanList extends JSONResponseParser {

	public ParserGetCarePlanList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetCarePlanList response = new ResponseGetCarePlanList();
		// Gson fills ResponseGetCarePlanList.Item from the full reply; bad JSON throws into the
		// base's catch.
		response.setItem(new Gson().fromJson(json, ResponseGetCarePlanList.Item.class));
		return response;
	}
}
