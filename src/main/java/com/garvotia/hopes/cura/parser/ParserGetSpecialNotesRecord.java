package com.garvotia.hopes.cura.parser;

import android.content.Context;

import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetSpecialNotesRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's special notes: each record of the result becomes a SpecialNote whose map
 * holds the record's elements by name.
 */
public class ParserGetSpecialNotesRecord extends SoapParser {

	public ParserGetSpecialNotesRecord(SoapObject response, int token, WebServiceInterface callback, Context context) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ArrayList<SpecialNote> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			SpecialNote item = new SpecialNote();
			item.setMapSpecialNotes(toMap(record));
			list.add(item);
		}
		ResponseGetSpecialNotesRecord parsed = new ResponseGetSpecialNotesRecord();
		parsed.setListSpecialNotes(list);
		return parsed;
	}
}
