/*
 * Binds manual handling assessment summaries to rows of the shared item_list_assessment_score
 * layout. getView fills one recycled row per assessment, and getUserName turns the UpdatedBy value
 * into a display name by searching userModelList.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One row per manual handling assessment: date, total score and who updated it. UpdatedBy is shown
 * as the branch user's name when it holds a user id found in userModelList.
 */
public class ManulaHandlingAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData;
    ArrayList<UserModel> userModelList;

    public ManulaHandlingAdapter(Context context, ManualHandlingListFragment fragment, ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData, ArrayList<UserModel> userModelList) {
        mContext = context;
        this.arrData = arrData;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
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
        // Rows are recycled, and every text view is set on each call, so no value from an earlier
        // row remains.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_list_assessment_score, null);
        SDMManualHandling.DataContractAssessmentManualHandlingDetails item = arrData.get(position);
        ((TextView) convertView.findViewById(R.id.txtAssessmentDate)).setText(CommonUtils.convertServertoClientDateStr(item.DateofAssessment));
        ((TextView) convertView.findViewById(R.id.txtTotalScore)).setText(CommonFunctions.convertToString(item.TotalScore));
        ((TextView) convertView.findViewById(R.id.txtLevelOfRisk)).setText("");
        ((TextView) convertView.findViewById(R.id.txtUpdatedBy)).setText(getUserName(item.UpdatedBy));
        return convertView;
    }

    String getUserName(String updatedBy) {
        if (userModelList != null) {
            // Each UserID is compared as a string with updatedBy; the first match wins.
            for (UserModel user : userModelList) {
                if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(user.UserID), updatedBy))
                    return user.UserDisplayName;
            }
        }
        // With no list or no match, the raw updatedBy value is shown.
        return CommonFunctions.convertToString(updatedBy);
    }
}
