/*
 * Turns training-detail records into two-line rows. The first line is the sub-topic name. The
 * second line is built from the completed date and the review date; each is shown only when it is
 * present.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingDetail;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The staff member's own training records: each sub-topic with when it was completed and when it
 * is reviewed.
 */
public class TrainingPlanListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<DataContractStaffTrainingDetail> arlTraining;

	/**
	 * Unlike the other dashboard adapters, this one takes no fragment.
	 */
	public TrainingPlanListAdapter(Context context, ArrayList<DataContractStaffTrainingDetail> training) {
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
		DataContractStaffTrainingDetail item = arlTraining.get(position);
		((TextView) convertView.findViewById(R.id.txtLine1)).setText(item.SubTopicName);
		// Starting from an empty string also clears any text left on a recycled row. Both dates
		// give "Completed d1  Review d2", only a review date gives "Review d2", and neither gives
		// an empty line.
		String line2 = "";
		if (!CommonFunctions.isNullOrEmpty(item.CompletedDate)) {
			line2 = "Completed " + CommonUtils.convertServertoClientDateStr(item.CompletedDate);
		}
		if (!CommonFunctions.isNullOrEmpty(item.ReviewDate)) {
			// The two spaces are added only when a completed part is already present, so the line
			// never begins with a gap.
			line2 += (line2.isEmpty() ? "" : "  ") + "Review " + CommonUtils.convertServertoClientDateStr(item.ReviewDate);
		}
		((TextView) convertView.findViewById(R.id.txtLine2)).setText(line2);
		return convertView;
	}
}
