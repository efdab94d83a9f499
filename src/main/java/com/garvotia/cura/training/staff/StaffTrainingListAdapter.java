/*
 * Backs an expandable list of training topics, reading straight from the caller's list of headers;
 * each header's SubTopicDetails are its children. Each row's tick box reports changes to
 * IStaffTrainingListListener. For a sub-topic the adapter also writes the new state into the
 * detail, but for a topic it only reports, so the tick is redrawn from the header's flag on the
 * next bind. Sub-topic rows also show their recorded dates converted for display, with observer
 * and reviewer names under their dates.
 */
package com.garvotia.cura.training.staff;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingDetail;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingHeader;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Training topics (groups) and their sub-topics (children), each with a tick box that reports to
 * the listener. A sub-topic shows when its knowledge, observation, review and completion were
 * recorded, and by whom.
 */
public class StaffTrainingListAdapter extends BaseExpandableListAdapter {

	public interface IStaffTrainingListListener {
		void StaffTrainingHeaderSelectChanged(int TopicID, boolean isSelected);

		void StaffTrainingDetailSelectChanged(int SubTopicID, boolean isSelected);
	}

	protected final Context mContext;
	protected final IStaffTrainingListListener mListener;
	/**
	 * The list is held, not copied, so the caller's changes show once notifyDataSetChanged is
	 * called.
	 */
	protected final ArrayList<DataContractStaffTrainingHeader> mData;

	public StaffTrainingListAdapter(Context context, IStaffTrainingListListener listener, ArrayList<DataContractStaffTrainingHeader> data) {
		this.mContext = context;
		this.mListener = listener;
		this.mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A topic whose SubTopicDetails is null counts as having no children and shows no rows
		// when expanded.
		ArrayList<DataContractStaffTrainingDetail> details = mData.get(groupPosition).SubTopicDetails;
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).SubTopicDetails.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds is false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are recycled, so the text, the tick and the click listener are all set again on
		// each bind; otherwise a reused row would show an earlier topic.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_staff_training_header, null);
		}
		final DataContractStaffTrainingHeader header = mData.get(groupPosition);
		CheckBox chkTopic = (CheckBox) convertView.findViewById(R.id.chkTopic);
		TextView txtTopicName = (TextView) convertView.findViewById(R.id.txtTopicName);
		txtTopicName.setText(header.TopicName);
		chkTopic.setChecked(header.ClientIsSelected);
		// This is a click listener, not a change listener, so the setChecked call during binding
		// does not fire the callback.
		chkTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.StaffTrainingHeaderSelectChanged(header.TopicID, ((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_staff_training_detail, null);
		}
		final DataContractStaffTrainingDetail detail = mData.get(groupPosition).SubTopicDetails.get(childPosition);
		CheckBox chkSubTopic = (CheckBox) convertView.findViewById(R.id.chkSubTopic);
		chkSubTopic.setText(detail.SubTopicName);
		chkSubTopic.setChecked(detail.ClientIsSelected);
		chkSubTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail's flag is updated before the listener is called, so a rebind keeps
				// the tick even if the listener does nothing.
				detail.ClientIsSelected = ((CheckBox) v).isChecked();
				mListener.StaffTrainingDetailSelectChanged(detail.SubTopicID, detail.ClientIsSelected);
			}
		});
		bindDates(convertView, detail);
		return convertView;
	}

	protected void bindDates(View row, DataContractStaffTrainingDetail detail) {
		// Knowledge and completion show only the date; observation and review add the person on a
		// second line.
		setText(row, R.id.txtKnowledgeDate, dateOf(detail.KnowledgeDate));
		setText(row, R.id.txtObservationDate, join(dateOf(detail.ObservationDate), detail.ObservationBy));
		setText(row, R.id.txtReviewDate, join(dateOf(detail.ReviewDate), detail.ReviewBy));
		setText(row, R.id.txtCompletedDate, dateOf(detail.CompletedDate));
	}

	protected static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/**
	 * A null or empty server date becomes an empty string and is never passed to the converter.
	 */
	protected static String dateOf(String serverDate) {
		if (CommonFunctions.isNullOrEmpty(serverDate)) {
			return "";
		}
		return CommonUtils.convertServertoClientDateStr(serverDate);
	}

	/**
	 * With no name, the date stands alone. With a name but an empty date, the result is a line
	 * break followed by the name.
	 */
	private static String join(String date, String by) {
		if (CommonFunctions.isNullOrEmpty(by)) {
			return date;
		}
		return date + "\n" + by;
	}
}
