package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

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
		ArrayList<KeyValueObject> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			KeyValueObject item = new KeyValueObject();
			item.setMapKeyValue(toMap(record));
			list.add(item);
		}
		ResponseGetCommonRecord parsed = new ResponseGetCommonRecord();
		parsed.setListCommon(list);
		return parsed;
	}
}
