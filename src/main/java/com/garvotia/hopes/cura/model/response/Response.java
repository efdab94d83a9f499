package com.garvotia.hopes.cura.model.response;

import java.io.Serializable;

/**
 * Base class of the parsed SOAP and JSON replies. Serializable, so a reply can be cached or put
 * into a Bundle.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;
}
