/*
 * Shows the base select-users dialog with removal of preselected users always allowed, and
 * forwards the reported selection to this class's own static listener, which is separate from the
 * listener type of the same name in Dialog_SelectUsersAndAllGroups.
 */
package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.ArrayList;

/**
 * Dialog_SelectUsers for the handover module, reporting through its own static listener.
 */
public class Dialog_SelectUsersAndAllGroupsHOModule extends Dialog_SelectUsers {

	public static final String TAG = "Dialog_SelectUsersAndAllGroupsHOModule";

	public interface Dialog_SelectUsersAndAllGroupsListener {
		void onUsersSelected(String tag, ArrayList<UserModel> selectedUsers);
	}

	/**
	 * Shared by every instance; while it is null, the selection goes nowhere.
	 */
	public static Dialog_SelectUsersAndAllGroupsListener _listener;

	public static Dialog_SelectUsersAndAllGroupsHOModule newInstance(int branchID, String functionIDTag, String selectedUserIDs) {
		Dialog_SelectUsersAndAllGroupsHOModule dialog = new Dialog_SelectUsersAndAllGroupsHOModule();
		// isRemovable is fixed to true here, so callers cannot choose it.
		dialog.setArguments(makeArguments(branchID, functionIDTag, selectedUserIDs, true));
		return dialog;
	}

	@Override
	protected void reportSelection(String tag, ArrayList<UserModel> selectedUsers) {
		if (_listener != null) _listener.onUsersSelected(tag, selectedUsers);
	}
}
