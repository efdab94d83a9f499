/*
 * Lists dynamic form menu entries using Android's built-in single-line row layout, with each
 * entry's MenuName shown in text1.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.model.request.SDMDynamicForm;

import java.util.ArrayList;

/**
 * One row per assessment module (form) of the forms hub, showing its name.
 */
public class DetailedAssessmentModuleAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrData;

    public DetailedAssessmentModuleAdapter(Context context, ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrData) {
        mContext = context;
        // The list is kept by reference; null is allowed.
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called on it.
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its simple_list_item_1 view and only text1 is rewritten, which is
        // the row's only field.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(arrData.get(position).MenuName);
        return convertView;
    }
}
