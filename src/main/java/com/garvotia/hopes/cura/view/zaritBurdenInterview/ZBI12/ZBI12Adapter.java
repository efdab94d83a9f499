/*
 * Adapts a list of ZBI-12 assessment records to ListView rows. getView reuses recycled rows
 * through a ViewHolder. It fills each row with server dates converted for display, the total
 * score, a Yes/No care-plan flag, and the next reviewer's name looked up by ID in the supplied
 * user list.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ZBI12Adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;


    ArrayList<SDMZBI12.SDMZBI12Details> dataList;
    ArrayList<UserModel> userList;

    public ZBI12Adapter(Context aContext, ArrayList<SDMZBI12.SDMZBI12Details> tempDataList, ArrayList<UserModel> users) {
        layoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = tempDataList;
        userList = users;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so the framework never calls getItem or getView for it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Row views are inflated and their children looked up only once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_zbi_12_form, parent, false);

            // Creates a ViewHolder and stores references to the child views.
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtToalScore = (TextView) convertView.findViewById(R.id.txtToalScore);
            holder.txtCarePlanStatus = (TextView) convertView.findViewById(R.id.txtCarePlanStatus);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy=(TextView) convertView.findViewById(R.id.txtNextReviewBy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMZBI12.SDMZBI12Details item = (SDMZBI12.SDMZBI12Details) getItem(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
        // Converted to text because setText with an int would be read as a string resource id.
        holder.txtToalScore.setText(String.valueOf(item.TotalScore));
        holder.txtCarePlanStatus.setText(getStatus(item.IsCarePlan));
        holder.txtNextReviewBy.setText(getUserName(item.NextReviewBy));

        return convertView;
    }

    /**
     * Case-insensitive, so "Y" and "y" give "Yes"; any other value, including null, gives "No",
     * because equalsIgnoreCase returns false for a null argument.
     */
    String getStatus(String isCarePlan) {
        String carePlanStatus = "No";
        if ("Y".equalsIgnoreCase(isCarePlan)) {
            carePlanStatus = "Yes";
        }
        return carePlanStatus;
    }

    /**
     * Scans linearly and returns the first match. For example, ID 12 with an empty display name
     * and Username "nurse1" yields "nurse1". With no list or no match it returns an empty string,
     * leaving the field blank.
     */
    String getUserName(int userID) {
        if (userList != null && userList.size() > 0) {
            for (UserModel item : userList) {
                if (item.UserID == userID) {
                    return TextUtils.isEmpty(item.UserDisplayName) ? item.Username : item.UserDisplayName;
                }
            }
        }
        return "";
    }

    /**
     * Caches the five row TextViews so a recycled row skips findViewById.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtToalScore;
        public TextView txtCarePlanStatus;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
    }

}
