package com.garvotia.hopes.cura.model.common;

import org.ksoap2.serialization.SoapObject;

import java.util.HashMap;

/**
 * One record of a SOAP reply: its plain elements by name, and its nested elements (records of
 * their own) by name.
 */
public class KeyValueObject {

	private HashMap<String, String> mapKeyValue;
	private HashMap<String, SoapObject> mapkeySoapObject;

	public HashMap<String, String> getMapKeyValue() {
		return mapKeyValue;
	}

	public void setMapKeyValue(HashMap<String, String> mapKeyValue) {
		this.mapKeyValue = mapKeyValue;
	}

	public HashMap<String, SoapObject> getMapkeySoapObject() {
		return mapkeySoapObject;
	}

	public void setMapkeySoapObject(HashMap<String, SoapObject> mapkeySoapObject) {
		this.mapkeySoapObject = mapkeySoapObject;
	}
}
