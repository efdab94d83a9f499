/*
 * Shows one CheckBox per item and writes each tick straight into that item's isSelected. The
 * selection therefore lives in the shared data objects, not in the views, and survives view
 * recycling. getUpdatedDataSource collects the ticked items in list order. The optional listener
 * is told of each change.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;

import java.util.ArrayList;

/**
 * The users (or branches) a handbook document can be assigned to, each with a tick box kept in
 * isSelected on the item itself.
 */
public class HandBookAssingDialogAdapter extends BaseAdapter {

	public interface CheckBoxListener {
		void onCheck(boolean checked);
	}

	private final Context mContext;
	private final ArrayList<SDMEmployeeHandbook.DataUserList> mData;
	private final CheckBoxListener mListener;
	private final boolean isBranch;

	public HandBookAssingDialogAdapter(Context context, ArrayList<SDMEmployeeHandbook.DataUserList> data, CheckBoxListener listener, boolean isBranch) {
		this.mContext = context;
		this.mData = data;
		this.mListener = listener;
		this.isBranch = isBranch;
	}

	/** The ticked items. */
	public ArrayList<SDMEmployeeHandbook.DataUserList> getUpdatedDataSource() {
		ArrayList<SDMEmployeeHandbook.DataUserList> selected = new ArrayList<>();
		for (SDMEmployeeHandbook.DataUserList item : mData) {
			if (item.isSelected) selected.add(item);
		}
		return selected;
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
		// A recycled CheckBox is reused. Its click listener is replaced below, so it writes only
		// to this row's item.
		CheckBox chkUser = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		final SDMEmployeeHandbook.DataUserList item = mData.get(position);
		// A branch shows as "Branch " plus its UserID, for example "Branch 12"; a user shows their
		// display name.
		chkUser.setText(isBranch ? "Branch " + item.UserID : MobiApplication.getUserDisplayName(item.UserID));
		// The checked state is set from the item each time, so a recycled box never keeps another
		// row's tick.
		chkUser.setChecked(item.isSelected);
		chkUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isSelected = ((CheckBox) v).isChecked();
				// The listener is optional; when it is null the notification is skipped.
				if (mListener != null) mListener.onCheck(item.isSelected);
			}
		});
		return chkUser;
	}
}
