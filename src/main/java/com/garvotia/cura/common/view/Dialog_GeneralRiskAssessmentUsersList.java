/*
 * Feeds a caller-supplied user list into the Dialog_SelectUsers flow in place of the cached or
 * fetched users. The base class still handles the ticks, the search and OK; only the source of the
 * list and the receiver of the answer change.
 */
package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.ArrayList;

/**
 * Dialog_SelectUsers over the users the risk assessment already holds, reporting the ticked ones
 * through its own static listener.
 */
public class Dialog_GeneralRiskAssessmentUsersList extends Dialog_SelectUsers {

	public static final String TAG = "Dialog_GeneralRiskAssessmentUsersList";

	public interface Dialog_GeneralRiskAssessmentUsersListListner {
		void onUsersSelectedIds(ArrayList<UserModel> selectedUsers);
	}

	/**
	 * Static and shared by every instance, so it must be set before OK is pressed; when it is null
	 * the ticked users go nowhere.
	 */
	public static Dialog_GeneralRiskAssessmentUsersListListner _listener;

	private ArrayList<User> givenUsers;

	public static Dialog_GeneralRiskAssessmentUsersList newInstance(ArrayList<User> userList, String selectedUserIDs) {
		Dialog_GeneralRiskAssessmentUsersList dialog = new Dialog_GeneralRiskAssessmentUsersList();
		// Branch 0, the dialog's TAG as function tag, and isRemovable true; the base class parses
		// selectedUserIDs in onCreateDialog.
		dialog.setArguments(makeArguments(0, TAG, selectedUserIDs, true));
		// Kept only on this instance and not in the arguments, so a dialog rebuilt from its
		// arguments has it null and loadUsers falls back to the base source.
		dialog.givenUsers = userList;
		return dialog;
	}

	@Override
	protected void loadUsers() {
		if (givenUsers == null) {
			super.loadUsers();
			return;
		}
		// The User records are mapped to UserModels, then bindUsers copies them and sets the
		// starting ticks.
		bindUsers(toUserModels(givenUsers));
	}

	@Override
	protected void reportSelection(String tag, ArrayList<UserModel> selectedUsers) {
		// The tag the base class passes is not forwarded; the listener receives only the ticked
		// users.
		if (_listener != null) _listener.onUsersSelectedIds(selectedUsers);
	}
}
