/*
 * Shows one row per chosen service with its price and an information icon. The caller marks the
 * total row by leaving its service name null.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The chosen services with their prices. The last row, which has no service, carries the total.
 */
public class GroomingConfirmationItemListAdapter extends BaseAdapter {

	public interface GroomingConfirmationItemListener {
		void onInformationClick(View v, GroomingServiceItem groomingItem);
	}

	private final Context mContext;
	private final GroomingConfirmationItemListener mListener;
	private final ArrayList<GroomingServiceItem> arlItem;

	public GroomingConfirmationItemListAdapter(Context context, GroomingConfirmationItemListener listener, ArrayList<GroomingServiceItem> items) {
		this.mContext = context;
		this.mListener = listener;
		this.arlItem = items;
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
			convertView = View.inflate(mContext, R.layout.item_list_grooming_confirmation, null);
		}
		final GroomingServiceItem item = arlItem.get(position);
		TextView txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
		ImageView imgInformation = (ImageView) convertView.findViewById(R.id.imgInformation);
		// A null service name is the only thing that marks the total row; a real service with no
		// name would also show as "Total".
		boolean isTotal = item.getServiceTypeName() == null;
		txtServiceName.setText(isTotal ? "Total" : item.getServiceTypeName());
		// Prices use two decimals in the default locale, so 12.5 shows as "12.50".
		txtPrice.setText(String.format("%.2f", item.getPrice()));
		// INVISIBLE rather than GONE keeps the icon's space, so the total row's price lines up
		// with the others.
		imgInformation.setVisibility(isTotal ? View.INVISIBLE : View.VISIBLE);
		// The listener is set on every row, including the total row, and passes the row's item to
		// the caller.
		imgInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onInformationClick(v, item);
			}
		});
		return convertView;
	}
}
