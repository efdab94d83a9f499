package com.garvotia.hopes.cura.utils;

import java.util.Map;

/**
 * Writes a MobiXML element and everything inside it as XML text, with no declaration and no line
 * breaks. Text and attribute values are escaped; null counts as "".
 */
public class MobiXmlGenerator {

	private static final MobiXmlGenerator INSTANCE = new MobiXmlGenerator();

	public static MobiXmlGenerator getInstance() {
		return INSTANCE;
	}

	public String generateXmlFor(MobiXML element) {
		StringBuilder xml = new StringBuilder();
		write(xml, element);
		return xml.toString();
	}

	private void write(StringBuilder xml, MobiXML element) {
		xml.append('<').append(element.name);
		if (element.nameSpace != null && !element.nameSpace.isEmpty()) {
			xml.append(" xmlns=\"").append(escape(element.nameSpace)).append('"');
		}
		for (Map.Entry<String, String> attribute : element.attributes.entrySet()) {
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		xml.append('>');
		xml.append(escape(element.value));
		for (MobiXML inner : element.innerElements) {
			write(xml, inner);
		}
		xml.append("</").append(element.name).append('>');
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
