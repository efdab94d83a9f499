package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetMedicationStatusUpdate;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's medication status history: each record of the result becomes a
 * KeyValueObject whose map holds the record's elements by name.
 */
public class ParserGetMedicationStatusUpdate extends SoapParser {

	public ParserGetMedicationStatusUpdate(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetMedicationStatusUpdate parsed = new ResponseGetMedicationStatusUpdate();
		parsed.setListMedicationStatus(keyValueRecords(response));
		return parsed;
	}
}
