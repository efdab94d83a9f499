package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's consumables: each record of the result becomes a KeyValueObject whose map
 * holds the record's elements by name (ServiceByQtyID, ServiceID, ...).
 */
public class ParserGetPatientConsumablesRecord extends SoapParser {

	public ParserGetPatientConsumablesRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetCommonRecord parsed = new ResponseGetCommonRecord();
		parsed.setListCommon(keyValueRecords(response));
		return parsed;
	}
}
