/*
 * Shows one regulation sub-category as the only group, with its own nested sub-categories as the
 * children. It lets a single level of the regulation tree be opened on its own.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;

import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory;
import com.garvotia.hopes.cura.view.howdoi.MyExpandableListAdapter;

/**
 * One regulation sub-category as a single group, its own sub-categories as the children.
 */
public class HealthRegulationSubExpandableListAdapter extends MyExpandableListAdapter {

	private final DataContractHealthRegulationSubCategory mCategory;

	public HealthRegulationSubExpandableListAdapter(Context context, DataContractHealthRegulationSubCategory category) {
		super(context);
		this.mCategory = category;
	}

	@Override
	public int getGroupCount() {
		// Always one group, so groupPosition is ignored by every method here.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null nested list gives the single group no children.
		return mCategory.HealthSafetySubCategory == null ? 0 : mCategory.HealthSafetySubCategory.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCategory;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mCategory.HealthSafetySubCategory.get(childPosition);
	}

	@Override
	protected String getGroupTitle(int groupPosition) {
		// The title and description come from the sub-category's own topic and description fields.
		return mCategory.HealthSafetyRegulationSubCategoryTopic;
	}

	@Override
	protected String getGroupDescription(int groupPosition) {
		return mCategory.HealthSafetyRegulationSubCategoryDesc;
	}

	@Override
	protected String getChildTitle(int groupPosition, int childPosition) {
		return mCategory.HealthSafetySubCategory.get(childPosition).HealthSafetyRegulationSubCategoryTopic;
	}
}
