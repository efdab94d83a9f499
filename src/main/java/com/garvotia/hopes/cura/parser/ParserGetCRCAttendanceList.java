package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the attendees of a CRC session: each record of the result becomes a KeyValueObject whose
 * map holds the record's elements by name.
 */
public class ParserGetCRCAttendanceList extends SoapParser {

	public ParserGetCRCAttendanceList(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetCRCAttendanceListRecord parsed = new ResponseGetCRCAttendanceListRecord();
		parsed.setListCRCAttendanceList(keyValueRecords(response));
		return parsed;
	}
}
