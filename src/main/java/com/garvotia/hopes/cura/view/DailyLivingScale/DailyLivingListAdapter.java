/*
 * Fills the two text lines of the platform's simple_list_item_2 row from each assessment. The
 * reviewer name comes from searching the user list given to the constructor.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;

import java.util.ArrayList;

/**
 * One row per daily living assessment: date, total score and level, next review date and reviewer.
 */
public class DailyLivingListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMDailyLivingScale.DataContractAssessmentList> arrData;
    /**
     * Used only to turn NextReviewBy ids into display names.
     */
    ArrayList<UserModel> userModelList;

    public DailyLivingListAdapter(Context context, ArrayList<SDMDailyLivingScale.DataContractAssessmentList> arrData, ArrayList<UserModel> userModelList) {
        mContext = context;
        this.arrData = arrData;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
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
        // A recycled row is reused, and a new one is inflated only when none is given.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        SDMDailyLivingScale.DataContractAssessmentList item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    Total score: " + item.TotalScore + "  " + CommonFunctions.convertToString(item.LevelOfRisk));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate) + " " + getUserName(item.NextReviewBy));
        return convertView;
    }

    /**
     * Linear search in which the first matching UserID wins. An unknown id or a null list gives
     * "", so the second line ends right after the date.
     */
    String getUserName(int userID) {
        if (userModelList != null)
            for (UserModel user : userModelList)
                if (user.UserID == userID) return CommonFunctions.convertToString(user.UserDisplayName);
        return "";
    }
}
