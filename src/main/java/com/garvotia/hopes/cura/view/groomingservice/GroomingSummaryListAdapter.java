/*
 * Shows one row per booking, with the resident, date and time and one tappable text line added per
 * booked service. Tapping a service line passes that service to the listener.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The bookings made: resident, day, time and one line per booked service; tapping a service shows
 * its information.
 */
public class GroomingSummaryListAdapter extends BaseAdapter {

	public interface GroomingSummaryListener {
		void onInformationClick(View v, GroomingServiceItem groomingItem);
	}

	private final Context mContext;
	private final GroomingSummaryListener mListener;
	private final ArrayList<GroomingSummaryItem> arlItem;

	public GroomingSummaryListAdapter(Context context, GroomingSummaryListener listener, ArrayList<GroomingSummaryItem> items) {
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
			convertView = View.inflate(mContext, R.layout.item_list_grooming_summary, null);
		}
		// The date and time strings are converted from server format before they are shown.
		GroomingSummaryItem item = arlItem.get(position);
		((TextView) convertView.findViewById(R.id.txtPatientName)).setText(item.getPatientName());
		((TextView) convertView.findViewById(R.id.txtAppointmentDate)).setText(CommonUtils.convertServertoClientDateStr(item.getAppointmentDate()));
		((TextView) convertView.findViewById(R.id.txtTime)).setText(CommonUtils.convertServertoClientTimeStr(item.getAvailableTime()));
		LinearLayout llServices = (LinearLayout) convertView.findViewById(R.id.llServices);
		// A recycled row still holds the previous booking's service lines, so without this they
		// would pile up.
		llServices.removeAllViews();
		if (item.getArlGroomingServiceItem() != null) {
			// The loop variable is final so that each click listener captures its own service.
			for (final GroomingServiceItem service : item.getArlGroomingServiceItem()) {
				TextView txtService = new TextView(mContext);
				// Name and price are separated by two spaces, for example "Haircut  15.00".
				txtService.setText(service.getServiceTypeName() + "  " + String.format("%.2f", service.getPrice()));
				txtService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onInformationClick(v, service);
					}
				});
				llServices.addView(txtService);
			}
		}
		return convertView;
	}
}
