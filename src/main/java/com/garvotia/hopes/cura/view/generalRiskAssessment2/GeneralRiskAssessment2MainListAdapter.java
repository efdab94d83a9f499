/*
 * Turns each general risk assessment 2 record into one row of the main list layout and reuses row
 * views through a ViewHolder kept in the view tag. For each row it converts the dates, looks up
 * the reviewer's name in userModelList and the category name in RiskCategoryList, and maps the
 * numeric rating to a level label. Both lookups are linear scans that fall back to an empty
 * string. The lists are held by reference as the constructor receives them.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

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

public class GeneralRiskAssessment2MainListAdapter extends BaseAdapter {
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    ArrayList<UserModel> userModelList;
    private LayoutInflater layoutInflater;

    public GeneralRiskAssessment2MainListAdapter(Context context, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> list, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> categorylist, ArrayList<UserModel> userModelList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeneralRiskAssessment2List = list;
        RiskCategoryList = categorylist;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        if (GeneralRiskAssessment2List == null) {
            return 0;
        }
        return GeneralRiskAssessment2List.size();
    }

    @Override
    public Object getItem(int i) {
        return GeneralRiskAssessment2List.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row view is inflated only when there is no recycled one; otherwise the cached holder
        // is read back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_general_risk_assessment_2_mainlist, viewGroup, false);
            holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
            holder.txtRiskTitle = (TextView) convertView.findViewById(R.id.txtRiskTitle);
            holder.txtRiskCategory = (TextView) convertView.findViewById(R.id.txtRiskCategory);
            holder.txtRiskRating = (TextView) convertView.findViewById(R.id.txtRiskRating);
            holder.txtRiskScore = (TextView) convertView.findViewById(R.id.txtRiskScore);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm data = (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm) getItem(i);

        // The date fields are converted from server format to display format before they are
        // shown.
        holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(data.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(data.NextReviewDate));
        holder.txtNextReviewBy.setText(getUserName(data.NextReviewBy));
        holder.txtRiskTitle.setText(data.RiskTitle);

        // txtRiskScore shows the level label for the rating, while txtRiskRating shows the rating
        // number itself.
        holder.txtRiskScore.setText(calculateRiskLevel(data.RiskRating));
        holder.txtRiskCategory.setText(getCategoryName(data.RiskCategoryID));
        holder.txtRiskRating.setText(String.valueOf(data.RiskRating));

        return convertView;
    }

    /**
     * Returns the name of the first UserModel whose UserID matches, using UserDisplayName and
     * falling back to Username when it is null. Returns an empty string when the list is null or
     * no user matches.
     */
    public String getUserName(int UserId) {
        String message = "";
        if (userModelList != null) {
            for (UserModel model : userModelList) {
                if (model.UserID == UserId) {
                    if (model.UserDisplayName != null) {
                        message = (model.UserDisplayName);
                    } else {
                        message = model.Username;
                    }

                    break;
                }
            }
        }
        return message;
    }

    /**
     * Returns the name of the first category whose RiskCategoryId matches id, or an empty string
     * when there is no match or no list.
     */
    public String getCategoryName(int id) {
        String message = "";
        if (RiskCategoryList != null) {
            for (SDMGeneralRiskAssessment2.RiskLevelDetail model : RiskCategoryList) {
                if (model.RiskCategoryId == id) {
                    message = model.RiskCategoryName;
                    break;
                }
            }
        }
        return message;
    }

    /**
     * Example: a rating of 5 gives "Medium" and 12 gives "High". Ratings of 7 or 8, and anything
     * below 1, match no branch and return an empty string.
     */
    public String calculateRiskLevel(int risk) {
        String level = "";

        if (1 <= risk && risk <= 3) {
            level = "Low";
        } else if (4 <= risk && risk <= 6) {
            level = "Medium";
        } else if (9 <= risk) {
            level = "High";
        }
        /*
        1 to 3 ---> low
        4 to 6 ---> medium
        9 and above ---> high
         */

        return level;
    }

    /**
     * Holds a row's text views after the first lookup, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
        public TextView txtRiskTitle;
        public TextView txtRiskCategory;
        public TextView txtRiskRating;
        public TextView txtRiskScore;
    }


}
