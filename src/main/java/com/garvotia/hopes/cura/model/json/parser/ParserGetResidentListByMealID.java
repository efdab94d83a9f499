/*
 * Maps the reply onto ResponseGetResidentListByMealID off the main thread; the base then passes
 * the model or a parser error to the callback.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetResidentListByMealID: the whole reply becomes its item.
 */
public class ParserGetResidentListByMealID extends JSONResponseParser {

	public ParserGetResidentListByMealID(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetResidentListByMealID response = new ResponseGetResidentListByMealID();
		// A fresh Gson per call reads the whole reply into the nested Item.
		response.setItem(new Gson().fromJson(json, ResponseGetResidentListByMealID.Item.class));
		return response;
	}
}
