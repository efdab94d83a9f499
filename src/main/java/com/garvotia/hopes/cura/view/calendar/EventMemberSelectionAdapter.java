/*
 * Lists event members, one row each with a tick box, the decrypted name and photo, an attendance
 * radio group and a feedback spinner, and collects the edits for saving. A tick is written
 * straight onto the member's IsSelectedForEvent. Attendance and feedback go into two maps keyed by
 * MemberID, which the constructor fills from the saved values. Unticking a member adds it to a
 * deletion list and ticking it again takes it off, so taps leave at most one entry per member. The
 * getters build save items from the ticked members and the maps, or return the deletion list.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The participants of an event: a tick box for who took part (IsSelectedForEvent on the item), the
 * decrypted name and photo, whether they attended ("Y"), were absent ("A") or took part partly
 * ("P"), and their feedback (array feedback), starting from those saved (IsAttend, Feedback).
 * Members that are unticked are collected for deletion.
 */
public class EventMemberSelectionAdapter extends BaseAdapter {

	public interface CheckBoxListener {
		void onCheck(boolean isChecked);
	}

	private final Context mContext;
	private final ArrayList<SDMEventContainer.DataContractEventMember> _arrData;
	private final CheckBoxListener checkBoxListener;
	/**
	 * Members unticked since loading; getUpdatedDataSourceDeletedMembers and deleteAllMemebers
	 * return this same list, not a copy.
	 */
	private final ArrayList<SDMEventContainer.DataContractEventMemberSave> _arrDeletedData = new ArrayList<>();
	/**
	 * Attendance code per MemberID: Y attended, A absent, P partial, or empty when nothing is
	 * chosen. It is kept outside the rows so a choice survives the row being rebuilt.
	 */
	private final HashMap<String, String> attendance = new HashMap<>();
	private final HashMap<String, String> feedback = new HashMap<>();
	/**
	 * Spinner choices: an empty first entry for no feedback, then the entries of R.array.feedback;
	 * saved feedback is matched against them by its text.
	 */
	private final ArrayList<String> _arrFeedback;
	private final CryptLib _cryptLib = CryptHelper.getCryptLibObj();
	private final EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

	public EventMemberSelectionAdapter(Context context, MobiFragment fragment, ArrayList<SDMEventContainer.DataContractEventMember> arrData, CheckBoxListener checkBoxListener) {
		this.mContext = context;
		this._arrData = arrData;
		this.checkBoxListener = checkBoxListener;
		// Fills both maps from the saved IsAttend and Feedback so the rows open with the stored
		// values; if two members share a MemberID, the later one's values win.
		for (SDMEventContainer.DataContractEventMember member : arrData) {
			attendance.put(member.MemberID, member.IsAttend);
			feedback.put(member.MemberID, member.Feedback);
		}
		ArrayList<String> choices = new ArrayList<>();
		// The empty choice is index 0, which is also where a row lands when its saved feedback
		// matches no entry.
		choices.add("");
		choices.addAll(Arrays.asList(context.getResources().getStringArray(R.array.feedback)));
		this._arrFeedback = choices;
	}

	@Override
	public int getCount() {
		return _arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return _arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so all row state
		// must come from the member and the maps.
		view = View.inflate(mContext, R.layout.item_list_event_member, null);
		final SDMEventContainer.DataContractEventMember dataItem = _arrData.get(position);
		final CheckBox chkInvite = (CheckBox) view.findViewById(R.id.chkInvite);
		final RadioGroup rdgAttend = (RadioGroup) view.findViewById(R.id.rdgAttend);
		final Spinner spinFeedback = (Spinner) view.findViewById(R.id.spinFeedback);
		TextView txtName = (TextView) view.findViewById(R.id.txtName);
		ImageView imgUser = (ImageView) view.findViewById(R.id.imgUser);

		// Only the shown name is decrypted; the save items later carry MemberName exactly as it
		// arrived.
		String name = _cryptLib.decrypt(CommonFunctions.convertToString(dataItem.MemberName));
		txtName.setText(CommonFunctions.isNullOrEmptyOrWhiteSpace(dataItem.CategoryName) ? name : name + " ( " + dataItem.CategoryName + " )");
		// The placeholder is set first, so the row shows it until the helper loads the member's
		// photo, or for good if no photo loads.
		imgUser.setImageResource(R.drawable.imageplaceholderperson);
		_encLoadHelper.displayImage(dataItem.MemberPhotoURL, imgUser);

		chkInvite.setChecked(dataItem.IsSelectedForEvent);
		// Attendance and feedback can be changed only while the member is ticked.
		setDetailsEnabled(rdgAttend, spinFeedback, dataItem.IsSelectedForEvent);
		chkInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the member is first removed from the deletion list and then added
				// back only if it is now unticked, so off, on, off leaves a single entry.
				dataItem.IsSelectedForEvent = chkInvite.isChecked();
				setDetailsEnabled(rdgAttend, spinFeedback, dataItem.IsSelectedForEvent);
				// The owner hears the new state on every tap, so checkBoxListener must not be
				// null.
				checkBoxListener.onCheck(dataItem.IsSelectedForEvent);
				removeFromDeleted(dataItem.MemberID);
				if (!dataItem.IsSelectedForEvent) {
					SDMEventContainer.DataContractEventMemberSave deleted = new SDMEventContainer.DataContractEventMemberSave();
					deleted.MemberID = dataItem.MemberID;
					_arrDeletedData.add(deleted);
				}
			}
		});

		String isAttend = attendance.get(dataItem.MemberID);
		// Any code other than Y, A or P, including null or empty, passes -1, which clears the
		// group. The listener is attached after this call, so setting the saved state does not
		// write back into the map.
		rdgAttend.check("Y".equals(isAttend) ? R.id.rdoAttended : "A".equals(isAttend) ? R.id.rdoAbsent : "P".equals(isAttend) ? R.id.rdoPartial : -1);
		rdgAttend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown id, or a cleared group (-1), stores an empty string.
				attendance.put(dataItem.MemberID, checkedId == R.id.rdoAttended ? "Y" : checkedId == R.id.rdoAbsent ? "A" : checkedId == R.id.rdoPartial ? "P" : "");
			}
		});

		spinFeedback.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, _arrFeedback));
		int feedbackIndex = _arrFeedback.indexOf(CommonFunctions.convertToString(feedback.get(dataItem.MemberID)));
		// indexOf gives -1 when the saved text is not among the choices, and Math.max turns that
		// into 0, the empty entry.
		spinFeedback.setSelection(Math.max(feedbackIndex, 0));
		spinFeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View v, int pos, long id) {
				// Stores the chosen text rather than its position, which is what the restore above
				// matches against.
				feedback.put(dataItem.MemberID, _arrFeedback.get(pos));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		return view;
	}

	private void removeFromDeleted(String memberID) {
		String id = CommonFunctions.convertToString(memberID);
		// Walks from the end so that removing an entry does not skip the next one; every matching
		// entry is removed.
		for (int i = _arrDeletedData.size() - 1; i >= 0; i--) {
			if (id.equals(CommonFunctions.convertToString(_arrDeletedData.get(i).MemberID))) {
				_arrDeletedData.remove(i);
			}
		}
	}

	private static void setDetailsEnabled(RadioGroup rdgAttend, Spinner spinFeedback, boolean enabled) {
		for (int i = 0; i < rdgAttend.getChildCount(); i++) {
			rdgAttend.getChildAt(i).setEnabled(enabled);
		}
		spinFeedback.setEnabled(enabled);
	}

	/** The ticked members with their attendance and feedback; null when there is no list. */
	public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceSelectedMembers() {
		if (_arrData == null) {
			return null;
		}
		ArrayList<SDMEventContainer.DataContractEventMemberSave> selected = new ArrayList<>();
		for (SDMEventContainer.DataContractEventMember dataItem : _arrData) {
			// Only ticked members are sent, and their attendance and feedback come from the maps
			// rather than from the member's own IsAttend and Feedback.
			if (dataItem.IsSelectedForEvent) {
				SDMEventContainer.DataContractEventMemberSave saveItem = new SDMEventContainer.DataContractEventMemberSave();
				saveItem.MemberID = CommonFunctions.convertToString(dataItem.MemberID);
				saveItem.OtherInformation = CommonFunctions.convertToString(dataItem.OtherInformation);
				saveItem.MemberName = CommonFunctions.convertToString(dataItem.MemberName);
				saveItem.IsAttend = CommonFunctions.convertToString(attendance.get(dataItem.MemberID));
				saveItem.Feedback = CommonFunctions.convertToString(feedback.get(dataItem.MemberID));
				selected.add(saveItem);
			}
		}
		return selected;
	}

	/** The ticked residents, as getUpdatedDataSourceSelectedMembers gives them. */
	public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceSelectedMemberResidents() {
		// Gives exactly the list of getUpdatedDataSourceSelectedMembers; nothing here filters by
		// member kind.
		return getUpdatedDataSourceSelectedMembers();
	}

	/** The ticked residents who attended the event, fully or partly: those the daily report is for. */
	public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceSelectedMemberResidentsForDailyReport() {
		ArrayList<SDMEventContainer.DataContractEventMemberSave> attended = new ArrayList<>();
		ArrayList<SDMEventContainer.DataContractEventMemberSave> selected = getUpdatedDataSourceSelectedMembers();
		if (selected != null) {
			for (SDMEventContainer.DataContractEventMemberSave member : selected) {
				// Absent (A) and empty attendance are left out; for example, members marked Y, A,
				// P and nothing give two entries.
				if ("Y".equals(member.IsAttend) || "P".equals(member.IsAttend)) {
					attended.add(member);
				}
			}
		}
		return attended;
	}

	public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceDeletedMembers() {
		// Returns the live list, so a caller that changes it changes the adapter's own list.
		return _arrDeletedData;
	}

	/** Every member goes on the deletion list; the same live list is returned. */
	public ArrayList<SDMEventContainer.DataContractEventMemberSave> deleteAllMemebers() {
		// Adds every member without clearing the list first, so members already there from
		// unticking stay and can appear twice.
		for (SDMEventContainer.DataContractEventMember dataItem : _arrData) {
			SDMEventContainer.DataContractEventMemberSave saveItem = new SDMEventContainer.DataContractEventMemberSave();
			saveItem.MemberID = dataItem.MemberID;
			_arrDeletedData.add(saveItem);
		}
		return _arrDeletedData;
	}
}
