/*
 * Shows a list of SpinnerTextValueData as spinner rows, each with the item's text and, when one is
 * given, a background colour in hex. While isActivated is false, every row shows the prompt string
 * instead. The prompt comes from a resource in the first constructor and from the caller in the
 * second. getPosition maps an item back to its row by value, so callers can preselect it.
 */
package com.garvotia.cura.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class SpinnerSimpleTextAdapter extends BaseAdapter {

	public static final String TAG = "SimpleTextAdapter";

	private Context							mContext;
	private ArrayList<SpinnerTextValueData>	list;
	private String promptString="";
	public boolean isActivated= false;

	public SpinnerSimpleTextAdapter(Context context, ArrayList<SpinnerTextValueData> paraList, boolean paraIsActivated) {
		mContext = context;
		list = paraList;
		isActivated = paraIsActivated;
		promptString = mContext.getResources().getString(R.string.spinner_hint_please_select);
	}
	
	public SpinnerSimpleTextAdapter(Context context, ArrayList<SpinnerTextValueData> paraList, boolean paraIsActivated, String paraPromptString) {
		mContext = context;
		list = paraList;
		isActivated = paraIsActivated;
		promptString = paraPromptString;
	}

	/**
	 * Compares values ignoring case and skips items whose value is null. With no match it returns
	 * 0, which is also the result for a match on the first row.
	 */
	public int getPosition(SpinnerTextValueData paraSpinnerTextValueData) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).value != null && list.get(i).value.equalsIgnoreCase(paraSpinnerTextValueData.value)) {
				return i;
			}
		}
		return 0;
	}

	public ArrayList<SpinnerTextValueData> getDataSource() {
		return list;
	}
	
	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, because the inflater is taken from it. Each call
		// inflates a new row view; convertView is not reused.
		Activity activity = (Activity) mContext;
		LayoutInflater inflater = activity.getLayoutInflater();
		View itemView = inflater.inflate(R.layout.item_spinner_simple_text, parent, false);
		
		SpinnerTextValueData tempItem = list.get(position);
		TextView txtText = (TextView) itemView.findViewById(R.id.txtText);
		
		
		if(!isActivated) {
			txtText.setText(promptString);
			return itemView;
		}
		
			
		if (tempItem != null) {
			txtText.setText(tempItem.text);
		}
		
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(tempItem.itemBackGroundColorInHex)) {
			// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; for example,
			// "#FF0000" paints the row red.
			itemView.setBackgroundColor(Color.parseColor(tempItem.itemBackGroundColorInHex));
			
		}

		return itemView;
	}
}
