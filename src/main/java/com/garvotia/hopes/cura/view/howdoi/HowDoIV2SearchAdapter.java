/*
 * Presents search results as an expandable list with one group per item in mData, in list order. A
 * group row renders the server's highlighted subject as HTML, then a line of the date and user
 * names. The single child row renders the highlighted detail as HTML and hands the row to
 * DataHelperHowDoI.displayAttachments to draw the attachments. When showOnlySubject is set,
 * getChildrenCount returns 0, so no group expands to a detail.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The How Do I entries found: each group shows the subject (search text in bold), the date and who
 * asked and answered; its one child shows the detail notes and the attachments. With
 * showOnlySubject the groups have no child.
 */
public class HowDoIV2SearchAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final ArrayList<SDMHowDoI.DataContractHowDoISearch> mData;
	private final boolean showOnlySubject;

	public HowDoIV2SearchAdapter(Context context, ArrayList<SDMHowDoI.DataContractHowDoISearch> data, boolean showOnlySubject) {
		this.mContext = context;
		this.mData = data;
		this.showOnlySubject = showOnlySubject;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return showOnlySubject ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the same search item as its group; the detail lives on the item itself.
		return mData.get(groupPosition);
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
		SDMHowDoI.DataContractHowDoISearch item = mData.get(groupPosition);
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(Html.fromHtml(item.ClientSearchHighLightedSubject));
		// The line reads "<date>  requester" and gains " / administrator" only when
		// AdministeredByUsername is neither null nor empty.
		String by = item.AdministeredByUsername;
		((TextView) convertView.findViewById(R.id.txtDesc)).setText(CommonUtils.convertServertoClientDateStr(item.HowDoIDate)
				+ "  " + item.RequestByUsername + (by == null || by.isEmpty() ? "" : " / " + by));
		// Set on every bind because item_expandable_group's description can be hidden, as
		// MyExpandableListAdapter does when it has no text.
		convertView.findViewById(R.id.txtDesc).setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so attachments drawn
		// for one entry never stay on another entry's row.
		View row = View.inflate(mContext, R.layout.item_howdoi_search_detail, null);
		SDMHowDoI.DataContractHowDoISearch item = mData.get(groupPosition);
		((TextView) row.findViewById(R.id.txtDetail)).setText(Html.fromHtml(item.ClientSearchHighLightedDetail));
		DataHelperHowDoI.displayAttachments(row, mContext, item.Attachments, false, null);
		return row;
	}
}
