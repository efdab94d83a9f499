package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the branch user list: each record of the result becomes a User whose map holds the
 * record's elements by name (UserID, UserName, UserDisplayName, ...).
 */
public class ParserGetUserListRecord extends SoapParser {

	public ParserGetUserListRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ArrayList<User> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			User item = new User();
			item.setMapUser(toMap(record));
			list.add(item);
		}
		ResponseGetUserListRecord parsed = new ResponseGetUserListRecord();
		parsed.setListUsers(list);
		return parsed;
	}
}
