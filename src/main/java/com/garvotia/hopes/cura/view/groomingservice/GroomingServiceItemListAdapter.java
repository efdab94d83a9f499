/*
 * Shows the bookable services with a tick box, price and information icon. Ticking writes the new
 * state into the item and then tells the listener, so the listener always sees the updated flag.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The services that can be booked, each with a tick box, its price and an information button.
 */
public class GroomingServiceItemListAdapter extends BaseAdapter {

	/**
	 * Callbacks for the two row actions; onChecked receives the state after the tap.
	 */
	public interface GroomingServiceItemListener {
		void onInformationClick(View v, GroomingServiceItem item);

		void onChecked(boolean isChecked, GroomingServiceItem groomingItem);
	}

	private final Context mContext;
	private final GroomingServiceItemListener mListener;
	/**
	 * The copy holds the same item objects as the caller's list, so a tick set here is also seen
	 * through the caller's list.
	 */
	private final ArrayList<GroomingServiceItem> arlItem;

	public GroomingServiceItemListAdapter(Context context, GroomingServiceItemListener listener, ArrayList<GroomingServiceItem> items) {
		this.mContext = context;
		this.mListener = listener;
		// A copy: the listener may take an item out of the caller's list while the rows stay.
		this.arlItem = new ArrayList<GroomingServiceItem>(items);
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_grooming_service, null);
		}
		final GroomingServiceItem item = arlItem.get(position);
		CheckBox chkService = (CheckBox) convertView.findViewById(R.id.chkService);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
		ImageView imgInformation = (ImageView) convertView.findViewById(R.id.imgInformation);
		// Clears any checked-change listener so that setChecked below cannot fire a callback meant
		// for a row's previous item.
		chkService.setOnCheckedChangeListener(null);
		chkService.setText(item.getServiceTypeName());
		// The tick comes from the item, so recycled rows show the right state.
		chkService.setChecked(item.isChecked());
		// A click listener fires only on user taps, not on the setChecked above, and it reads the
		// box's new state after the toggle.
		chkService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setChecked(((CheckBox) v).isChecked());
				mListener.onChecked(item.isChecked(), item);
			}
		});
		// Two decimals in the default locale, as in the confirmation list.
		txtPrice.setText(String.format("%.2f", item.getPrice()));
		imgInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onInformationClick(v, item);
			}
		});
		return convertView;
	}
}
