/*
 * Lists authority notifications, where an item flagged IsEmptyRow is a form for adding one. Saved
 * rows show stored fields and report deletes by ClientID and NotificationToAuthorityID. The form
 * keeps its state in adapter fields, not in views, because every getView inflates a new row: the
 * authority index, the typed reference number and the picked date time survive each redraw. Date
 * picking is a round trip: the form asks the listener to pick, and the result comes back through
 * notifiedToAuthorityDateTimePicked, which stores it in server format and redraws. Add sends the
 * current choices to the listener.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.DataContractIncidentReportAuthorityNotification;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The authorities notified of the incident. A saved row shows the authority, its reference number
 * and when it was notified, with a delete button; the placeholder row (IsEmptyRow) takes a new
 * entry: an authority of the NOTIFY_REL_AUTH lookup, the reference number and the date time picked
 * through the listener.
 */
public class IncidentReportAuthorityNotificationAdapter extends BaseAdapter {

	public interface IIncidentReportAuthorityNotificationListener {
		void deleteIncidentReportAuthorityNotification(String residentID, long notificationToAuthorityID);

		void addIncidentReportAuthorityNotification(String notificationAuthorityID, String notificationAuthority, String refNo, String notificationDateTime);

		void incidentReportPickAuthorityNotificationDateTime();
	}

	private final Context mContext;
	private final ArrayList<DataContractIncidentReportAuthorityNotification> mData;
	private final ArrayList<MasterLookup> mAuthorities;
	private final IIncidentReportAuthorityNotificationListener mListener;
	/**
	 * Server-format date time for the form; empty until a date is picked, and shown converted to
	 * client format once set.
	 */
	private String pickedDateTime = "";
	// What the entry row holds, kept while the list is drawn anew (as it is when the date time is picked).
	private int pickedAuthority = 0;
	private String typedRefNo = "";

	public IncidentReportAuthorityNotificationAdapter(Context context, ArrayList<DataContractIncidentReportAuthorityNotification> data,
			ArrayList<MasterLookup> authorities, IIncidentReportAuthorityNotificationListener listener) {
		this.mContext = context;
		this.mData = data;
		// A null lookup list becomes empty, which leaves the spinner empty and makes Add send an
		// empty id and name.
		this.mAuthorities = authorities == null ? new ArrayList<MasterLookup>() : authorities;
		this.mListener = listener;
	}

	public void notifiedToAuthorityDateTimePicked(Calendar calendar) {
		// The redraw rebuilds the form from the fields, so the label changes from the placeholder
		// to the picked time while the chosen authority and reference number stay.
		pickedDateTime = CommonUtils.converClienttoServer(calendar);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, never convertView, so one row's listeners and text
		// watchers are never carried onto another.
		View row = View.inflate(mContext, R.layout.item_list_incident_notify_entry, null);
		final DataContractIncidentReportAuthorityNotification item = mData.get(position);
		// The row-views holder is shared with the relatives adapter; IsEmptyRow decides whether
		// the text views and delete button or the form controls show.
		IncidentReportInformedRelativeAdapter.IncidentNotifyRow views = new IncidentReportInformedRelativeAdapter.IncidentNotifyRow(row, item.IsEmptyRow);
		if (!item.IsEmptyRow) {
			views.txtName.setText(item.NotificationToAuthorityName);
			views.txtSecond.setText(item.AuthorityReferenceNo);
			views.txtDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NotificationToAuthorityDateTime));
			views.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored ID goes through CommonFunctions.getLongValue to match the
					// listener's long parameter.
					mListener.deleteIncidentReportAuthorityNotification(item.ClientID, CommonFunctions.getLongValue(item.NotificationToAuthorityID));
				}
			});
			return row;
		}
		ArrayList<String> names = new ArrayList<>();
		for (MasterLookup authority : mAuthorities) {
			names.add(authority.MasterLookupName);
		}
		views.spinName.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, names));
		// The kept index is restored only while it fits the list; with 3 authorities and
		// pickedAuthority 5, the spinner keeps its default selection.
		if (pickedAuthority < names.size()) {
			views.spinName.setSelection(pickedAuthority);
		}
		views.spinName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pickedAuthority = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		views.edtSecond.setHint("Reference No");
		// Restored on a newly inflated field before the watcher is attached, so restoring the text
		// does not count as typing.
		views.edtSecond.setText(typedRefNo);
		views.edtSecond.addTextChangedListener(new IncidentReportInformedRelativeAdapter.EntryText() {
			@Override
			public void afterTextChanged(Editable text) {
				typedRefNo = text.toString();
			}
		});
		views.txtDateTime.setText(CommonFunctions.isNullOrEmpty(pickedDateTime) ? "Notification Date Time" : CommonUtils.convertServerDateTimeStringToClientString(pickedDateTime));
		views.txtDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.incidentReportPickAuthorityNotificationDateTime();
			}
		});
		final Spinner spinName = views.spinName;
		final EditText edtSecond = views.edtSecond;
		views.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, as with an empty list, the position is -1 and empty id
				// and name are sent; otherwise the same index picks from mAuthorities and names,
				// which were built in the same order.
				int selected = spinName.getSelectedItemPosition();
				String id = selected < 0 ? "" : String.valueOf(mAuthorities.get(selected).MasterLookupID);
				String name = selected < 0 ? "" : names.get(selected);
				// The date time goes in server format, or empty when none was picked; none of the
				// fields is checked here.
				mListener.addIncidentReportAuthorityNotification(id, name, CommonFunctions.getEditTextValue(edtSecond), pickedDateTime);
			}
		});
		return row;
	}
}
