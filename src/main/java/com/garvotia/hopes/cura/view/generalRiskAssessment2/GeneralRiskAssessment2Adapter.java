/*
 * Adapts general risk assessment 2 forms to two-line rows. The first line shows the client-format
 * assessment date, the risk title and the category name in brackets; the second shows "Next
 * review: " and the next review date. Category names are looked up in categoryList by matching its
 * RiskCategoryId to the form's RiskCategoryID.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;

import java.util.ArrayList;

/**
 * One row per general risk assessment 2 record: date, risk title and category, next review date.
 */
public class GeneralRiskAssessment2Adapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> arrData;
    ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> categoryList;

    public GeneralRiskAssessment2Adapter(Context context, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> arrData, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> categoryList, ArrayList<UserModel> userModelList) {
        mContext = context;
        this.arrData = arrData;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are not called for it.
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public Object getItem(int position) {
        // This has no null check of its own and relies on getCount having returned zero for a null
        // list.
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated, and a reused row has both lines overwritten below.
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    " + CommonFunctions.convertToString(item.RiskTitle) + "  (" + getCategory(item.RiskCategoryID) + ")");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
        return convertView;
    }

    /**
     * This is a linear search; a null list or an unmatched ID gives "", so the first line ends in
     * "  ()", for example "Falls  ()".
     */
    String getCategory(int categoryID) {
        if (categoryList != null)
            for (SDMGeneralRiskAssessment2.RiskLevelDetail category : categoryList)
                if (category.RiskCategoryId == categoryID) return CommonFunctions.convertToString(category.RiskCategoryName);
        return "";
    }
}
