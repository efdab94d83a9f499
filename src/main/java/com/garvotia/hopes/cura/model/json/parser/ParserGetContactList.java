/*
 * Maps a contact-list reply onto ResponseGetContactList during the base task's doInBackground;
 * onPostExecute then sends it on to onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetContactList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetContactList: the whole reply becomes its item.
 */
public class ParserGetContactList extends JSONResponseParser {

	public ParserGetContactList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetContactList response = new ResponseGetContactList();
		// An empty or null reply string yields a null item and still counts as a successful parse.
		response.setItem(new Gson().fromJson(json, ResponseGetContactList.Item.class));
		return response;
	}
}
