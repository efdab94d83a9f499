package com.garvotia.hopes.cura.model.response;

/**
 * Reply to a NEWS2 vital signs save: the score the server worked out.
 */
public class ResponseSaveVitalSignsNews extends Response {

	private static final long serialVersionUID = 1L;

	public String NEWScore;
}
