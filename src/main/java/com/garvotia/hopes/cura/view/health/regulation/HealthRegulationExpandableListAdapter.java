/*
 * Shows regulation standards as groups, titled by topic with a description, and their
 * sub-categories as children titled by sub-category topic. It reads the list passed to the
 * constructor directly and does not copy it.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;

import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthSafetyStandard;
import com.garvotia.hopes.cura.view.howdoi.MyExpandableListAdapter;

import java.util.ArrayList;

/**
 * The regulation standards (topic and description) with their sub-categories as children.
 */
public class HealthRegulationExpandableListAdapter extends MyExpandableListAdapter {

	private final ArrayList<DataContractHealthSafetyStandard> mData;

	public HealthRegulationExpandableListAdapter(Context context, ArrayList<DataContractHealthSafetyStandard> data) {
		super(context);
		this.mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null sub-category list gives a group with no children.
		ArrayList<DataContractHealthRegulationSubCategory> children = mData.get(groupPosition).HealthSafetySubCategory;
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the sub-category object, not its title.
		return mData.get(groupPosition).HealthSafetySubCategory.get(childPosition);
	}

	@Override
	protected String getGroupTitle(int groupPosition) {
		return mData.get(groupPosition).HealthSafetyRegulationCategoryTopic;
	}

	@Override
	protected String getGroupDescription(int groupPosition) {
		// The group description comes from the standard's description field, which the base class
		// can show under the title.
		return mData.get(groupPosition).HealthSafetyRegulationCategoryDesc;
	}

	@Override
	protected String getChildTitle(int groupPosition, int childPosition) {
		return mData.get(groupPosition).HealthSafetySubCategory.get(childPosition).HealthSafetyRegulationSubCategoryTopic;
	}
}
