package com.garvotia.hopes.cura.parser;

import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's vital sign readings, latest first as the server sends them: each record of
 * the result fills the VitalSignData fields of the same names (ReadingDate, Respiratory,
 * RespiratoryDateTime, ...).
 */
public class ParserGetVitalSigns extends SoapParser {

	public ParserGetVitalSigns(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) throws IllegalAccessException {
		ArrayList<VitalSignData> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			VitalSignData reading = new VitalSignData();
			fill(reading, record);
			list.add(reading);
		}
		ResponseGetVitalSings parsed = new ResponseGetVitalSings();
		parsed.setListVitalSignsData(list);
		return parsed;
	}
}
