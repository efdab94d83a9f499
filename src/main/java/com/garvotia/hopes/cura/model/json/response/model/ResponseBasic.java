package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class ResponseBasic {

	/**
	 * Reply to a login for endorsement. AuthenticationStatus is Y when the user name and password
	 * were right.
	 */
	public static class ResponseEndorsementLoginContainer {
		public ResponseStatus Status;
		public EndorsementLogin Result;
	}

	public static class EndorsementLogin {
		public String AuthenticationStatus;
		public int UserID;
		public String UserName;
		public String UserDisplayName;
	}
}
