/*
 * Creates the base select-users dialog with a caller-chosen isRemovable flag and forwards each
 * reported selection to one static listener, which every instance of this class shares.
 */
package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.ArrayList;

/**
 * Dialog_SelectUsers with its own static listener, and the choice whether the users that start
 * ticked may be unticked.
 */
public class Dialog_SelectUsers2 extends Dialog_SelectUsers {

	public static final String TAG = "Dialog_SelectUsers2";

	public interface Dialog_SelectUsersListener {
		void onUsersSelected(String tag, ArrayList<UserModel> selectedUsers);
	}

	/**
	 * Static, so it outlives any single dialog and serves all of them; while it is null,
	 * reportSelection drops the selection.
	 */
	public static Dialog_SelectUsersListener _listener;

	public static Dialog_SelectUsers2 newInstance(int branchID, String functionIDTag, String selectedUserIDs, boolean isRemovable) {
		Dialog_SelectUsers2 dialog = new Dialog_SelectUsers2();
		dialog.setArguments(makeArguments(branchID, functionIDTag, selectedUserIDs, isRemovable));
		return dialog;
	}

	@Override
	protected void reportSelection(String tag, ArrayList<UserModel> selectedUsers) {
		if (_listener != null) _listener.onUsersSelected(tag, selectedUsers);
	}
}
