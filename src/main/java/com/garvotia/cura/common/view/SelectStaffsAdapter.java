/*
 * Backs a list of staff tick boxes and stores the ticked state and a readable name on each staff
 * object. The constructor parses the preselected ids, resets the selection flags and decrypts
 * names that are not yet cached. getView binds a box to one staff member and writes changes back.
 * getUpdatedDataSourceSelectedStaffs then collects the ticked ones from the same objects.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.model.request.SDMStaff;

import java.util.ArrayList;

/**
 * One tick box per staff member. Staff named in the comma-separated selectedStaffIDs start ticked;
 * with isRemovable false they cannot be unticked. A staff member ticked here is marked
 * isNewSelection. Names that arrive encrypted are shown decrypted, and the decrypted name is kept
 * in clientDecryptedStaffName.
 */
public class SelectStaffsAdapter extends BaseAdapter {

	private final Context mContext;
	public ArrayList<SDMStaff.DataContractStaffDetail> _arrData;
	/**
	 * Ids are kept trimmed but with their case as given, so matching against StaffID is
	 * case-sensitive.
	 */
	private final ArrayList<String> preselectedIDs = new ArrayList<String>();
	private final boolean isRemovable;

	public SelectStaffsAdapter(Context context, ArrayList<SDMStaff.DataContractStaffDetail> arrData, String selectedStaffIDs, boolean isRemovable) {
		mContext = context;
		_arrData = arrData;
		this.isRemovable = isRemovable;
		// Splits on commas and semicolons and drops blank pieces, so "7, ;9" gives 7 and 9.
		for (String id : CommonFunctions.convertToString(selectedStaffIDs).split("[,;]")) {
			if (id.trim().length() > 0) preselectedIDs.add(id.trim());
		}
		for (SDMStaff.DataContractStaffDetail staff : _arrData) {
			staff.isNewSelection = false;
			// StaffID is compared as it is, without trimming or changing case.
			staff.clientSelectedStatus = preselectedIDs.contains(CommonFunctions.convertToString(staff.StaffID));
			// Decrypts only when no name is cached, so objects reused by a later adapter are not
			// decrypted again. When decrypt gives null or empty, the raw StaffName is shown.
			if (CommonFunctions.isNullOrEmpty(staff.clientDecryptedStaffName)) {
				String decrypted = CryptHelper.getCryptLibObj().decrypt(staff.StaffName);
				staff.clientDecryptedStaffName = CommonFunctions.isNullOrEmpty(decrypted) ? CommonFunctions.convertToString(staff.StaffName) : decrypted;
			}
		}
	}

	/**
	 * The ticked staff, in list order.
	 */
	public ArrayList<SDMStaff.DataContractStaffDetail> getUpdatedDataSourceSelectedStaffs() {
		// Reads the flags that the tick listeners write, so the result reflects every tick made up
		// to the call.
		ArrayList<SDMStaff.DataContractStaffDetail> selected = new ArrayList<SDMStaff.DataContractStaffDetail>();
		for (SDMStaff.DataContractStaffDetail staff : _arrData) {
			if (staff.clientSelectedStatus) selected.add(staff);
		}
		return selected;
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
		final SDMStaff.DataContractStaffDetail staff = _arrData.get(position);
		CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		// Detaches the old listener so that setChecked on a reused box does not write into the
		// staff member it showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(staff.clientDecryptedStaffName);
		checkBox.setChecked(staff.clientSelectedStatus);
		// Recomputed on each bind from the constructor's list, so the lock and isNewSelection
		// depend on the original selection, not on the current tick.
		final boolean wasPreselected = preselectedIDs.contains(CommonFunctions.convertToString(staff.StaffID));
		checkBox.setEnabled(isRemovable || !wasPreselected);
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			staff.clientSelectedStatus = isChecked;
			// Only a staff member who was not preselected and is now ticked counts as new.
			// Unticking clears the flag.
			staff.isNewSelection = isChecked && !wasPreselected;
		});
		return checkBox;
	}
}
