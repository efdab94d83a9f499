/*
 * Adapts a list of substance use assessments to rows of the assessment list. Each row shows the
 * assessment and next review dates converted from server format, the level of risk, and whether
 * the PCP plan was updated as Yes or No. It also shows the name of the user due to do the next
 * review, looked up by ID in the user list passed at construction. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SubstanceUseAssessmentAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> dataList;
    ArrayList<UserModel> userList;

    public SubstanceUseAssessmentAdapter(Context context, ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> arrData, ArrayList<UserModel> arrUserData)
    {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = arrData;
        this.userList = arrUserData;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of failing.
        return (dataList== null ? 0 : dataList.size());
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so an ID doesn't stay with its item if the list changes.
        return position;
    }
    private class ViewHolder
    {
        public TextView txtAssessmentDate,txtLevelOfRisk,txtNextReviewDate,txtNextReviewBy,txtPCPUpdated;
    }
    @Override
    public View getView(int position, View viewInList, ViewGroup parent)
    {
        ViewHolder vh = null;
        // A null view means there is no row to reuse, so one is inflated and its child views are
        // looked up once. A recycled row already carries its ViewHolder in its tag.
        if(viewInList == null)
        {
            viewInList = layoutInflater.inflate(R.layout.layout_substance_use_list_item, parent, false);
            vh = new ViewHolder();
            vh.txtAssessmentDate = (TextView) viewInList.findViewById(R.id.txtAssessmentDate);
            vh.txtLevelOfRisk=  viewInList.findViewById(R.id.txtToalScore);

            vh.txtNextReviewDate=  viewInList.findViewById(R.id.txtNextReviewDate);
            vh.txtNextReviewBy=  viewInList.findViewById(R.id.txtNextReviewBy);

            vh.txtPCPUpdated = viewInList.findViewById(R.id.txtPCPUpdated);
            viewInList.setTag(vh);
        }
        else
        {
            vh = (ViewHolder)viewInList.getTag();
        }

        SDMSubstanceUseAssessment.DataContractAssessmentList data = (SDMSubstanceUseAssessment.DataContractAssessmentList)getItem(position);


        vh.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.DateOfAssessment));
        vh.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.NextReviewDate));

        // The LevelOfRisk text goes into the view with id txtToalScore, which is held as
        // txtLevelOfRisk.
        vh.txtLevelOfRisk.setText(data.LevelOfRisk);
        vh.txtPCPUpdated.setText(getStatus(data.IsPcpPlan));

        vh.txtNextReviewBy.setText(getUserName(data.NextReviewBy));
        return viewInList;
    }

    /**
     * Only "Y" in either case gives "Yes". Any other value, null included, gives "No".
     */
    String getStatus(String val)
    {
        if("Y".equalsIgnoreCase(val))
        {
            return "Yes";
        }else{
            return "No";
        }
    }

    /**
     * Scans the users in order and stops at the first whose UserID equals val. It uses that user's
     * display name, or Username when the display name is null or empty. With no users, or no
     * match, the result is an empty string and the cell is blank; e.g. val 12 against a list
     * without ID 12 gives "".
     */
    String getUserName(int val)
    {
        if(userList!= null && userList.size()>0)
        {
            String userName = "";
            for(UserModel m : userList){
                if(m.UserID==val){
                    userName = TextUtils.isEmpty(m.UserDisplayName)?m.Username: m.UserDisplayName;
                    break;
                }
            }
            return userName;
        }
        else {
            return "";
        }
    }
    }
