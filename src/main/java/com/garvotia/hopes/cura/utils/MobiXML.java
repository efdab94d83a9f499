package com.garvotia.hopes.cura.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An XML element: its name, text value, attributes and inner elements, in the order they were
 * added. MobiXmlGenerator writes it out.
 */
public class MobiXML {

	final String name;
	final String value;
	String nameSpace = "";
	final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
	final ArrayList<MobiXML> innerElements = new ArrayList<>();

	public MobiXML(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The element's xmlns; "" writes none.
	 */
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setInnerElement(MobiXML element) {
		innerElements.add(element);
	}
}
