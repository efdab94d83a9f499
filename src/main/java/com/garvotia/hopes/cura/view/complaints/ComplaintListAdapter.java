/*
 * Fills recycled simple_list_item_2 rows. The first line holds the reference number and the
 * category, and the second holds the date, the type and the status, each part separated by two
 * spaces. The type ID is looked up through one MasterLookupSQLiteHelper on each bind, and the raw
 * ID is shown if no entry is found.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;

import java.util.ArrayList;

/**
 * Rows of the comment and feedback list: reference number and category, then date, type (its
 * CF_Type lookup's name for the ID the list sends) and status.
 */
public class ComplaintListAdapter extends BaseAdapter {

	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	private final ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> items;
	private final LayoutInflater inflater;
	private final MasterLookupSQLiteHelper lookups;

	public ComplaintListAdapter(Context context, ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// One helper is created for the adapter and reused for every row's lookup.
		this.lookups = new MasterLookupSQLiteHelper(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout and both lines are overwritten below, so a recycled view
		// can be reused safely.
		View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		SDMComplaintContainer.DataContractComplaintHeaderData item = items.get(position);
		// This runs once per bind, so scrolling queries the database for every row that comes into
		// view.
		MasterLookup type = lookups.getMasterLookUpByID("CF_Type", CommonFunctions.convertToString(item.ComplaintFeedbackType));
		((TextView) v.findViewById(android.R.id.text1)).setText(CommonFunctions.convertToString(item.ComplaintFeedbackReferenceNo)
				+ "  " + CommonFunctions.convertToString(item.ComplaintFeedbackCategory));
		((TextView) v.findViewById(android.R.id.text2)).setText(CommonFunctions.convertToString(item.ComplaintFeedbackDateTime)
				+ "  " + (type != null ? type.getMasterLookupName() : CommonFunctions.convertToString(item.ComplaintFeedbackType))
				+ "  " + CommonFunctions.convertToString(item.ComplaintFeedbackStatus));
		return v;
	}
}
