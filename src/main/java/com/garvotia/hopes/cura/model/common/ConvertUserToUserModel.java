package com.garvotia.hopes.cura.model.common;

import com.garvotia.cura.common.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class ConvertUserToUserModel {

	/**
	 * The users with their details as fields: UserID (0 when it is not a number), UserName,
	 * UserDisplayName, ImageAccessURL (as UserPhotoURL), IsInNextShift and IsInGroup. A null list
	 * gives an empty one.
	 */
	public static ArrayList<UserModel> convertToUsers(ArrayList<User> users) {
		ArrayList<UserModel> models = new ArrayList<>();
		if (users == null) {
			return models;
		}
		for (User user : users) {
			HashMap<String, String> map = user.getMapUser();
			if (map == null) {
				map = new HashMap<>();
			}
			UserModel model = new UserModel();
			model.UserID = CommonFunctions.getIntValue(map.get("UserID"));
			model.Username = map.get("UserName");
			model.UserDisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
			model.UserPhotoURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
			model.IsInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
			model.IsInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
			models.add(model);
		}
		return models;
	}
}
