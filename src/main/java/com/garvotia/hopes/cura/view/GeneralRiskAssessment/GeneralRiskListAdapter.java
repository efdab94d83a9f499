/*
 * Turns general risk assessment summaries into two-line list rows, reusing a recycled row when one
 * is given and otherwise inflating simple_list_item_2. The first line holds the assessment date
 * and the risk, the second the next review date and the care plan flag. Item ids equal positions.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;

import java.util.ArrayList;

/**
 * One row per general risk assessment: date, the risk, next review date and care plan flag.
 */
public class GeneralRiskListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMGeneralRiskAssessment.DataContractAssessmentList> arrData;

    public GeneralRiskListAdapter(Context context, ArrayList<SDMGeneralRiskAssessment.DataContractAssessmentList> arrData) {
        mContext = context;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        // Both dates go through the server-to-client date conversion; Risk and IsCarePlan pass
        // through convertToString, so the flag shows in its text form.
        SDMGeneralRiskAssessment.DataContractAssessmentList item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    " + CommonFunctions.convertToString(item.Risk));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate) + "    Care plan: " + CommonFunctions.convertToString(item.IsCarePlan));
        return convertView;
    }
}
