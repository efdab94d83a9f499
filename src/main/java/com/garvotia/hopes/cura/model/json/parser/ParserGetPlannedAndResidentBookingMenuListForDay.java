/*
 * Reads the reply into ResponseGetPlannedAndResidentBookingMenuListForDay while the base task runs
 * in the background, then the base hands the model to onJSONParse under its request code.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetPlannedAndResidentBookingMenuListForDay: the whole reply becomes its item.
 */
public class ParserGetPlannedAndResidentBookingMenuListForDay extends JSONResponseParser {

	public ParserGetPlannedAndResidentBookingMenuListForDay(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetPlannedAndResidentBookingMenuListForDay response = new ResponseGetPlannedAndResidentBookingMenuListForDay();
		// Gson fills the nested Item from the full reply; unknown fields are skipped and malformed
		// JSON throws into the base's catch, which reports ParserException.
		response.setItem(new Gson().fromJson(json, ResponseGetPlannedAndResidentBookingMenuListForDay.Item.class));
		return response;
	}
}
