package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the logged-in user of a login reply (the login token itself comes in the reply's status
 * message). The elements read are UserID, UserName, UserBranchID, UserOrganizationID, UserRoleID,
 * EmailAddress and MobileNumber, and those named like the public fields of ResponseLoginUser
 * (UserDisplayName, IsPasswordChanged, IsAccessResidentByRFID, UserLockPin, ...).
 */
public class ParserLogin extends SoapParser {

	public ParserLogin(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) throws IllegalAccessException {
		ResponseLoginUser user = new ResponseLoginUser();
		if (response != null) {
			fill(user, response);
			user.setUserId(text(response, "UserID"));
			user.setUserName(text(response, "UserName"));
			user.setUserBranchID(text(response, "UserBranchID"));
			user.setUserOrganizationID(text(response, "UserOrganizationID"));
			user.setUserRoleID(text(response, "UserRoleID"));
			user.setEmailAddress(text(response, "EmailAddress"));
			user.setMobileNumber(text(response, "MobileNumber"));
		}
		return user;
	}
}
