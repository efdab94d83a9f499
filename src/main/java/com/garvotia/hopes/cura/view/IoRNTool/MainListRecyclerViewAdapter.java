/*
 * Fills one row per history record with the date, three score totals, the derived group, the care
 * plan flag and the next review details. The list is kept as the caller passes it. Rows are
 * inflated in onCreateViewHolder, their text views are found once in ViewHolder, and
 * onBindViewHolder refills them as rows are reused.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MainListRecyclerViewAdapter extends RecyclerView.Adapter<MainListRecyclerViewAdapter.ViewHolder> {
    ArrayList<SDMStaffingModel.HistoryList> HistoryList;
    public MainListRecyclerViewAdapter(ArrayList<SDMStaffingModel.HistoryList> HistoryList) {
        this.HistoryList = HistoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but false uses the parent's layout params without attaching;
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_adl_score_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SDMStaffingModel.HistoryList historyList = HistoryList.get(position);

        holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(historyList.AssessmentDate));
        holder.totalADLScore.setText(CommonUtils.convertString(historyList.TotalADLScore));
        holder.totalContinenceScore.setText(CommonUtils.convertString(historyList.TotalContinenceScore));
        holder.totalMentalHealthScore.setText(CommonUtils.convertString(historyList.TotalMentalScore));
        // The group is computed from the ADL, mental and algorithm scores rather than read from
        // the record. The continence total is shown but not passed in.
        holder.iornGroup.setText(IoRNToolActivity.getAugmentedIORNGroup(historyList.TotalADLScore, historyList.TotalMentalScore, historyList.ScoreForAlgorithm));
        // Shows "Yes" only when CommonFunctions.isTrue accepts the flag, otherwise "No".
        holder.carePlanStatus.setText(CommonFunctions.isTrue(historyList.IsCarePlanUpdated) ? "Yes" : "No");
        // NextReviewBy is turned into a display name through MobiApplication.
        holder.nextReviewBy.setText(MobiApplication.getUserDisplayName(historyList.NextReviewBy));
        holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(historyList.NextReviewDate));

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; the list fragment only builds this adapter for a non-empty
        // list.
        return HistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        /**
         * Views are looked up once per holder, so binding does not search the view tree again.
         */
        TextView date, totalADLScore, totalContinenceScore, totalMentalHealthScore, iornGroup, carePlanStatus, nextReviewBy, nextReviewDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            date = view.findViewById(R.id.date);
            totalADLScore = view.findViewById(R.id.totalADLScore);
            totalContinenceScore = view.findViewById(R.id.totalContinenceScore);
            totalMentalHealthScore = view.findViewById(R.id.totalMentalHealthScore);
            iornGroup = view.findViewById(R.id.iornGroup);
            carePlanStatus = view.findViewById(R.id.carePlanStatus);
            nextReviewBy = view.findViewById(R.id.nextReviewBy);
            nextReviewDate = view.findViewById(R.id.nextReviewDate);

        }
    }
}
