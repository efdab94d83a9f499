package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.common.EmergencyContact;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's emergency contacts: each record of the result becomes an EmergencyContact
 * whose map holds the record's elements by name (the names of the contact labels).
 */
public class ParserGetPatientEmergencyContactRecord extends SoapParser {

	public ParserGetPatientEmergencyContactRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ArrayList<EmergencyContact> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			EmergencyContact item = new EmergencyContact();
			item.setMapEmergencyContact(toMap(record));
			list.add(item);
		}
		ResponseGetPatientEmergencyContactRecord parsed = new ResponseGetPatientEmergencyContactRecord();
		parsed.setListEmergencyContacts(list);
		return parsed;
	}
}
