/*
 * Turns each employment record into a row of Android's one-line list item. The row's TextView
 * shows two lines: the employer and designation on the first, and the from and to years on the
 * second.
 */
package com.garvotia.hopes.cura.view.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;

/** The resident's former jobs: the employer and role, with the years worked. */
public class AdapterResidentEmploymentHistory extends ArrayAdapter<SDMResidentDetailsContainer.DataContractResidentEmploymentData> {

    public AdapterResidentEmploymentHistory(Context context, ArrayList<SDMResidentDetailsContainer.DataContractResidentEmploymentData> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and binds the item's toString text. That
        // text is replaced right after, so only the fields below are shown.
        TextView view = (TextView) super.getView(position, convertView, parent);
        SDMResidentDetailsContainer.DataContractResidentEmploymentData item = getItem(position);
        view.setText(CommonFunctions.convertToString(item.EmployerName) + "  " + CommonFunctions.convertToString(item.Designation)
                + "\n" + CommonFunctions.convertToString(item.FromYear) + " - " + CommonFunctions.convertToString(item.ToYear));
        return view;
    }
}
