package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's daily progress reports: each record of the result becomes a KeyValueObject
 * whose map holds the record's elements by name (ProgressNotes, CheckInTime, CheckOutTime, ...),
 * and whose SoapObject map keeps the record's nested elements (ProgressReportFiles) as they came.
 */
public class ParserGetProgressReportRecord extends SoapParser {

	public ParserGetProgressReportRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ArrayList<KeyValueObject> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			HashMap<String, SoapObject> nested = new HashMap<>();
			for (int i = 0; i < record.getPropertyCount(); i++) {
				PropertyInfo pi = new PropertyInfo();
				record.getPropertyInfo(i, pi);
				if (pi.getValue() instanceof SoapObject) {
					nested.put(pi.name, (SoapObject) pi.getValue());
				}
			}
			KeyValueObject item = new KeyValueObject();
			item.setMapKeyValue(toMap(record));
			item.setMapkeySoapObject(nested);
			list.add(item);
		}
		ResponseGetCommonRecord parsed = new ResponseGetCommonRecord();
		parsed.setListCommon(list);
		return parsed;
	}
}
