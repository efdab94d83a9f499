/*
 * Binds attendee records to grid cells showing a name, a status word from the "AttendanceStatus"
 * code, and a photo loaded over a placeholder. Cells are reused, so every field is set again on
 * each call to getView.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.utils.imagedownloder.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * The attendees of a day care session as a grid: photo, name and whether they are present. Each
 * item's map holds the keys of CRCAttendanceListAdapter.
 */
public class CRCAttendeesGridAdapter extends BaseAdapter {

	private final MobiFragmentActivity mActivity;
	private final ArrayList<KeyValueObject> listAttendees;

	public CRCAttendeesGridAdapter(MobiFragmentActivity activity, ArrayList<KeyValueObject> attendees) {
		this.mActivity = activity;
		this.listAttendees = attendees;
	}

	@Override
	public int getCount() {
		// A null list gives a grid with no cells.
		return listAttendees == null ? 0 : listAttendees.size();
	}

	@Override
	public Object getItem(int position) {
		return listAttendees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the grid supplies the cell's layout params when it adds
			// the view.
			convertView = View.inflate(mActivity, R.layout.item_grid_crc_attendee, null);
		}
		Map<String, String> attendee = listAttendees.get(position).getMapKeyValue();
		((TextView) convertView.findViewById(R.id.txtName)).setText(attendee.get("PatientName"));
		String status = attendee.get("AttendanceStatus");
		((TextView) convertView.findViewById(R.id.txtStatus)).setText("P".equalsIgnoreCase(status) ? "Present" : "A".equalsIgnoreCase(status) ? "Absent" : "");
		ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
		// Reset to the placeholder first, so a reused cell never shows the previous attendee's
		// photo while the new one loads.
		imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
		// The photo URL comes wrapped in one character on each side.
		String url = attendee.get("PatientPhoto");
		// Only values longer than two characters are used. For example, a 10-character value loads
		// the 8 characters at indexes 1 to 8.
		if (url != null && url.length() > 2) {
			new ImageLoader(mActivity).displayImage(url.substring(1, url.length() - 1), imgPhoto, R.drawable.imageplaceholderperson);
		}
		return convertView;
	}
}
