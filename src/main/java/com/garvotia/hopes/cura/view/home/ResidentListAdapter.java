/*
 * Spinner adapter over DataContractResidentProfile entries. Each row is a new simple text item
 * that holds ResidentName or the prompt, and the prompt is always the spinner_hint_please_select
 * string. getDataSource hands back the same list object the adapter reads, so changes made through
 * it show once the spinner redraws.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;

/**
 * Spinner adapter over resident profiles, showing each resident's name. While isActivated is
 * false, every row shows the prompt instead of the name.
 */
public class ResidentListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> list;
	private String promptString;
	public boolean isActivated;

	public ResidentListAdapter(Context context, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> paraList, boolean paraIsActivated) {
		mContext = context;
		list = paraList;
		isActivated = paraIsActivated;
		promptString = context.getResources().getString(R.string.spinner_hint_please_select);
	}

	public ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> getDataSource() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getDataSource then also returns null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_spinner_simple_text, parent, false);
		TextView txtText = (TextView) itemView.findViewById(R.id.txtText);
		SDMResidentDetailsContainer.DataContractResidentProfile resident = list.get(position);
		// A null entry also shows the prompt, just as it does while the adapter is not activated.
		txtText.setText(!isActivated || resident == null ? promptString : resident.ResidentName);
		return itemView;
	}
}
