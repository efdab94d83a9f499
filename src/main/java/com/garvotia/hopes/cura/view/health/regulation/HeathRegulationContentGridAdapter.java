/*
 * Shows one regulation sub-category as a single cell in the expandable-group layout, filling the
 * title and description views from the category's topic and description.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory;

/**
 * The content of one regulation sub-category: a single cell with its topic and description.
 */
public class HeathRegulationContentGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final DataContractHealthRegulationSubCategory mCategory;

	public HeathRegulationContentGridAdapter(Context context, MobiFragment fragment, DataContractHealthRegulationSubCategory category) {
		this.mContext = context;
		this.mCategory = category;
	}

	@Override
	public int getCount() {
		// A null category gives zero cells, so getView is never asked to draw one.
		return mCategory == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return mCategory;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates the group layout only when there is no recycled view; a reused view just
			// has its two texts reset.
			convertView = View.inflate(mContext, R.layout.item_expandable_group, null);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(mCategory.HealthSafetyRegulationSubCategoryTopic);
		((TextView) convertView.findViewById(R.id.txtDesc)).setText(mCategory.HealthSafetyRegulationSubCategoryDesc);
		return convertView;
	}
}
