/*
 * Shows each disability scale assessment as a row in the platform's simple two-line layout. The
 * first line carries the assessment date and total score, and the second carries the domain scores
 * and the next review date. Both dates pass through the server-to-client date conversion before
 * display.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;

import java.util.ArrayList;

/**
 * One row per Sheehan disability scale assessment: date, total and the three domain scores.
 */
public class DisabilityScaleListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> arrData;

    public DisabilityScaleListAdapter(Context context, ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> arrData) {
        mContext = context;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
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
        // Recycled rows are reused as they come, which works because both text views are
        // overwritten for every position.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        SDMDisabilityScale.DataContractDisabilityScaleList item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    Total score: " + CommonFunctions.convertToString(item.TotalScore));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Work: " + item.WorkScore + "  Social life: " + item.SocialLifeScore + "  Family life: " + item.FamilyLifeScore + "    Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
        return convertView;
    }
}
