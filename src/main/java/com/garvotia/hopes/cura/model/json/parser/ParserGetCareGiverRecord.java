/*
 * Turns the care-giver record reply into ResponseGetCareGiverRecord in the background half of the
 * base AsyncTask, so parse must not touch views.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetCareGiverRecord: the whole reply becomes its item.
 */
public class ParserGetCareGiverRecord extends JSONResponseParser {

	/**
	 * A null callback is allowed: the base then drops the result quietly.
	 */
	public ParserGetCareGiverRecord(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetCareGiverRecord response = new ResponseGetCareGiverRecord();
		// The whole reply, not a sub-object, becomes the item.
		response.setItem(new Gson().fromJson(json, ResponseGetCareGiverRecord.Item.class));
		return response;
	}
}
