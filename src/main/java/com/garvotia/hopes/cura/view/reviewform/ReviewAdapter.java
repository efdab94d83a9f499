/*
 * Turns a list of review form records into two-line list rows, with the next reviewer's ID shown
 * as the matching user's display name. getView reuses a recycled row when one is given and fills
 * both lines from the record at that position, and getUserName does the reviewer lookup against
 * the user list passed to the constructor.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;

import java.util.ArrayList;

/**
 * One row per review form: date, reason, next review date and reviewer, and counsellor.
 */
public class ReviewAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMReviewForm.ReviewFormHistoryList> arrData;
    ArrayList<UserModel> userModelList;

    public ReviewAdapter(Context context, ArrayList<SDMReviewForm.ReviewFormHistoryList> arrData, ArrayList<SDMReviewForm.ReviewReasonList> reasonList, ArrayList<SDMReviewForm.CounsellorNameList> counsellorList, ArrayList<UserModel> userModelList) {
        mContext = context;
        this.arrData = arrData;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null record list gives an empty list instead of an error, so the list never asks
        // getItem or getView for a position.
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its ID, so IDs change whenever records are added or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
        SDMReviewForm.ReviewFormHistoryList item = arrData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    " + CommonFunctions.convertToString(item.ReviewReason));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate) + " " + getUserName(item.NextReviewBy) + "    Counsellor: " + CommonFunctions.convertToString(item.CounsellorName));
        return convertView;
    }

    /**
     * Compares each user's ID, as a string, with the given ID and returns the first match's
     * display name. With no user list or no match it returns an empty string, so the row shows
     * nothing after the date rather than null. For example, NextReviewBy "42" and a user whose
     * UserID is 42 gives that user's display name.
     */
    String getUserName(String userID) {
        if (userModelList != null)
            for (UserModel user : userModelList)
                if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(user.UserID), userID))
                    return CommonFunctions.convertToString(user.UserDisplayName);
        return "";
    }
}
