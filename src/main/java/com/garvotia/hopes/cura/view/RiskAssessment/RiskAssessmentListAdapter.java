/*
 * Shows a resident's risk assessment records as list rows, each with the assessment date, the next
 * review date and the name of the user due to do that review. getView inflates a row or reuses
 * one, converts both dates with CommonUtils and looks up the reviewer's ID in the user list passed
 * to the constructor. The constructor stores both lists as given, without copying them.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class RiskAssessmentListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    ArrayList<SDMRiskAssessment.DataContractRiskAssessment> dataList;
    ArrayList<UserModel> userModelList;


    public RiskAssessmentListAdapter(Context c, ArrayList<SDMRiskAssessment.DataContractRiskAssessment> dataList, ArrayList<UserModel> userModelList) {
        layoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.dataList = dataList;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null record list counts as empty, so the ListView shows no rows instead of throwing.
        if(dataList==null){
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the ID, so an ID only stays tied to a record while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView has no old row to reuse. The holder stored as
        // the row's tag avoids repeating the findViewById lookups each time the row is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_risk_assessment_list_item, parent, false);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMRiskAssessment.DataContractRiskAssessment item = (SDMRiskAssessment.DataContractRiskAssessment)getItem(position);
        holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
        holder.txtNextReviewBy.setText(getUserName(item.NextReviewBy));
        return convertView;

    }

    /**
     * Scans userModelList for the first user whose UserID matches and returns that user's
     * Username, or UserDisplayName only when Username is null. For example, a user {UserID 7,
     * Username null, UserDisplayName "A B"} makes getUserName(7) return "A B". An unknown ID or a
     * null list returns an empty string, which leaves the reviewer cell blank.
     */
    public String getUserName(int userId){
        if(userModelList != null) {
            for (UserModel user : userModelList) {
                if (user.UserID == userId) {
                    if(user.Username!=null)
                        return user.Username;
                    return user.UserDisplayName;
                }
            }
        }
        return "";
    }

    /**
     * Holds a row's TextViews once they have been looked up, so a reused row can be filled again
     * directly.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
        public TextView txtToalScore;
    }
}
