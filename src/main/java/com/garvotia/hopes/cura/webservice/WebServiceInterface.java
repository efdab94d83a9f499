package com.garvotia.hopes.cura.webservice;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Callback of the SOAP calls in WebService and of the parsers. Every call is answered on the main
 * thread under the request code it was made with.
 */
public interface WebServiceInterface {

	/**
	 * The server's reply: its status, its result as a SoapObject (a complex result, else null) or
	 * as a SoapPrimitive (a plain value, else null), and the reply as the raw XML text that
	 * WebServiceCacheSaveHelper.save_SOAP keeps.
	 */
	void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive,
			String rawResponse, int requestCode);

	/** A parser's result. */
	void onParse(int requestCode, Response response);

	/** The call or the parse failed: a WebServiceException or a ParserException. */
	void onError(int requestCode, MobiException exception);
}
