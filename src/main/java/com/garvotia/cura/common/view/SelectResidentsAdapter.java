/*
 * Backs a list of resident tick boxes and keeps each resident's ticked state on the resident
 * object, not in the views. The constructor parses the preselected reference numbers and resets
 * every resident's flags. getView then binds a reused or new CheckBox to one resident and writes
 * tick changes back to it, so the list passed in carries the selection.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;

import java.util.ArrayList;

/**
 * One tick box per resident. Residents whose reference numbers are in the comma-separated
 * selectedResidentIDs start ticked; with isRemovable false they cannot be unticked. A resident
 * ticked here is marked isNewSelection.
 */
public class SelectResidentsAdapter extends BaseAdapter {

	private final Context mContext;
	public ArrayList<DataContractResidentProfile> _arrData;
	/**
	 * Reference numbers are stored trimmed and lowercased, so matching ignores case and
	 * surrounding spaces.
	 */
	private final ArrayList<String> preselectedIDs = new ArrayList<String>();
	private final boolean isRemovable;

	public SelectResidentsAdapter(Context context, ArrayList<DataContractResidentProfile> arrData, String selectedResidentIDs, boolean isRemovable) {
		mContext = context;
		_arrData = arrData;
		this.isRemovable = isRemovable;
		// Splits on commas and semicolons and drops blank pieces, so " A1, ;b2" gives a1 and b2.
		for (String id : CommonFunctions.convertToString(selectedResidentIDs).split("[,;]")) {
			if (id.trim().length() > 0) preselectedIDs.add(id.trim().toLowerCase());
		}
		// Overwrites any earlier state on the objects passed in: every resident starts not new,
		// and ticked only if preselected. arrData must not be null here, though getCount allows
		// null.
		for (DataContractResidentProfile resident : _arrData) {
			resident.isNewSelection = false;
			resident.clientSelectedStatus = isPreselected(resident);
		}
	}

	private boolean isPreselected(DataContractResidentProfile resident) {
		return preselectedIDs.contains(CommonFunctions.convertToString(resident.ResidentReferenceNo).trim().toLowerCase());
	}

	@Override
	public int getCount() {
		return _arrData == null ? 0 : _arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return _arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataContractResidentProfile resident = _arrData.get(position);
		CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		// Detaches the listener of a reused box first. Otherwise setChecked below would fire it
		// and write this resident's state into the resident the box showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(CommonFunctions.convertToString(resident.ResidentName));
		checkBox.setChecked(resident.clientSelectedStatus);
		final boolean wasPreselected = isPreselected(resident);
		// A preselected resident is locked only when isRemovable is false; any other resident can
		// always be toggled.
		checkBox.setEnabled(isRemovable || !wasPreselected);
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			resident.clientSelectedStatus = isChecked;
			// Unticking clears isNewSelection, and re-ticking a preselected resident never marks
			// it new.
			resident.isNewSelection = isChecked && !wasPreselected;
		});
		return checkBox;
	}
}
