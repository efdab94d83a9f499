/*
 * Maps the laundry provider list reply onto ResponseGetLaundryProviderList off the main thread;
 * the base returns it to the caller under the request code passed in here.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetLaundryProviderList: the whole reply becomes its item.
 */
public class ParserGetLaundryProviderList extends JSONResponseParser {

	public ParserGetLaundryProviderList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetLaundryProviderList response = new ResponseGetLaundryProviderList();
		// If Gson rejects the JSON, the exception is swallowed by the base and replaced by a
		// generic parser error.
		response.setItem(new Gson().fromJson(json, ResponseGetLaundryProviderList.Item.class));
		return response;
	}
}
