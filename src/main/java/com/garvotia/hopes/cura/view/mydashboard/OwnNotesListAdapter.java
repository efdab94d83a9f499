/*
 * Turns a list of own-note items into two-line rows. The first line holds the note text. The
 * second holds its creation time, converted from the server's date-time string to the client's
 * format. Recycled rows are refilled on every call.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The staff member's own notes, each with the date it was written.
 */
public class OwnNotesListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<MyOwnNotesItem> arlNotes;

	public OwnNotesListAdapter(Context context, MobiFragment fragment, ArrayList<MyOwnNotesItem> notes) {
		this.mContext = context;
		this.arlNotes = notes;
	}

	@Override
	public int getCount() {
		return arlNotes.size();
	}

	@Override
	public Object getItem(int position) {
		return arlNotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// This is the same two-line row layout that both training adapters use.
			convertView = View.inflate(mContext, R.layout.item_list_two_lines, null);
		}
		// The caller must keep the list and the view in step; if the list shrinks without a
		// redraw, a stale position fails here.
		MyOwnNotesItem item = arlNotes.get(position);
		((TextView) convertView.findViewById(R.id.txtLine1)).setText(item.getNotes());
		((TextView) convertView.findViewById(R.id.txtLine2)).setText(CommonUtils.convertServertoClientDateTimeStr(item.getCreatedDate()));
		return convertView;
	}
}
