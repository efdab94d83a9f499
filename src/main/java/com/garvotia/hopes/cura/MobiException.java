package com.garvotia.hopes.cura;

/**
 * A failure handed to the screens (see webservice/WebServiceException): getErrorCode() names the
 * failure, getMessage() is the text shown to the user.
 */
public class MobiException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	public MobiException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
