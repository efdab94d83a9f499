/*
 * Lists transition plans in the platform's one-line row, each line holding the text that
 * RecordText.describe builds for that record.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;

import java.util.ArrayList;

/**
 * One row per transition plan, with its values.
 */
public class TransitionPlanListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMTransitionPlan.DataContractTransitionRecords> arrData;

    public TransitionPlanListAdapter(Context context, ArrayList<SDMTransitionPlan.DataContractTransitionRecords> arrData) {
        mContext = context;
        // Kept as passed; a null list means no rows through getCount.
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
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
        // Reusing a recycled row works because its single line of text is overwritten for each
        // position.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        // The row shows whatever RecordText.describe makes of the whole record, so the row text
        // follows that helper and the record's values.
        SDMTransitionPlan.DataContractTransitionRecords item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(RecordText.describe(item));
        return convertView;
    }
}
