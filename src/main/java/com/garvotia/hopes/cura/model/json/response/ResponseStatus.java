package com.garvotia.hopes.cura.model.json.response;

import java.io.Serializable;

/**
 * The "Status" object of every JSON reply. Message carries the error code on a failure,
 * ErrorMessage the text that goes with it.
 */
public class ResponseStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean Success;
	public String ErrorMessage;
	public String Message;
	public String DebugErrorMessage;
	public String RequestIdentifier;
	public String RemoteWipeActivated;

	/**
	 * Set by the app, not the server: the reply came from the local cache, or the save was
	 * queued offline instead of being sent.
	 */
	public boolean IsLocalCache;
	public boolean IsOfflineSave;

	public boolean isSuccess() {
		return Success;
	}

	public String getMessage() {
		return Message;
	}
}
