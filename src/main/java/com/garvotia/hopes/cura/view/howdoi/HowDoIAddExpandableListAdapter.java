/*
 * Supplies MyExpandableListAdapter with groups and children from a list of headers and a map keyed
 * by header text. Group position i is header i, and its children are the map's list for that
 * header, so the header text must match the map key exactly.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The sections of the How Do I add screen ("Add Photo", "Add Video", ...) as groups, each with the
 * name prompts of its section as children.
 */
public class HowDoIAddExpandableListAdapter extends MyExpandableListAdapter {

	private final List<String> listDataHeader;
	private final HashMap<String, List<String>> listDataChild;

	public HowDoIAddExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
		super(context);
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
	}

	@Override
	public int getGroupCount() {
		// The header list must not be null, because it is read directly.
		return listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no entry in the map has no children and shows as an empty group.
		List<String> children = listDataChild.get(listDataHeader.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Called only for child positions that exist, and getChildrenCount allows those only for
		// headers that have a list in the map.
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	protected String getGroupTitle(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	protected String getChildTitle(int groupPosition, int childPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}
}
