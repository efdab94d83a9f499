package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseSaveVitalSignsNews;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the reply to a NEWS2 vital signs save: the result's NEWScore element is the score the
 * server computed.
 */
public class ParserVitalSignNEWSSave extends SoapParser {

	public ParserVitalSignNEWSSave(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) throws IllegalAccessException {
		ResponseSaveVitalSignsNews parsed = new ResponseSaveVitalSignsNews();
		if (response != null) {
			fill(parsed, response);
		}
		return parsed;
	}
}
