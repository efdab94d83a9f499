/*
 * Turns a dashboard SOAP reply into a ResponseGetDashBoardListRecord, filling only its header.
 * parse creates the result, then fills a header object through the inherited fill only if the
 * reply has a nested header element, and attaches it.
 */
package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's dashboard: its MyPatientDashBoardHeaderDTO element fills the header's fields
 * of the same names (DNAREnabled, ...). Without that element the header stays null.
 */
public class ParserGetDashBoardRecord extends SoapParser {

	/**
	 * This name must match the child element name in the reply exactly; any other name leaves the
	 * header unset.
	 */
	private static final String TAG_HEADER = "MyPatientDashBoardHeaderDTO";

	public ParserGetDashBoardRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) throws IllegalAccessException {
		ResponseGetDashBoardListRecord parsed = new ResponseGetDashBoardListRecord();
		// Three conditions guard the cast below. A null reply, a missing element, or one that
		// holds a plain value instead of a nested object all skip the header, and an empty result
		// is returned rather than an error.
		if (response != null && response.hasProperty(TAG_HEADER) && response.getProperty(TAG_HEADER) instanceof SoapObject) {
			ResponseGetDashBoardListRecord.MyPatientDashBoardHeaderDTO header = new ResponseGetDashBoardListRecord.MyPatientDashBoardHeaderDTO();
			fill(header, (SoapObject) response.getProperty(TAG_HEADER));
			parsed.setMyPatientDashBoardHeaderDTO(header);
		}
		return parsed;
	}
}
