/*
 * Lists time slots as radio buttons and reports a tapped slot to the listener. The adapter never
 * changes a slot's selected flag itself. The owner must update the items and then call change or
 * notifyDataSetChanged to move the mark.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The time slots of the chosen day; the selected one is marked and tapping a slot chooses it.
 */
public class GroomingAvailableListAdapter extends BaseAdapter {

	/**
	 * Called with the tapped slot, whether or not it was already selected.
	 */
	public interface GroomingAvailableTimeListener {
		void onAvailableTimeChecked(GroomingAvailableItem item);
	}

	private final Context mContext;
	private final GroomingAvailableTimeListener mListener;
	/**
	 * Can be replaced through change; all the other methods read whichever list is current.
	 */
	private ArrayList<GroomingAvailableItem> arlItem;

	public GroomingAvailableListAdapter(Context context, GroomingAvailableTimeListener listener, ArrayList<GroomingAvailableItem> items) {
		this.mContext = context;
		this.mListener = listener;
		this.arlItem = items;
	}

	/**
	 * Swaps in a new day's slots and redraws the rows.
	 */
	public void change(ArrayList<GroomingAvailableItem> items) {
		this.arlItem = items;
		notifyDataSetChanged();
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
		// A recycled row keeps its old radio button, so every field is set again below.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_grooming_available_time, null);
		}
		final GroomingAvailableItem item = arlItem.get(position);
		RadioButton rbAvailableTime = (RadioButton) convertView.findViewById(R.id.rbAvailableTime);
		rbAvailableTime.setText(CommonUtils.convertServertoClientTimeStr(item.getAvailableTime()));
		// The checked state comes from the item, not the view, so a recycled row does not show a
		// previous slot's mark.
		rbAvailableTime.setChecked(item.isSelected());
		// The listener is replaced on every bind so that it refers to the item now shown in the
		// row.
		rbAvailableTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onAvailableTimeChecked(item);
			}
		});
		return convertView;
	}
}
