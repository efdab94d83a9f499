/*
 * Reads the laundry summary list reply into ResponseGetLaundrySummaryList as the background step
 * of the base task, which then calls onJSONParse or onJSONError.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetLaundrySummaryList: the whole reply becomes its item.
 */
public class ParserGetLaundrySummaryList extends JSONResponseParser {

	public ParserGetLaundrySummaryList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetLaundrySummaryList response = new ResponseGetLaundrySummaryList();
		// Extra JSON fields are ignored; Item fields the reply lacks keep their defaults.
		response.setItem(new Gson().fromJson(json, ResponseGetLaundrySummaryList.Item.class));
		return response;
	}
}
