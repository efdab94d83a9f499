package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the service master list offered for consumables: each record of the result becomes a
 * KeyValueObject whose map holds the record's elements by name.
 */
public class ParserGetServiceMasterRecord extends SoapParser {

	public ParserGetServiceMasterRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetCommonRecord parsed = new ResponseGetCommonRecord();
		parsed.setListCommon(keyValueRecords(response));
		return parsed;
	}
}
