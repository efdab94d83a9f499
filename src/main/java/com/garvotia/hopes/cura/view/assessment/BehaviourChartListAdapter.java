/*
 * Maps behaviour chart records onto the shared score-list row layout and reuses its ids. The
 * assessment date goes into txtAssessmentDate, the behaviour into txtTotalScore, the intervention
 * into txtLevelOfRisk and the updater into txtUpdatedBy.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One row per behaviour chart record: date, the behaviour and who updated it.
 */
public class BehaviourChartListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData;

    public BehaviourChartListAdapter(Context context, ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData) {
        mContext = context;
        // The list is kept by reference and may be null.
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never called on it.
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
        // A recycled row is reused as it is; every field is set below, so no text from the
        // previous record remains.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_list_assessment_score, null);
        SDMBehaviorChart.DataContractBehaviorDetails item = arrData.get(position);
        ((TextView) convertView.findViewById(R.id.txtAssessmentDate)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        ((TextView) convertView.findViewById(R.id.txtTotalScore)).setText(CommonFunctions.convertToString(item.Behavior));
        ((TextView) convertView.findViewById(R.id.txtLevelOfRisk)).setText(CommonFunctions.convertToString(item.Intervention));
        ((TextView) convertView.findViewById(R.id.txtUpdatedBy)).setText(CommonFunctions.convertToString(item.UpdatedBy));
        return convertView;
    }
}
