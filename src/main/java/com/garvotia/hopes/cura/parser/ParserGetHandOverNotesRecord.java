package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the handover notes: each record of the result becomes a KeyValueObject whose map holds
 * the record's elements by name (NotesType, HandOverNotesDetailsID, PatientReferenceNo, Priority, ...).
 */
public class ParserGetHandOverNotesRecord extends SoapParser {

	public ParserGetHandOverNotesRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetCommonRecord parsed = new ResponseGetCommonRecord();
		parsed.setListCommon(keyValueRecords(response));
		return parsed;
	}
}
