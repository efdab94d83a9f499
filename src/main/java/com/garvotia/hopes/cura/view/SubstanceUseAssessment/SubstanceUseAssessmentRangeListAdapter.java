/*
 * Lists substance use score ranges in the platform's two-line row, with the range bounds on the
 * first line and the level name on the second. Rows passed back through convertView are reused.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;

import java.util.ArrayList;

/**
 * One row per substance use score range: the scores it covers and its level.
 */
public class SubstanceUseAssessmentRangeListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * This is held as passed and may be null, which getCount treats as an empty list.
     */
    ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> arrData;

    public SubstanceUseAssessmentRangeListAdapter(Context context, ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> arrData) {
        mContext = context;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getView or getItem for a position.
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
        // A recycled row is reused as it is, because both text lines are overwritten below. Only a
        // call without a recycled row inflates the platform layout.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        // For From 0 and To 10 the first line reads "0 - 10". The level name passes through
        // convertToString before it is shown.
        SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.From + " - " + item.To);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(CommonFunctions.convertToString(item.LevelName));
        return convertView;
    }
}
