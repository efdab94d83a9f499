/*
 * Lists SALT swallowing assessments in the platform's two-line row, with the assessment date on
 * top and "Level of risk: " followed by the level below.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;

/**
 * One row per SALT swallowing assessment: date and level of risk.
 */
public class SwallowingAssessmentListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * This may be null, in which case getCount reports no rows.
     */
    ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> arrData;

    public SwallowingAssessmentListAdapter(Context context, ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> arrData) {
        mContext = context;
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
        // Reusing a recycled row works because both lines are rewritten for every position.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        // CommonUtils turns the server date string into the app's display form. A level of "High"
        // shows as "Level of risk: High", and the level passes through convertToString first.
        SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Level of risk: " + CommonFunctions.convertToString(item.LevelOfRisk));
        return convertView;
    }
}
