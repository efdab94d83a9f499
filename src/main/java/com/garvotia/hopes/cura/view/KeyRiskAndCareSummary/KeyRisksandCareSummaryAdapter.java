/*
 * Feeds a ListView with key risks and care summary records, one two-line row each. The top line is
 * the assessment date, and the line below is the updater with the update date. The list is held as
 * given, so later changes to it appear once the adapter is notified.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;

import java.util.ArrayList;

/**
 * One row per key risks and care summary: its date and who updated it.
 */
public class KeyRisksandCareSummaryAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> arrData;

    public KeyRisksandCareSummaryAdapter(Context context, ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> arrData) {
        mContext = context;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached for it.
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
        // A recycled row is reused as it is. Both text views are set on every call, so no old
        // values remain.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        SDMKeyRiskandCareSummary.DataContractKeyRisksList item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Updated by: " + CommonFunctions.convertToString(item.UpdatedBy) + "  " + CommonUtils.convertServertoClientDateStr(item.UpdatedDate));
        return convertView;
    }
}
