/*
 * Turns a list of resident profiles into rows showing name, ID number, ward and bed. Each field
 * goes through convertToString before it is shown. A null list counts as empty.
 */
package com.garvotia.hopes.cura.view.myresident;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

/**
 * Rows of a resident list: name, ID number, ward and bed of each resident, in the list's order.
 */
public class MyResidentListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored by the constructor; nothing in this adapter reads it.
	 */
	private Fragment parentFragment;
	private ArrayList<PatientProfile> patients;

	public MyResidentListAdapter(Context context, Fragment parentFragment, ArrayList<PatientProfile> patients) {
		this.mContext = context;
		this.parentFragment = parentFragment;
		this.patients = patients;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0. The list view only asks getItem and getView for
		// positions below the count, so those two methods are never reached with a null list.
		return patients == null ? 0 : patients.size();
	}

	@Override
	public Object getItem(int position) {
		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Inflated once per new row; after that the list view hands the same row back to be
			// refilled.
			v = View.inflate(mContext, R.layout.item_list_my_resident, null);
		}
		PatientProfile patient = patients.get(position);
		((TextView) v.findViewById(R.id.txtResidentName)).setText(CommonFunctions.convertToString(patient.getPatientName()));
		((TextView) v.findViewById(R.id.txtIDNo)).setText(CommonFunctions.convertToString(patient.getNricNumber()));
		((TextView) v.findViewById(R.id.txtWard)).setText(CommonFunctions.convertToString(patient.getPatientWard()));
		((TextView) v.findViewById(R.id.txtBedNo)).setText(CommonFunctions.convertToString(patient.getPatientBed()));
		return v;
	}
}
