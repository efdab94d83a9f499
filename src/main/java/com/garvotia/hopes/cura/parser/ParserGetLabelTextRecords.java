package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.parser.handler.SaxHandlerGetLabelTextRecords;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Parses the screen label texts from the raw reply text of GetLabelTextRecords with
 * SaxHandlerGetLabelTextRecords: the reply carries the label sections (GetPatientRecord,
 * GetMyPatientRecord1, GetPatientEmergencyContactRecord, ...) as elements, each label an element
 * whose text is the label.
 */
public class ParserGetLabelTextRecords extends AsyncTask<Void, Void, Response> {

	private final String response;
	private final int token;
	private final WebServiceInterface callback;
	private ParserException parserException;

	public ParserGetLabelTextRecords(String response, int token, WebServiceInterface callback) {
		this.response = response;
		this.token = token;
		this.callback = callback;
	}

	@Override
	protected Response doInBackground(Void... params) {
		try {
			SaxHandlerGetLabelTextRecords handler = new SaxHandlerGetLabelTextRecords();
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response)), handler);
			return handler.getXMLData();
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
}
