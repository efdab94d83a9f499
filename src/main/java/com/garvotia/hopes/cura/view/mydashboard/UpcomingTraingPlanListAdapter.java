/*
 * Turns upcoming-training items into two-line rows. The first line is the training name. The
 * second is the converted date-time, then two spaces, then the venue. The venue goes through
 * convertToString; the date is passed straight to the date converter.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The staff member's upcoming training: name, then date and venue.
 */
public class UpcomingTraingPlanListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<TrainingPlanItem> arlTraining;

	public UpcomingTraingPlanListAdapter(Context context, MobiFragment fragment, ArrayList<TrainingPlanItem> training) {
		this.mContext = context;
		this.arlTraining = training;
	}

	@Override
	public int getCount() {
		return arlTraining.size();
	}

	@Override
	public Object getItem(int position) {
		return arlTraining.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_two_lines, null);
		}
		// For example, a training with venue "Hall B" shows the converted date-time followed by "
		// Hall B" on its second line.
		TrainingPlanItem item = arlTraining.get(position);
		((TextView) convertView.findViewById(R.id.txtLine1)).setText(item.getTrainingName());
		((TextView) convertView.findViewById(R.id.txtLine2)).setText(CommonUtils.convertServertoClientDateTimeStr(item.getTrainingDate())
				+ "  " + CommonFunctions.convertToString(item.getVenue()));
		return convertView;
	}
}
