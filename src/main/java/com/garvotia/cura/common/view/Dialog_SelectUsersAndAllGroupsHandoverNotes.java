package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers.SDMGroupUsersDCDetail;

import java.util.ArrayList;

/**
 * Dialog_SelectUsers for handover notes. It reports the ticked users together with the chosen
 * groups; it lists users only, so the group list it reports is empty.
 */
public class Dialog_SelectUsersAndAllGroupsHandoverNotes extends Dialog_SelectUsers {

	public static final String TAG = "Dialog_SelectUsersAndAllGroupsHandoverNotes";

	public interface Dialog_SelectUsersAndAllGroupsHandoverNotesListner {
		void onGroupSelected(String tag, ArrayList<SDMGroupUsersDCDetail> selectedGroups, ArrayList<UserModel> selectedUsers);
	}

	public static Dialog_SelectUsersAndAllGroupsHandoverNotesListner _listener;

	public static Dialog_SelectUsersAndAllGroupsHandoverNotes newInstance(int branchID, String functionIDTag, String selectedUserIDs) {
		Dialog_SelectUsersAndAllGroupsHandoverNotes dialog = new Dialog_SelectUsersAndAllGroupsHandoverNotes();
		dialog.setArguments(makeArguments(branchID, functionIDTag, selectedUserIDs, true));
		return dialog;
	}

	@Override
	protected void reportSelection(String tag, ArrayList<UserModel> selectedUsers) {
		if (_listener != null) _listener.onGroupSelected(tag, new ArrayList<SDMGroupUsersDCDetail>(), selectedUsers);
	}
}
