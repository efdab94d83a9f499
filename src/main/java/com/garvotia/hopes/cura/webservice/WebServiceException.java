package com.garvotia.hopes.cura.webservice;

import com.garvotia.hopes.cura.MobiException;

/**
 * A SOAP call that failed, handed to WebServiceInterface.onError. getErrorCode() is one of the
 * codes below and getMessage() the text shown to the user.
 *
 * The first group are codes that the server sends as its status message (ResponseStatus.getMessage);
 * WebService turns a failed status carrying ERROR_CODE_INVALID_LOGIN,
 * ERROR_CODE_INVALID_LOCATION_LOGIN or ERROR_CODE_SESSION_EXPIRED into this exception, and hands
 * every other status to onResponse. The second group are failures of the call itself.
 */
public class WebServiceException extends MobiException {

	public static final String ERROR_CODE_INVALID_LOGIN = "E001";
	public static final String ERROR_MESSAGE_INVALID_LOGIN = "Invalid Username or Password. Please try again";

	public static final String ERROR_CODE_SESSION_EXPIRED = "E002";
	public static final String ERROR_MESSAGE_SESSION_EXPIRED = "Your session has expired. Please login again.";

	public static final String ERROR_CODE_LICENSINGVALIDATIONFAILED = "E004";
	public static final String ERROR_MESSAGE_LICENSEVALIDATIONFAILED = "Licence validation failed. Please contact your administrator.";

	public static final String ERROR_CODE_INVALID_LOCATION_LOGIN = "E006";
	public static final String ERROR_MESSAGE_INVALID_LOCATION_LOGIN = "Login is not allowed at this Location";

	public static final String ERROR_CODE_ALREADY_EXIST_RFID = "E007";

	public static final String ERROR_CODE_NO_CONNECTION = "WS01";
	public static final String ERROR_MESSAGE_NO_CONNECTION = "Unable to reach the server. Please check the network connection and the server setting, then try again.";

	public static final String ERROR_CODE_SERVER_ERROR = "WS02";
	public static final String ERROR_MESSAGE_SERVER_ERROR = "The server could not process the request. Please try again later.";

	public WebServiceException(String errorCode, String message) {
		super(errorCode, message);
	}
}
