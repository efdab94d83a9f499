/*
 * Adapts food chart entries to two-line list rows. A recycled view is reused when one is given;
 * otherwise simple_list_item_2 is inflated against the parent. Each row is filled from the entry
 * at its position, and item ids equal positions.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Past food chart entries: meal time and date on the first line, portion, description and who
 * recorded it on the second.
 */
public class MealDetailDataAdapter extends BaseAdapter {
    Context context;
    ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> list;

    public MealDetailDataAdapter(Context context, ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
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
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false gives the row the list's layout
            // parameters without adding it to the list twice.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SDMFoodChart.DataContractFoodChartAssessmentDetails item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.MealTime + " - "
                + CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.MealDateTime));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.MealPortion + ": " + item.MealDescription
                + (item.UpdatedBy == null ? "" : " (" + item.UpdatedBy + ")"));
        return convertView;
    }
}
