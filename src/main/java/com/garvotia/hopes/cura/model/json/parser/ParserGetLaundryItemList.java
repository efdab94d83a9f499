/*
 * Turns the laundry item list reply into ResponseGetLaundryItemList inside the base AsyncTask; the
 * model reaches onJSONParse only when parsing threw nothing.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetLaundryItemList: the whole reply becomes its item.
 */
public class ParserGetLaundryItemList extends JSONResponseParser {

	public ParserGetLaundryItemList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		// Created per call, so no response is shared between tasks.
		ResponseGetLaundryItemList response = new ResponseGetLaundryItemList();
		// A new Gson maps the full reply onto the nested Item class.
		response.setItem(new Gson().fromJson(json, ResponseGetLaundryItemList.Item.class));
		return response;
	}
}
