package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.MobiException;

/**
 * A reply that a parser could not read, handed to WebServiceInterface.onError.
 */
public class ParserException extends MobiException {

	public static final String ERROR_CODE_PARSER_ISSUE = "P001";
	public static final String ERROR_MESSAGE_PARSER_ISSUE = "The data received from the server could not be read. Please try again.";

	public ParserException(String errorCode, String message) {
		super(errorCode, message);
	}
}
