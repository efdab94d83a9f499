/*
 * Shows one checklist question as the only group, with its sub-questions as children drawn as full
 * question rows by the base class.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;

import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory;

/**
 * One checklist question as a single group, its sub-questions as the children.
 */
public class HeathSafetyCheckListQuestionAdapter extends HealthCheckListBaseExpandableAdapter {

	private final DataContractHealthChecklistSubCategory mCategory;

	public HeathSafetyCheckListQuestionAdapter(Context context, HealthSafetyCheckListQuestionListener listener,
			DataContractHealthChecklistSubCategory category, boolean isResidentBase) {
		super(context, listener, isResidentBase);
		this.mCategory = category;
	}

	@Override
	public int getGroupCount() {
		// Always one group, so groupPosition is ignored.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null sub-question list gives no children.
		return mCategory.HealthSafetySubCategory == null ? 0 : mCategory.HealthSafetySubCategory.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCategory;
	}

	@Override
	public DataContractHealthChecklistSubCategory getChild(int groupPosition, int childPosition) {
		// Each sub-question is returned as its own question object, so answers set on it change
		// that object.
		return mCategory.HealthSafetySubCategory.get(childPosition);
	}

	@Override
	protected String getGroupTitle(int groupPosition) {
		return mCategory.HealthSafetyRegulationSubCategoryTopic;
	}
}
