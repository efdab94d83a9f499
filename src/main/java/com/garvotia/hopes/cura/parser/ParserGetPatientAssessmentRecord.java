package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's admission assessment: the result's elements by name (DateOfAssessment,
 * AdmitFrom, AccompaniedBy, ...), an empty map when there is no result.
 */
public class ParserGetPatientAssessmentRecord extends SoapParser {

	public ParserGetPatientAssessmentRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetPatientAssessmentRecord parsed = new ResponseGetPatientAssessmentRecord();
		parsed.setMapAssessment(response == null ? new HashMap<String, String>() : toMap(response));
		return parsed;
	}
}
