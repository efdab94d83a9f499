/*
 * Adapts a list of health and safety locations to an expandable list. The group title comes from
 * HealthSafetyLocations, and the children are the ready-made strings in each location's
 * clientArrDetailData.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;

import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthSafetyLocations;
import com.garvotia.hopes.cura.view.howdoi.MyExpandableListAdapter;

import java.util.ArrayList;

/**
 * One group per health and safety location; its children are the detail lines the caller built
 * (clientArrDetailData: location, description, emergency information).
 */
public class HSLocationExpandableListAdapter extends MyExpandableListAdapter {

	private final ArrayList<DataContractHealthSafetyLocations> mData;

	public HSLocationExpandableListAdapter(Context context, ArrayList<DataContractHealthSafetyLocations> data) {
		super(context);
		this.mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A location whose detail list is null shows as a group with no children.
		ArrayList<String> details = mData.get(groupPosition).clientArrDetailData;
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each child is the stored detail string itself, the same value getChildTitle returns.
		return mData.get(groupPosition).clientArrDetailData.get(childPosition);
	}

	@Override
	protected String getGroupTitle(int groupPosition) {
		return mData.get(groupPosition).HealthSafetyLocations;
	}

	@Override
	protected String getChildTitle(int groupPosition, int childPosition) {
		return mData.get(groupPosition).clientArrDetailData.get(childPosition);
	}
}
