/*
 * Lists residents as two-line rows, the decrypted name above the reference number, reusing
 * recycled rows and setting both lines again for each position.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarMealResident;

import java.util.ArrayList;

/**
 * The residents who ordered a meal: name and reference number. A tap opens the resident's meals.
 */
public class ResidentMealListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<CalendarMealResident> arlItem;

	public ResidentMealListAdapter(Context context, FoodMenuMainFragment parentFragment, ArrayList<CalendarMealResident> residents) {
		this.mContext = context;
		this.arlItem = residents;
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row has both lines overwritten below, so no earlier resident's text
			// remains.
			convertView = View.inflate(mContext, R.layout.item_list_two_lines, null);
		}
		CalendarMealResident resident = arlItem.get(position);
		((TextView) convertView.findViewById(R.id.txtLine1)).setText(CryptHelper.getCryptLibObj().decrypt(resident.getResidentName()));
		((TextView) convertView.findViewById(R.id.txtLine2)).setText(resident.getReferenceNo());
		return convertView;
	}
}
