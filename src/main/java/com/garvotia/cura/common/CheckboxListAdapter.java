/*
 * Shows the entries as tick boxes and writes each tick straight into the entry object. The caller
 * therefore reads the choices from the same list it passed in, returned by
 * getDataUpdatedDataSource. A null list shows no rows.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * One tick box per entry, titled by its title; ticking changes the entry's isSelected.
 */
public class CheckboxListAdapter extends BaseAdapter {

	public static class CheckboxListDataSource {
		public int recordID;
		public String title;
		public boolean isSelected;
	}

	private final Context mContext;
	private final ArrayList<CheckboxListDataSource> mList;

	public CheckboxListAdapter(Context context, ArrayList<CheckboxListDataSource> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * The entries with their ticks as the user left them.
	 */
	public ArrayList<CheckboxListDataSource> getDataUpdatedDataSource() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CheckboxListDataSource item = mList.get(position);
		// A recycled row is reused only when it is already a CheckBox; otherwise a new one is
		// made.
		CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		// The old listener is removed first; otherwise setChecked on a recycled box would write
		// this entry's state into the entry it showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(CommonFunctions.convertToString(item.title));
		checkBox.setChecked(item.isSelected);
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.isSelected = isChecked);
		return checkBox;
	}
}
