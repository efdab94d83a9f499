/*
 * Base for plain two-level text lists. Subclasses supply the counts and items that
 * BaseExpandableListAdapter requires, plus getGroupTitle, getChildTitle and optionally
 * getGroupDescription. This class draws the group and child rows from those values. Ids are
 * positions and not stable, so they shift when items move.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

/**
 * An expandable list of texts: each group shows a title and an optional description, each child a
 * title. Subclasses say what the groups and children are.
 */
public abstract class MyExpandableListAdapter extends BaseExpandableListAdapter {

	protected final Context mContext;

	protected MyExpandableListAdapter(Context context) {
		this.mContext = context;
	}

	protected abstract String getGroupTitle(int groupPosition);

	/**
	 * The default null hides the description line in getGroupView; override it to show one.
	 */
	protected String getGroupDescription(int groupPosition) {
		return null;
	}

	protected abstract String getChildTitle(int groupPosition, int childPosition);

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
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_expandable_group, null);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(getGroupTitle(groupPosition));
		TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
		String desc = getGroupDescription(groupPosition);
		txtDesc.setText(desc);
		// Visibility is set on every bind, so a recycled row that showed a description hides it
		// when the next group's is null or empty.
		txtDesc.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_expandable_child, null);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(getChildTitle(groupPosition, childPosition));
		return convertView;
	}
}
