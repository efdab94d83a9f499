/*
 * Binds risk-assessment form records to ListView rows that show the assessment and review dates,
 * the reviewer's name, the title, the category name, the numeric rating and a level word. getView
 * inflates a row layout once and keeps its seven TextViews in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups. Reviewer and category names come from linear searches of
 * the user and category lists given to the constructor, and calculateRiskLevel turns the rating
 * into a word.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class Childer24hoursMonitoringFormListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so getCount and getItem read whatever the caller's list holds
     * when rows are drawn.
     */
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    private LayoutInflater layoutInflater;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    ArrayList<UserModel> userModelList;

    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtNextReviewBy;
        public TextView txtNextReviewDate;
        public TextView txtRiskCategory;
        public TextView txtRiskRating;
        public TextView txtRiskScore;
        public TextView txtRiskTitle;

        private ViewHolder() {
        }
    }

    public Childer24hoursMonitoringFormListAdapter(Context context,

                                                   ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> list,
                                                   ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> riskCategoryList,
                                                   ArrayList<UserModel> userModelList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.GeneralRiskAssessment2List = list;
        this.RiskCategoryList = riskCategoryList;
        this.userModelList = userModelList;
    }

    /**
     * A null form list counts as zero rows, so the ListView never calls getView or getItem against
     * it.
     */
    public int getCount() {
        ArrayList arrayList = this.GeneralRiskAssessment2List;
        return arrayList == null ? 0 : arrayList.size();
    }

    public Object getItem(int i) {
        return this.GeneralRiskAssessment2List.get(i);
    }

    /**
     * Every row reports id 0, so clicks must be told apart by position, not id.
     */
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        ViewHolder viewHolder;
        // A null convertView means there is nothing to recycle, so a fresh row is inflated and
        // given its holder; otherwise the holder set on that view earlier is reused.
        if (view == null) {
            rowView = this.layoutInflater.inflate(R.layout.itemlist_general_risk_assessment_2_mainlist, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.txtAssessmentDate = (TextView) rowView.findViewById(R.id.txtAssessmentDate);
            viewHolder.txtNextReviewDate = (TextView) rowView.findViewById(R.id.txtNextReviewDate);
            viewHolder.txtNextReviewBy = (TextView) rowView.findViewById(R.id.txtNextReviewBy);
            viewHolder.txtRiskTitle = (TextView) rowView.findViewById(R.id.txtRiskTitle);
            viewHolder.txtRiskCategory = (TextView) rowView.findViewById(R.id.txtRiskCategory);
            viewHolder.txtRiskRating = (TextView) rowView.findViewById(R.id.txtRiskRating);
            viewHolder.txtRiskScore = (TextView) rowView.findViewById(R.id.txtRiskScore);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            rowView = view;
        }
        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm item = (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm) getItem(i);
        viewHolder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        viewHolder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
        viewHolder.txtNextReviewBy.setText(getUserName(item.NextReviewBy));
        viewHolder.txtRiskTitle.setText(item.RiskTitle);
        // The score field gets the level word and the rating field below gets the raw number; for
        // example RiskRating 5 shows "Medium" and "5".
        viewHolder.txtRiskScore.setText(calculateRiskLevel(item.RiskRating));
        viewHolder.txtRiskCategory.setText(getCategoryName(item.RiskCategoryID));
        viewHolder.txtRiskRating.setText(String.valueOf(item.RiskRating));
        return rowView;
    }

    /**
     * Returns the display name of the first user whose UserID matches, or Username when the
     * display name is null; a null list or no match gives "", so the reviewer shows blank.
     */
    public String getUserName(int i) {

        if (userModelList != null) {

            for (UserModel userModel : userModelList) {
                if (userModel.UserID == i) {
                    return userModel.UserDisplayName != null ? userModel.UserDisplayName : userModel.Username;
                }
            }
        }


        return "";
    }

    /**
     * The first category with a matching RiskCategoryId wins; a null list or an unknown id gives
     * "".
     */
    public String getCategoryName(int i) {

        if (RiskCategoryList != null) {

            for (SDMGeneralRiskAssessment2.RiskLevelDetail riskLevelDetail : RiskCategoryList) {
                if (riskLevelDetail.RiskCategoryId == i) {
                    return riskLevelDetail.RiskCategoryName;
                }
            }
        }


        return "";
    }

    /**
     * Ratings 1 to 3 give "Low", 4 to 6 give "Medium" and 9 and up give "High"; any other value,
     * such as 0, 7, 8 or a negative, falls through to "".
     */
    public String calculateRiskLevel(int i) {
        if (1 <= i && i <= 3) {
            return "Low";
        }
        return (4 <= i && i <= 6) ? "Medium" : (9 <= i) ? "High" : "";
    }
}
