/*
 * Lists checklists as groups, each titled by its category topic, with their questions as children.
 * The question rows themselves are drawn by the base class from the objects getChild returns.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;

import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthSafetyChecklist;

import java.util.ArrayList;

/**
 * The checklists (groups) with their questions (children).
 */
public class HeathSafetyCheckListHeaderAdapter extends HealthCheckListBaseExpandableAdapter {

	private final ArrayList<DataContractHealthSafetyChecklist> mData;

	public HeathSafetyCheckListHeaderAdapter(Context context, HealthSafetyCheckListQuestionListener listener,
			ArrayList<DataContractHealthSafetyChecklist> data, boolean isResidentBase) {
		super(context, listener, isResidentBase);
		this.mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A checklist with a null question list shows no children.
		ArrayList<DataContractHealthChecklistSubCategory> questions = mData.get(groupPosition).HealthSafetySubCategory;
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public DataContractHealthChecklistSubCategory getChild(int groupPosition, int childPosition) {
		// Typed return feeds the base class's row drawing and child titles.
		return mData.get(groupPosition).HealthSafetySubCategory.get(childPosition);
	}

	@Override
	protected String getGroupTitle(int groupPosition) {
		return mData.get(groupPosition).HealthSafetyRegulationCategoryTopic;
	}
}
