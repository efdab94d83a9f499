package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's CRC attendance appointments: each record of the result becomes a
 * KeyValueObject whose map holds the record's elements by name.
 */
public class ParserGetCRCAttendanceRecord extends SoapParser {

	public ParserGetCRCAttendanceRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetCRCAttendanceRecord parsed = new ResponseGetCRCAttendanceRecord();
		parsed.setListCRCAttendance(keyValueRecords(response));
		return parsed;
	}
}
