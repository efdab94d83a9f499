/*
 * Reads the equipment list sent for shower planning into ResponseFetchEquipmentForShowerPlanning,
 * on the base task's background thread.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseFetchEquipmentForShowerPlanning: the whole reply becomes its item.
 */
public class ParserFetchEquipmentForShowerPlanning extends JSONResponseParser {

	public ParserFetchEquipmentForShowerPlanning(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		// A new response is built for every parse, so each task owns its own result.
		ResponseFetchEquipmentForShowerPlanning response = new ResponseFetchEquipmentForShowerPlanning();
		// A fresh Gson is made per call; if fromJson throws, no partial response reaches
		// onJSONParse, because the base sends a ParserException instead.
		response.setItem(new Gson().fromJson(json, ResponseFetchEquipmentForShowerPlanning.Item.class));
		return response;
	}
}
