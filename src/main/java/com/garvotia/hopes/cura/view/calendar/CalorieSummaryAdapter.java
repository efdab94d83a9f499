/*
 * Fills a two-level expandable list for the calorie summary. Each group is a
 * DataModelCalorieSummaryContainer showing its meal type name and total calories. Its children are
 * that container's Details, one row per ordered meal with quantity and calories. Groups and
 * children use the same item_calorie_summary layout and differ only in their left padding.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The calorie summary: each meal type with its calories, its ordered meals (quantity and calories)
 * as children.
 */
public class CalorieSummaryAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> mData;

	public CalorieSummaryAdapter(Context context, ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> data) {
		this.mContext = context;
		// A null list becomes an empty one, so the counts below give zero groups instead of
		// failing.
		this.mData = data == null ? new ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer>() : data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Details starts as an empty list in every container, so a group with no meals has zero
		// children.
		return mData.get(groupPosition).Details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).Details.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and shift when the data changes, so the list is told not to rely on
		// them.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows only display totals; a tap on a child does nothing.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_calorie_summary, null);
		}
		DataHelperFoodMenu.DataModelCalorieSummaryContainer container = mData.get(groupPosition);
		((TextView) convertView.findViewById(R.id.txtName)).setText(container.MealTypeName);
		((TextView) convertView.findViewById(R.id.txtCalories)).setText(container.TotalCalories + " " + mContext.getString(R.string.caloriesunit));
		// Because both row kinds use one layout, the left padding alone sets a child (96 px) in
		// from its group (48 px); setPadding takes pixels.
		convertView.setPadding(48, 12, 12, 12);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_calorie_summary, null);
		}
		// A child row reads meal name, " x ", then quantity, for example "Soup x 2", followed by
		// its calories and the caloriesunit string.
		DataHelperFoodMenu.DataModelCalorieSummaryDetail detail = mData.get(groupPosition).Details.get(childPosition);
		((TextView) convertView.findViewById(R.id.txtName)).setText(detail.MealName + " x " + detail.Quantity);
		((TextView) convertView.findViewById(R.id.txtCalories)).setText(detail.Calories + " " + mContext.getString(R.string.caloriesunit));
		convertView.setPadding(96, 8, 12, 8);
		return convertView;
	}
}
