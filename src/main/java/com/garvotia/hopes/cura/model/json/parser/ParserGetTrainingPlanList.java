/*
 * Converts the training plan list reply into ResponseGetTrainingPlanList on a worker thread, as
 * the parse step of the base AsyncTask.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetTrainingPlanList: the whole reply becomes its item.
 */
public class ParserGetTrainingPlanList extends JSONResponseParser {

	/**
	 * Nothing is parsed until the task is executed; the constructor only stores the reply and
	 * callback in the base.
	 */
	public ParserGetTrainingPlanList(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetTrainingPlanList response = new ResponseGetTrainingPlanList();
		response.setItem(new Gson().fromJson(json, ResponseGetTrainingPlanList.Item.class));
		return response;
	}
}
