/*
 * Lets the user name a new discussion group and tick its members, then posts it to the server,
 * closing only on success. onCreateDialog takes the contacts from the static
 * MessengerActivity.arrContactList, clears their selection flags and lists them. save joins the
 * ticked IDs with commas, checks the input and sends a JSON payload through
 * JSONWebServiceAsyncTaskPost with this dialog as the callback. onJSONResponse then hands the
 * group name to the host activity and dismisses, or shows a toast and stays open.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * Starts a discussion group: its name and the contacts in it (AddGroupListAdapter over the contacts
 * the discussion screen loaded), saved with SaveDiscussionMasterRecord (request 128). The host
 * activity hears of the new group through IAddGroupDialogListener.
 */
public class AddGroupDialog extends DialogFragment implements JSONWebServiceInterface {

	public static final String TAG = "AddGroupDialog";
	/**
	 * The request code sent with the post. This dialog makes only one request, so the callbacks do
	 * not check it.
	 */
	private static final int REQUEST_SAVE = 128;

	public interface IAddGroupDialogListener {
		void onDiscussionGroupAdded(String groupName);
	}

	EditText edtGroupName;
	String residentRefNo;
	/**
	 * The same objects as the static contact list, not copies, so the selection flags set here
	 * live on those shared objects.
	 */
	ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> contacts;

	public static AddGroupDialog newInstance(String residentRefNo) {
		AddGroupDialog dialog = new AddGroupDialog();
		Bundle args = new Bundle();
		args.putString("residentRefNo", residentRefNo);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		residentRefNo = CommonFunctions.convertToString(getArguments().getString("residentRefNo"));
		contacts = MessengerActivity.arrContactList == null ? new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>() : MessengerActivity.arrContactList;
		for (SDMDiscussionContainer.DataContractDiscussionUser contact : contacts) {
			// Clears ticks left on the shared objects from before, so the dialog starts with no
			// one selected each time it is created.
			contact.isSelected = "N";
		}
		View view = View.inflate(getActivity(), R.layout.dialog_add_discussion_group, null);
		edtGroupName = (EditText) view.findViewById(R.id.edtGroupName);
		ListView lvContacts = (ListView) view.findViewById(R.id.lvContacts);
		lvContacts.setAdapter(new AddGroupListAdapter(getActivity(), null, contacts));
		// The buttons are views in the layout, not the AlertDialog's own, so pressing save does
		// not close the dialog by itself. It stays open when validation or the request fails.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("New Discussion Group").setView(view).create();
		((Button) view.findViewById(R.id.btnNegative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((Button) view.findViewById(R.id.btnPositive)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		return dialog;
	}

	void save() {
		String name = CommonFunctions.getEditTextValue(edtGroupName);
		StringBuilder members = new StringBuilder();
		for (SDMDiscussionContainer.DataContractDiscussionUser contact : contacts) {
			if (CommonFunctions.isTrue(contact.isSelected)) {
				// A separator goes before every ID but the first, e.g. ticked IDs 4, 9 and 12 give
				// "4,9,12".
				if (members.length() > 0) members.append(",");
				members.append(contact.DiscussionUserID);
			}
		}
		// A blank name or no ticked contact stops here, before any request is sent.
		if (CommonFunctions.isNullOrEmpty(name) || members.length() == 0) {
			AppUtils.showToastTransactionValidationErrors(getActivity(), "Please enter the group name and select its members.");
			return;
		}
		JsonObject payload = new JsonObject();
		payload.addProperty("TokenID", SharedPreferenceUtils.getTokenId(getActivity()));
		payload.addProperty("ClientTypeID", "1");
		payload.addProperty(SDMDiscussionContainer.SDMDiscussionCreate.FIELD_RESIDENTREFNO, residentRefNo);
		payload.addProperty(SDMDiscussionContainer.SDMDiscussionCreate.FIELD_DISCUSSIONNAME, name);
		payload.addProperty(SDMDiscussionContainer.SDMDiscussionCreate.FIELD_DISCUSSIONMEMBERS, members.toString());
		// The result comes back later through onJSONResponse or onJSONError with REQUEST_SAVE.
		new JSONWebServiceAsyncTaskPost(payload.toString(), new SDMDiscussionContainer.SDMDiscussionCreate(getActivity()).METHOD_NAME,
				this, REQUEST_SAVE, getActivity()).execute();
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
		// The reply can arrive after the dialog is gone, so nothing is done once it is no longer
		// attached.
		if (!isAdded()) return;
		if (status != null && status.isSuccess()) {
			// A host without the interface is skipped, and the dialog still closes.
			if (getActivity() instanceof IAddGroupDialogListener) {
				((IAddGroupDialogListener) getActivity()).onDiscussionGroupAdded(CommonFunctions.getEditTextValue(edtGroupName));
			}
			dismiss();
		} else {
			AppUtils.showToastTransactionValidationErrors(getActivity(), "The group could not be saved.");
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		AppUtils.showToastTransactionValidationErrors(getActivity(), "The group could not be saved.");
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
