/*
 * Converts a laundry voucher detail reply into ResponseGetLaundryVoucherDetail on a worker thread;
 * the base delivers the model to the callback on the main thread.
 */
package com.garvotia.hopes.cura.model.json.parser;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Reads the reply into ResponseGetLaundryVoucherDetail: the whole reply becomes its item.
 */
public class ParserGetLaundryVoucherDetail extends JSONResponseParser {

	/**
	 * The status is kept by the base and passed only to onJSONError.
	 */
	public ParserGetLaundryVoucherDetail(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		super(json, requestCode, status, callback);
	}

	@Override
	protected Response parse(String json) {
		ResponseGetLaundryVoucherDetail response = new ResponseGetLaundryVoucherDetail();
		// The whole reply becomes the item.
		response.setItem(new Gson().fromJson(json, ResponseGetLaundryVoucherDetail.Item.class));
		return response;
	}
}
