package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.common.User;

import java.util.HashMap;
import java.util.List;

/**
 * Looks up staff in the user list the server sent.
 */
public class DataHelperStaff {

	/** The user name (UserName) of the user with the id; "" when the list has none. */
	public static String getUserName(List<User> users, int userId) {
		if (users == null) {
			return "";
		}
		for (User user : users) {
			HashMap<String, String> map = user.getMapUser();
			if (map != null && CommonFunctions.getIntValue(map.get("UserID")) == userId) {
				return CommonFunctions.convertToString(map.get("UserName"));
			}
		}
		return "";
	}
}
