/*
 * Shows the base select-users dialog, but fills it from the static cache userModelList when that
 * holds users, and refreshes the cache with every list passed to bindUsers. Removal of preselected
 * users is always allowed, and selections go to this class's own static listener.
 */
package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.ArrayList;

/**
 * Dialog_SelectUsers over its own user cache, userModelList: the first dialog fills it and later
 * ones reuse it until a screen empties it to force a reload.
 */
public class Dialog_SelectUsersAndAllGroups extends Dialog_SelectUsers {

	public static final String TAG = "Dialog_SelectUsersAndAllGroups";

	public interface Dialog_SelectUsersAndAllGroupsListener {
		void onUsersSelected(String tag, ArrayList<UserModel> selectedUsers);
	}

	public static Dialog_SelectUsersAndAllGroupsListener _listener;

	public static ArrayList<UserModel> userModelList;

	public static Dialog_SelectUsersAndAllGroups newInstance(int branchID, String functionIDTag, String selectedUserIDs) {
		Dialog_SelectUsersAndAllGroups dialog = new Dialog_SelectUsersAndAllGroups();
		dialog.setArguments(makeArguments(branchID, functionIDTag, selectedUserIDs, true));
		return dialog;
	}

	@Override
	protected void loadUsers() {
		// An empty list counts as no cache, just like null, so both fall through to the base load,
		// whose result then passes through bindUsers below and fills the cache.
		if (userModelList != null && userModelList.size() > 0) {
			bindUsers(userModelList);
			return;
		}
		super.loadUsers();
	}

	@Override
	protected void bindUsers(ArrayList<UserModel> users) {
		// Keeps the reference itself, so later changes to that list also show in the cache.
		userModelList = users;
		super.bindUsers(users);
	}

	@Override
	protected void reportSelection(String tag, ArrayList<UserModel> selectedUsers) {
		if (_listener != null) _listener.onUsersSelected(tag, selectedUsers);
	}
}
