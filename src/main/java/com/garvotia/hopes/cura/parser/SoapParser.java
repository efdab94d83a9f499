package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Common part of the parsers of this package: parse() turns the SOAP result off the main thread
 * into a Response, which reaches callback.onParse under the caller's request code; any exception
 * reaches callback.onError as a ParserException instead.
 */
public abstract class SoapParser extends AsyncTask<Void, Void, Response> {

	/**
	 * ksoap2 renders an empty element as this text; it is read as "".
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";

	private final SoapObject response;
	private final int token;
	private final WebServiceInterface callback;
	private ParserException parserException;

	SoapParser(SoapObject response, int token, WebServiceInterface callback) {
		this.response = response;
		this.token = token;
		this.callback = callback;
	}

	/** response may be null (no result): the parser then returns an empty Response. */
	abstract Response parse(SoapObject response) throws Exception;

	@Override
	protected Response doInBackground(Void... params) {
		try {
			return parse(response);
		} catch (Exception e) {
			e.printStackTrace();
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE,
					ParserException.ERROR_MESSAGE_PARSER_ISSUE);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Response result) {
		if (parserException != null) {
			callback.onError(token, parserException);
		} else {
			callback.onParse(token, result);
		}
	}

	/** The text of a property value: "" for nil and for an empty element. */
	static String text(Object value) {
		if (value == null) {
			return "";
		}
		String text = value.toString();
		return EMPTY_STRING_PROPERTY.equals(text) ? "" : text;
	}

	/** The text of the record's property of that name; "" when the record has none. */
	static String text(SoapObject record, String name) {
		return record.hasProperty(name) ? text(record.getProperty(name)) : "";
	}

	/** Element name -> text of every property of one record, in the record's order. */
	static HashMap<String, String> toMap(SoapObject record) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < record.getPropertyCount(); i++) {
			PropertyInfo pi = new PropertyInfo();
			record.getPropertyInfo(i, pi);
			map.put(pi.name, text(pi.getValue()));
		}
		return map;
	}

	/** The records of a list result: each property that is an element with children. */
	static ArrayList<SoapObject> records(SoapObject response) {
		ArrayList<SoapObject> records = new ArrayList<>();
		if (response != null) {
			for (int i = 0; i < response.getPropertyCount(); i++) {
				if (response.getProperty(i) instanceof SoapObject) {
					records.add((SoapObject) response.getProperty(i));
				}
			}
		}
		return records;
	}

	/** The records of a list result, each as a KeyValueObject whose map holds its elements by name (toMap). */
	static ArrayList<KeyValueObject> keyValueRecords(SoapObject response) {
		ArrayList<KeyValueObject> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			KeyValueObject item = new KeyValueObject();
			item.setMapKeyValue(toMap(record));
			list.add(item);
		}
		return list;
	}

	/**
	 * Sets each public field of target that has a property of the same name in record, read as
	 * the field's type (String, int, long, double or boolean; "" gives 0 or false).
	 */
	static void fill(Object target, SoapObject record) throws IllegalAccessException {
		for (Field field : target.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !record.hasProperty(field.getName())) {
				continue;
			}
			String value = text(record, field.getName()).trim();
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(target, value.isEmpty() ? 0 : Integer.parseInt(value));
			} else if (type == long.class) {
				field.setLong(target, value.isEmpty() ? 0 : Long.parseLong(value));
			} else if (type == double.class) {
				field.setDouble(target, value.isEmpty() ? 0 : Double.parseDouble(value));
			} else if (type == boolean.class) {
				field.setBoolean(target, Boolean.parseBoolean(value));
			} else if (type == String.class) {
				field.set(target, text(record, field.getName()));
			}
		}
	}
}
