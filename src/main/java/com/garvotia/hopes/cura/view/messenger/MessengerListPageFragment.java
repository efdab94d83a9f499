/*
 * One tab of the discussion screen, chosen by mPosition: 0 shows contacts, 1 shows discussion
 * groups. onCreateView requests the contact list on every call and, on page 1, the group list too.
 * onJSONResponse parses each reply with Gson by its request code into arrContacts or
 * arrDiscussions, then sets a new PageAdapter that reads those fields and mPosition. Loaded
 * contacts also replace MessengerActivity.arrContactList. Taps and long presses go to the listener
 * given to newInstance.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionMaster;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionUser;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

/**
 * One page of the discussion screen: position 0 lists the contacts one can chat with (request
 * 139), position 1 the discussion groups (request 138). A tap hands the contact or group to the
 * listener; a long press on a group offers its actions. The contacts loaded are kept in
 * MessengerActivity.arrContactList, where the groups' members are looked up.
 */
public class MessengerListPageFragment extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "MessengerListPageFragment";

	public interface MessengerListPageFragmentListener {
		void onContactItemClick(DataContractDiscussionUser user, int index);

		void onDiscussionItemClick(DataContractDiscussionMaster discussionMaster);

		void onDiscussionItemLongClick(View v, DataContractDiscussionMaster discussionMaster);
	}

	private static final int REQUEST_CONTACTS = 139;
	private static final int REQUEST_DISCUSSIONS = 138;

	/**
	 * Set only by newInstance and not stored in the arguments, so it can be null. Both click
	 * handlers check it first.
	 */
	MessengerListPageFragmentListener mListener;
	/**
	 * Restored from the arguments in onCreateView. newInstance also sets it directly, so it holds
	 * a value before the view exists.
	 */
	int mPosition;
	String mResidentRefNo;
	ListView lvList;
	TextView txtEmpty;
	/**
	 * One crypt object per fragment, used only to decrypt contact names for display.
	 */
	final CryptLib mCryptLib = CryptHelper.getCryptLibObj();
	/**
	 * Start empty rather than null. Each successful reply replaces the list object outright.
	 */
	ArrayList<DataContractDiscussionUser> arrContacts = new ArrayList<>();
	ArrayList<DataContractDiscussionMaster> arrDiscussions = new ArrayList<>();

	public static MessengerListPageFragment newInstance(MessengerListPageFragmentListener listener, int position, String residentRefNo) {
		MessengerListPageFragment fragment = new MessengerListPageFragment();
		fragment.mListener = listener;
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("residentRefNo", residentRefNo);
		fragment.setArguments(args);
		fragment.mPosition = position;
		fragment.mResidentRefNo = residentRefNo;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// The second argument is the fallback, so a missing key keeps the value newInstance
			// set.
			mPosition = args.getInt("position", mPosition);
			mResidentRefNo = args.getString("residentRefNo", mResidentRefNo);
		}
		View view = inflater.inflate(R.layout.fragment_messenger_list_page, container, false);
		lvList = (ListView) view.findViewById(R.id.lvList);
		txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
		// The empty view shows while no adapter is set or the adapter has no rows.
		lvList.setEmptyView(txtEmpty);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (mListener == null) return;
				if (mPosition == 0) {
					// The tapped position indexes the same list the adapter draws from, since both
					// read arrContacts.
					mListener.onContactItemClick(arrContacts.get(position), position);
				} else {
					mListener.onDiscussionItemClick(arrDiscussions.get(position));
				}
			}
		});
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Returns true only on the groups page with a listener, marking the long press
				// handled there. Elsewhere it is left unhandled.
				if (mPosition != 1 || mListener == null) return false;
				mListener.onDiscussionItemLongClick(v, arrDiscussions.get(position));
				return true;
			}
		});
		// The contacts are needed on both pages: a group's members are looked up among them.
		loadContact(false);
		if (mPosition == 1) {
			loadDiscussion(false);
		}
		return view;
	}

	public void loadContact(boolean bForceLoad) {
		SDMDiscussionContainer.SDMDiscussionUserListGet request = new SDMDiscussionContainer.SDMDiscussionUserListGet(getLifecycleActivity());
		request.residentRefNo = CommonFunctions.convertToString(mResidentRefNo);
		JSONWebService.doGetDiscussionUserList(REQUEST_CONTACTS, this, request, bForceLoad);
	}

	public void loadDiscussion(boolean bForceLoad) {
		SDMDiscussionContainer.SDMDiscussionMasterListGet request = new SDMDiscussionContainer.SDMDiscussionMasterListGet(getLifecycleActivity());
		request.residentRefNo = CommonFunctions.convertToString(mResidentRefNo);
		request.startDate = "";
		request.endDate = "";
		// Only the group load shows the progress indicator, but any reply or error hides it.
		showProgressIndicator();
		JSONWebService.doGetDiscussionList(REQUEST_DISCUSSIONS, this, request, bForceLoad);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
		if (!isAdded()) return;
		hideProgressIndicator();
		// A failed reply leaves the current list and adapter as they were.
		if (status == null || !status.isSuccess()) return;
		Gson gson = new Gson();
		if (requestCode == REQUEST_CONTACTS) {
			// A null parse or a missing Result falls back to an empty list, so the adapter never
			// sees null.
			SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate parsed = gson.fromJson(response, SDMDiscussionContainer.SDMDiscussionUserListGet.ParserGetTemplate.class);
			arrContacts = parsed != null && parsed.Result != null ? parsed.Result : new ArrayList<DataContractDiscussionUser>();
			// The shared list becomes this page's list object, so AddGroupDialog later works on
			// these same entries.
			MessengerActivity.arrContactList = arrContacts;
			// Page 1 loads contacts only for the shared list and does not display them.
			if (mPosition == 0) {
				lvList.setAdapter(new PageAdapter());
			}
		} else if (requestCode == REQUEST_DISCUSSIONS) {
			SDMDiscussionContainer.SDMDiscussionMasterListGet.ParserGetTemplate parsed = gson.fromJson(response, SDMDiscussionContainer.SDMDiscussionMasterListGet.ParserGetTemplate.class);
			arrDiscussions = parsed != null && parsed.Result != null ? parsed.Result : new ArrayList<DataContractDiscussionMaster>();
			// A new PageAdapter is set on each reply. It reads arrDiscussions and mPosition at
			// call time.
			lvList.setAdapter(new PageAdapter());
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		// Errors only hide the progress indicator, and the list stays as it was.
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	/** A contact shows its (decrypted) name and designation, a group its name and unread count. */
	class PageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Which list is counted depends on mPosition at call time, so one adapter class serves
			// both pages.
			return mPosition == 0 ? arrContacts.size() : arrDiscussions.size();
		}

		@Override
		public Object getItem(int position) {
			return mPosition == 0 ? arrContacts.get(position) : arrDiscussions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// item_list_two_lines is inflated only when no recycled row is given. Both lines
				// are rewritten every time.
				convertView = View.inflate(getLifecycleActivity(), R.layout.item_list_two_lines, null);
			}
			TextView txtLine1 = (TextView) convertView.findViewById(R.id.txtLine1);
			TextView txtLine2 = (TextView) convertView.findViewById(R.id.txtLine2);
			if (mPosition == 0) {
				DataContractDiscussionUser user = arrContacts.get(position);
				// The name stays encrypted on the object: the chat decrypts it itself.
				txtLine1.setText(mCryptLib.decrypt(CommonFunctions.convertToString(user.UserDisplayName)));
				// The unread count is appended only when above zero, e.g. designation Nurse with 3
				// unread shows "Nurse  (3)".
				txtLine2.setText(CommonFunctions.convertToString(user.UserDesignation) + (user.UnReadCount > 0 ? "  (" + user.UnReadCount + ")" : ""));
			} else {
				DataContractDiscussionMaster discussion = arrDiscussions.get(position);
				txtLine1.setText(discussion.DiscussionName);
				// A group with 5 unread shows "5 unread". With none, the second line is blank.
				txtLine2.setText(discussion.UnReadCount > 0 ? discussion.UnReadCount + " unread" : "");
			}
			return convertView;
		}
	}
}
