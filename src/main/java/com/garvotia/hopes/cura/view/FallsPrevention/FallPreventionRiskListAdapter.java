/*
 * Adapts fall risk assessment details to two-line ListView rows. getView reuses the recycled row
 * when it gets one, otherwise inflates the platform simple_list_item_2 layout, and fills text1 and
 * text2 from the item at that position.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;

import java.util.ArrayList;

/**
 * One row per fall risk assessment: date, risk score and severity, the risk and who updated it.
 */
public class FallPreventionRiskListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData;

    public FallPreventionRiskListAdapter(Context context, ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData) {
        mContext = context;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list, so the adapter can be built before any data arrives.
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView passes back rows that scrolled away; a new row is inflated only when there
        // is none to reuse.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        // The date is converted from server to client format; severity, description and updater go
        // through convertToString, while RiskScore is joined as it stands.
        SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    Risk score: " + item.RiskScore + "  " + CommonFunctions.convertToString(item.RiskSeverity));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(CommonFunctions.convertToString(item.RiskDescription) + "    " + CommonFunctions.convertToString(item.UpdatedBy));
        return convertView;
    }
}
