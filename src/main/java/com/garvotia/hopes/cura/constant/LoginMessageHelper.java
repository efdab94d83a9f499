/*
 * Tests the code against each known code in turn with CommonFunctions.ifStringsSame and returns
 * the first match's text. Three codes reuse WebServiceException's messages, so both places show
 * the same words.
 */
package com.garvotia.hopes.cura.constant;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.webservice.WebServiceException;

/**
 * The text shown for a failed login, by the code that the server sends as its status message.
 */
public class LoginMessageHelper {

	public static final String DEFAULT_FAILED_MESSAGE = "Login failed, please try again";

	/**
	 * Codes without a message of their own give DEFAULT_FAILED_MESSAGE.
	 */
	public static String getFailedMessage(String failedCode) {
		if (CommonFunctions.ifStringsSame(failedCode, WebServiceException.ERROR_CODE_INVALID_LOGIN)) {
			return WebServiceException.ERROR_MESSAGE_INVALID_LOGIN;
		} else if (CommonFunctions.ifStringsSame(failedCode, "E001B")) {
			return "Your account has been locked, Please seek administrator assistance";
		} else if (CommonFunctions.ifStringsSame(failedCode, "E001IA")) {
			return "Your account has been deactivated, Please seek administrator assistance";
		} else if (CommonFunctions.ifStringsSame(failedCode, "E001MD")) {
			return "Mobile login has been disabled for this account, Please seek administrator assistance";
		} else if (CommonFunctions.ifStringsSame(failedCode, WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED)) {
			return WebServiceException.ERROR_MESSAGE_LICENSEVALIDATIONFAILED;
		} else if (CommonFunctions.ifStringsSame(failedCode, "E005")) {
			// The \n puts the network advice on a line of its own.
			return "Invalid Network Zone. \nEnsure you are in the Care Home Network.";
		} else if (CommonFunctions.ifStringsSame(failedCode, WebServiceException.ERROR_CODE_INVALID_LOCATION_LOGIN)
				|| CommonFunctions.ifStringsSame(failedCode, "LE06")) {
			// Two codes, WebServiceException's location code and LE06, give the same location
			// message.
			return WebServiceException.ERROR_MESSAGE_INVALID_LOCATION_LOGIN;
		} else if (CommonFunctions.ifStringsSame(failedCode, "LE05")) {
			return "Login failed because you are not on shift at this time.";
		}
		// Any code not listed above, for example "E002", falls through to here.
		return DEFAULT_FAILED_MESSAGE;
	}
}
