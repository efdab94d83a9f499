/*
 * Shows a list of handover entries. Each row is built from one map in listObjects and displays its
 * "HandOverNotes" text and "PatientName". Rows reuse recycled views through a ViewHolder stored as
 * the view tag.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverNotesListAdapter extends BaseAdapter {
	
	/**
	 * The adapter reads this list on every call, so its size and contents decide what the list
	 * shows.
	 */
	ArrayList<HashMap<String, Object>> listObjects;
	public class ViewHolder{
		public TextView txtPosted,txtHeader;
	}
	private Context mContext = null ;
	public MyHandOverNotesListAdapter(Context context,  ArrayList<HashMap<String, Object>> listObjects)
	{
		this.mContext = context;
		this.listObjects = listObjects; 
	}
	
	@Override
	public int getCount() {
		return listObjects.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listObjects.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> mapObject =  listObjects.get(position);
		ViewHolder holder;
		// A new row is inflated and its TextViews are looked up only when there is no recycled
		// view; otherwise the holder is taken from the tag.
		if (convertView == null) {
			convertView = View.inflate(this.mContext, R.layout.item_list_hand_over_header, null);
			holder = new ViewHolder();
			holder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
			holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
			
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.txtHeader.setText((String)mapObject.get("HandOverNotes"));
		String strPatient = (String) mapObject.get("PatientName");
		// If "PatientName" is missing, string concatenation shows "Patient Name : null".
		holder.txtPosted.setText("Patient Name : " + strPatient);

		return convertView;
	}
}
