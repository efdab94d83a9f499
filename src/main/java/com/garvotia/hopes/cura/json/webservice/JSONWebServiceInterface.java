package com.garvotia.hopes.cura.json.webservice;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Callback of the JSON calls. Every method gets the request code the call was made with.
 */
public interface JSONWebServiceInterface {

	/** The raw JSON reply and its status. */
	void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode);

	/** The call failed: no reply, or a reply that is not a JSON answer. */
	void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex);

	/** A parser has turned a reply into its response model; a callback that parses nothing need not override it. */
	default void onJSONParse(int requestCode, Response response) {
	}
}
