package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.parser.ParserException;

/**
 * Base of the JSON parsers: reads a reply into its response model off the main thread and hands
 * it to onJSONParse on the main thread, under the request code it came with. A reply that cannot
 * be read goes to onJSONError with a ParserException.
 */
public abstract class JSONResponseParser extends AsyncTask<Void, Void, Response> {

	private final String json;
	private final int requestCode;
	private final ResponseStatus status;
	private final JSONWebServiceInterface callback;
	private ParserException parserException;

	protected JSONResponseParser(String json, int requestCode, ResponseStatus status, JSONWebServiceInterface callback) {
		this.json = json;
		this.requestCode = requestCode;
		this.status = status;
		this.callback = callback;
	}

	/** The reply as its response model. */
	protected abstract Response parse(String json);

	@Override
	protected Response doInBackground(Void... params) {
		try {
			return parse(json);
		} catch (Exception ex) {
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Response response) {
		if (callback == null) {
			return;
		}
		if (parserException != null) {
			callback.onJSONError(status, requestCode, parserException);
		} else {
			callback.onJSONParse(requestCode, response);
		}
	}
}
