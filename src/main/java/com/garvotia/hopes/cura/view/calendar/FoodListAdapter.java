/*
 * Shows each planned meal as one row, reusing a recycled row view when the list hands one back and
 * filling every field again from the item at that position.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;

import java.util.ArrayList;

/**
 * The meals planned for one meal type of the day: classification, name, allergens, and the
 * standard order with its calories.
 */
public class FoodListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<CalendarPlannedDetailItem> arlItem;

	public FoodListAdapter(Context context, MobiFragment fragment, ArrayList<CalendarPlannedDetailItem> items) {
		this.mContext = context;
		this.arlItem = items;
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
			// Rows are inflated once and then recycled, so every field below is set on each call
			// to overwrite the previous item's text.
			convertView = View.inflate(mContext, R.layout.item_list_food_menu, null);
		}
		CalendarPlannedDetailItem item = arlItem.get(position);
		((TextView) convertView.findViewById(R.id.txtClassification)).setText(CommonFunctions.convertToString(item.getMealClassificationName()));
		((TextView) convertView.findViewById(R.id.txtMealName)).setText(item.getMealName());
		// A null allergy list becomes empty text and the allergens line stays blank rather than
		// showing the label alone; the quantity line rounds calories, e.g. quantity 2 and 349.6
		// calories show as "2 x 350" followed by the unit.
		String allergies = CommonFunctions.convertToString(item.getAllergies());
		((TextView) convertView.findViewById(R.id.txtAllergies)).setText(allergies.isEmpty() ? "" : "Allergens: " + allergies);
		((TextView) convertView.findViewById(R.id.txtQuantity)).setText(item.MasterStandardMealOrderQty + " x " + Math.round(item.MasterMealCalories)
				+ " " + mContext.getString(R.string.caloriesunit));
		return convertView;
	}
}
