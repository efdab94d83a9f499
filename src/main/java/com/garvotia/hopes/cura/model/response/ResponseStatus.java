package com.garvotia.hopes.cura.model.response;

import java.io.Serializable;

/**
 * Status of a SOAP reply. Message carries the error code on a failure.
 */
public class ResponseStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean Success;
	public String Message;
	public String RemoteWipeActivated;

	public boolean isSuccess() {
		return Success;
	}

	public String getMessage() {
		return Message;
	}
}
