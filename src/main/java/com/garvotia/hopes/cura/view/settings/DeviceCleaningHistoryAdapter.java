/*
 * Feeds a list view with one row per cleaning record. Each row shows the cleaned time, converted
 * from the server format into the user's date-time format, and a blank value shows empty text.
 * getCount treats a null list as empty.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the tablet's cleaning history: when each cleaning was recorded, in the list's order. A
 * null list shows no rows.
 */
public class DeviceCleaningHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> historyList;

	public DeviceCleaningHistoryAdapter(Context context, ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> historyList) {
		this.mContext = context;
		this.historyList = historyList;
	}

	@Override
	public int getCount() {
		return historyList == null ? 0 : historyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Adapter views only ask for positions below getCount, which is 0 for a null list.
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A recycled row is reused as it is, so any view set on a row must be set again on
			// every call, as the text is below.
			v = View.inflate(mContext, R.layout.item_device_cleaning_history, null);
		}
		TextView txtCleanedDateTime = (TextView) v.findViewById(R.id.txtCleanedDateTime);
		String cleaned = historyList.get(position).CleanedDateTime;
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(cleaned)) {
			txtCleanedDateTime.setText("");
		} else {
			txtCleanedDateTime.setText(CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(cleaned),
					CommonFunctions.getUserDateTimeFormat()));
		}
		return v;
	}
}
