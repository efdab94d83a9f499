/*
 * Feeds a ListView with one row per person-centered care plan: start date, category name, next
 * review date and reviewer display name. getView recycles rows through a ViewHolder.
 * getCarePlanType turns a numeric category id into its label by scanning the category list
 * supplied by SDMPCPContainer.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class PCPListAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater inflater;
    public ArrayList<SDMPCPContainer.DataContractCarePlan> data;
    /**
     * Refilled by every getCarePlanType call, so it holds only the most recently fetched category
     * list.
     */
    public ArrayList<SpinnerTextValueData> arrPCPCategory;

    public class ViewHolder {
        TextView txtAssessmentDate;
        TextView txtType;
        TextView txtNextReviewDate;
        TextView txtReviewBy;
    }

    public PCPListAdapter(Context context, ArrayList<SDMPCPContainer.DataContractCarePlan> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CryptHelper.getCryptLibObj();
        ViewHolder holder;

        // Only fresh rows are inflated and looked up. Recycled rows take their ViewHolder from the
        // tag, and all four texts are overwritten below.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.layout_pcp_list_item, null);
            holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView) convertView
                    .findViewById(R.id.txtDateOfAssessment);
            holder.txtType = (TextView) convertView
                    .findViewById(R.id.txtType);
            holder.txtNextReviewDate = (TextView) convertView
                    .findViewById(R.id.txtNextReviewDate);
            holder.txtReviewBy = (TextView) convertView
                    .findViewById(R.id.txtNextReviewBy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMPCPContainer.DataContractCarePlan currData = data.get(position);
        // Both dates go through the same server-to-client converter. The reviewer id becomes a
        // display name through a static helper.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(currData.StartDate));
        holder.txtType.setText(getCarePlanType(currData.CategoryID));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(currData.NextReviewDate));
        holder.txtReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(currData.NextReviewBy));

        return convertView;
    }

    /**
     * Scans the categories in order and returns the label of the first one whose value parses to
     * typeCode, or "" when none does. Each value must be an integer string, since parseInt throws
     * otherwise. For example, with values "1" and "3", typeCode 3 returns the second label and
     * typeCode 2 returns "".
     */
    public String getCarePlanType(int typeCode)
    {
        arrPCPCategory = SDMPCPContainer.getCarePlanCategoryList();
        for (int categoryIndex = 0; categoryIndex < arrPCPCategory.size(); categoryIndex++) {
            if (typeCode == Integer.parseInt(arrPCPCategory.get(categoryIndex).value)) {
                return arrPCPCategory.get(categoryIndex).text;
            }
        }
        return "";
    }
}
