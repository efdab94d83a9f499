/*
 * Feeds a spinner from a list of PatientProfile objects. Each row is a newly inflated simple text
 * item that holds either the resident's name or the prompt. The prompt defaults to the
 * spinner_hint_please_select string. The public isActivated flag can be changed after construction
 * and takes effect when rows are next drawn.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

/**
 * Spinner adapter over residents, showing each resident's name. While isActivated is false, every
 * row shows the prompt instead of the name.
 */
public class PatientListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PatientProfile> list;
	private String promptString;
	public boolean isActivated;

	public PatientListAdapter(Context context, ArrayList<PatientProfile> paraList, boolean paraIsActivated) {
		// Delegates to the full constructor with the default prompt read from resources.
		this(context, paraList, paraIsActivated, context.getResources().getString(R.string.spinner_hint_please_select));
	}

	public PatientListAdapter(Context context, ArrayList<PatientProfile> paraList, boolean paraIsActivated, String paraPromptString) {
		mContext = context;
		list = paraList;
		isActivated = paraIsActivated;
		promptString = paraPromptString;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the spinner has no rows. getItem and getView are then
		// never reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_spinner_simple_text, parent, false);
		TextView txtText = (TextView) itemView.findViewById(R.id.txtText);
		PatientProfile patient = list.get(position);
		// A null entry in the list also shows the prompt instead of failing on getPatientName.
		txtText.setText(!isActivated || patient == null ? promptString : patient.getPatientName());
		return itemView;
	}
}
