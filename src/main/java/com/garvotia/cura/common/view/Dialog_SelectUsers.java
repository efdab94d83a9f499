/*
 * Shows a searchable list of tick boxes over a copy of the branch's users. onCreateDialog parses
 * the starting IDs, builds the dialog and calls loadUsers. loadUsers binds the cache at once, or
 * sends a request whose reply passes through onResponse and onParse into bindUsers. bindUsers
 * copies each user with its starting tick into arrUsers and builds UsersAdapter; the adapter's
 * filter decides which users are shown, while the ticks live on the copies. Subclasses override
 * loadUsers and reportSelection to change the source of the users and the receiver of the answer.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ticks users of the branch. The list comes from the app's user cache, or from the user list
 * request (106) when that cache is empty; the search box narrows it by name. The users named in
 * the comma-separated selectedUserIDs start ticked, and with isRemovable false they cannot be
 * unticked. OK reports the ticked users with the caller's tag; the sibling dialogs report through
 * their own listeners by overriding reportSelection.
 */
public class Dialog_SelectUsers extends MobiDialog implements WebServiceInterface {

	public static final String TAG = "Dialog_SelectUsers";

	public interface Dialog_SelectUsersListener {
		void onUsersSelected(String tag, ArrayList<UserModel> selectedUsers);
	}

	/**
	 * Static, so it must be set before OK is pressed; without it OK only closes the dialog.
	 */
	public static Dialog_SelectUsersListener _listener;

	/**
	 * The users the last dialog listed when OK was pressed, each with its tick in
	 * clientSelectedStatus.
	 */
	public static ArrayList<UserModel> filteredUserModelList;

	public static Dialog_SelectUsers newInstance(int branchID, String functionIDTag, String selectedUserIDs) {
		Dialog_SelectUsers dialog = new Dialog_SelectUsers();
		dialog.setArguments(makeArguments(branchID, functionIDTag, selectedUserIDs, true));
		return dialog;
	}

	protected static Bundle makeArguments(int branchID, String functionIDTag, String selectedUserIDs, boolean isRemovable) {
		Bundle args = new Bundle();
		args.putInt("BranchID", branchID);
		args.putString("FunctionIDTag", functionIDTag);
		args.putString("SelectedUserIDs", selectedUserIDs);
		args.putBoolean("IsRemovable", isRemovable);
		return args;
	}

	/**
	 * Filled by onCreateDialog from the arguments. reportSelection receives the tag, bindUsers and
	 * the adapter compare against the IDs, and the adapter reads isRemovable.
	 */
	protected String mFunctionIDTag = "";
	protected ArrayList<String> mSelectedUserIDs = new ArrayList<String>();
	protected boolean isRemovable = true;
	protected ArrayList<UserModel> arrUsers;
	protected UsersAdapter usersAdapter;
	ListView lvData;
	EditText edtSearch;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mFunctionIDTag = getArguments().getString("FunctionIDTag");
		isRemovable = getArguments().getBoolean("IsRemovable", true);
		// IDs may be split by commas or semicolons, and blanks are skipped: "12, 7;;3" gives 12, 7
		// and 3.
		for (String id : CommonFunctions.convertToString(getArguments().getString("SelectedUserIDs")).split("[,;]")) {
			if (id.trim().length() > 0) mSelectedUserIDs.add(id.trim());
		}

		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_selectusers, null);
		lvData = (ListView) dialogLayout.findViewById(R.id.lvData);
		edtSearch = (EditText) dialogLayout.findViewById(R.id.edtSearch);
		progressbarcontrol = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
		Button positiveButton = (Button) dialogLayout.findViewById(R.id.btnPositive);
		Button negativeButton = (Button) dialogLayout.findViewById(R.id.btnNegative);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Select Users");
		builder.setView(dialogLayout);
		setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(v -> {
			if (usersAdapter != null) {
				// This is the list shown under the current search, not every user.
				filteredUserModelList = usersAdapter.shownUsers;
				ArrayList<UserModel> selected = new ArrayList<UserModel>();
				// Ticks are gathered from all users, so a ticked user hidden by the search is
				// still reported.
				for (UserModel user : arrUsers) {
					if (user.clientSelectedStatus) selected.add(user);
				}
				reportSelection(mFunctionIDTag, selected);
			}
			// Closes the dialog even before the users have loaded, in which case nothing is
			// reported.
			alertDialog.dismiss();
		});
		negativeButton.setOnClickListener(v -> alertDialog.dismiss());
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Typing before the list has loaded is not lost, because bindUsers applies the
				// box's text when it builds the adapter.
				if (usersAdapter != null) usersAdapter.filter(s.toString());
			}
		});

		loadUsers();
		return alertDialog;
	}

	/**
	 * The base version forwards to the static _listener; subclasses replace it to report
	 * elsewhere.
	 */
	protected void reportSelection(String tag, ArrayList<UserModel> selectedUsers) {
		if (_listener != null) _listener.onUsersSelected(tag, selectedUsers);
	}

	/**
	 * Uses the app's cached users when there are any, else asks the server.
	 */
	protected void loadUsers() {
		if (MobiApplication.userModelList != null && MobiApplication.userModelList.size() > 0) {
			bindUsers(MobiApplication.userModelList);
			return;
		}
		showProgress();
		// The reply comes back through onResponse and then onParse, which binds it.
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, false);
	}

	/**
	 * Binds copies of the users, so the ticks never reach the app's cache.
	 */
	protected void bindUsers(ArrayList<UserModel> users) {
		// Called from the cache path and from onParse, so the progress indicator is hidden in
		// either case.
		hideProgress();
		arrUsers = new ArrayList<UserModel>();
		for (UserModel source : users) {
			UserModel user = new UserModel();
			user.UserID = source.UserID;
			user.UserDisplayName = source.UserDisplayName;
			user.UserPhotoURL = source.UserPhotoURL;
			user.IsInNextShift = source.IsInNextShift;
			user.IsInGroup = source.IsInGroup;
			user.Username = source.Username;
			// IDs are compared as text, so a starting ID must match UserID as convertToString
			// renders it.
			user.clientSelectedStatus = mSelectedUserIDs.contains(CommonFunctions.convertToString(source.UserID));
			arrUsers.add(user);
		}
		usersAdapter = new UsersAdapter(getActivity(), arrUsers);
		// The current search text is applied at once, so the first list already respects it.
		usersAdapter.filter(edtSearch.getText().toString());
		lvData.setAdapter(usersAdapter);
	}

	/**
	 * Turns the user-list reply into UserModels, as MobiApplication.loadUsers does.
	 */
	protected static ArrayList<UserModel> toUserModels(ArrayList<User> users) {
		ArrayList<UserModel> list = new ArrayList<UserModel>();
		// A null list gives an empty list, which binds as an empty dialog.
		if (users == null) return list;
		for (User user : users) {
			HashMap<String, String> map = user.getMapUser();
			UserModel model = new UserModel();
			model.UserID = CommonFunctions.getIntValue(map.get("UserID"));
			model.UserDisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
			// The photo address is read from the ImageAccessURL key.
			model.UserPhotoURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
			model.IsInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
			model.IsInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
			// Username is taken as it is and may be null; displayName passes it through
			// convertToString.
			model.Username = map.get("UserName");
			list.add(model);
		}
		return list;
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject,
			SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
		if (!isAdded()) return;
		// Only a user-list reply with a body goes to ParserGetUserListRecord; anything else ends
		// the loading with nothing listed.
		if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && responseStatus != null && soapObject != null) {
			new ParserGetUserListRecord(soapObject, requestCode, this).execute();
		} else {
			hideProgress();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (!isAdded()) return;
		hideProgress();
		// Only a user-list result is bound, after toUserModels maps its users.
		if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && response != null) {
			bindUsers(toUserModels(((ResponseGetUserListRecord) response).getListUsers()));
		}
	}

	@Override
	public void onError(int requestCode, MobiException exception) {
		if (!isAdded()) return;
		// An error only hides the progress indicator, and the list stays empty.
		hideProgress();
	}

	/**
	 * One tick box per user, named by display name or, when that is blank, by user name. Users
	 * that started ticked stay ticked when the dialog does not allow removing them.
	 */
	protected class UsersAdapter extends BaseAdapter {
		private final Context mContext;
		/**
		 * The same list object as arrUsers; shownUsers is the subset that filter selects from it.
		 */
		private final ArrayList<UserModel> allUsers;
		ArrayList<UserModel> shownUsers;

		UsersAdapter(Context context, ArrayList<UserModel> users) {
			mContext = context;
			allUsers = users;
			shownUsers = users;
		}

		/**
		 * Matching is a case-insensitive substring test on displayName after trimming: "ann"
		 * matches "Joanne Smith", and an empty search shows everyone.
		 */
		void filter(String text) {
			String search = CommonFunctions.convertToString(text).trim().toLowerCase();
			shownUsers = new ArrayList<UserModel>();
			for (UserModel user : allUsers) {
				if (search.length() == 0 || displayName(user).toLowerCase().contains(search)) shownUsers.add(user);
			}
			notifyDataSetChanged();
		}

		String displayName(UserModel user) {
			String name = CommonFunctions.convertToString(user.UserDisplayName);
			// A blank display name falls back to the user name.
			return name.trim().length() > 0 ? name : CommonFunctions.convertToString(user.Username);
		}

		@Override
		public int getCount() {
			return shownUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return shownUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions in shownUsers, so an ID changes when the search changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final UserModel user = shownUsers.get(position);
			// A recycled row is reused only when it is already a tick box.
			CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
			// The old listener is removed first, so setChecked on a recycled box cannot write its
			// state into the user the box showed before.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setText(displayName(user));
			checkBox.setChecked(user.clientSelectedStatus);
			// A user is locked only when removing is not allowed and the user was ticked at the
			// start; users ticked later can still be unticked.
			boolean locked = !isRemovable && mSelectedUserIDs.contains(CommonFunctions.convertToString(user.UserID));
			checkBox.setEnabled(!locked);
			// Ticks are written straight into the copied UserModel, which is where OK reads them.
			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> user.clientSelectedStatus = isChecked);
			return checkBox;
		}
	}
}
