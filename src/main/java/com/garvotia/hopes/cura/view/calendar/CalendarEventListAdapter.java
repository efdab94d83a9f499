/*
 * Binds each CalendarEventItem of the list it was given to one item_list_calendar_event row. Each
 * row shows the name, the date and the start-to-end time converted from server to client format,
 * the location, and the added participants against the capacity.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The events of the period: name, date and time, place, and how many of its places are taken.
 */
public class CalendarEventListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<CalendarEventItem> arlItem;

	public CalendarEventListAdapter(Context context, MobiFragment fragment, ArrayList<CalendarEventItem> events) {
		this.mContext = context;
		// The list is held by reference, so the caller's later changes to it show once
		// notifyDataSetChanged is called.
		this.arlItem = events;
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is passed in, and every text is set
		// again below so nothing from an earlier event stays on the row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_calendar_event, null);
		}
		// The time reads as start and end joined by " - ", and the participants cell reads added
		// over capacity, for example 7 / 20.
		CalendarEventItem item = arlItem.get(position);
		((TextView) convertView.findViewById(R.id.txtEventName)).setText(item.getEventName());
		((TextView) convertView.findViewById(R.id.txtEventDate)).setText(CommonUtils.convertServertoClientCalendarDateStr(item.getEventDateTime()));
		((TextView) convertView.findViewById(R.id.txtEventTime)).setText(CommonUtils.convertServertoClientTimeStr(item.getStartTime())
				+ " - " + CommonUtils.convertServertoClientTimeStr(item.getEndTime()));
		((TextView) convertView.findViewById(R.id.txtEventLocation)).setText(CommonFunctions.convertToString(item.getEventLocation()));
		((TextView) convertView.findViewById(R.id.txtParticipants)).setText(item.getAddedParticipants() + " / " + item.getEventCapacity());
		return convertView;
	}
}
