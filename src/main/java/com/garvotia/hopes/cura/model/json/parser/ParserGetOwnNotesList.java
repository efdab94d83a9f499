/*
 * Reads the own-notes list reply into ResponseGetOwnNotesList in the base's background step; a
 * parse failure reaches the callback as a ParserException instead of the model.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetOwnNotesList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetOwnNotesList: the whole reply becomes its item.
 */
public class ParserGetOwnNotesList extends JSONResponseParser {

	public ParserGetOwnNotesList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetOwnNotesList response = new ResponseGetOwnNotesList();
		// A null or empty reply gives a null item, not an exception.
		response.setItem(new Gson().fromJson(json, ResponseGetOwnNotesList.Item.class));
		return response;
	}
}
