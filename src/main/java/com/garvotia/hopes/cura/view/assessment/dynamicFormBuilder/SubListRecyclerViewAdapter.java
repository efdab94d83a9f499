/*
 * Lists the history entries of one form as numbered RecyclerView rows. The constructor receives a
 * score flag string and the history list. onBindViewHolder fills each row from the entry at its
 * position, showing a 1-based number, the assessment time, the total score, a Yes/No care plan
 * flag, the reviewers and the next review date. The score column depends on the shared flag:
 * either every row shows its score or every row shows a dash.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SubListRecyclerViewAdapter extends RecyclerView.Adapter<SubListRecyclerViewAdapter.ViewHolder> {

	
	/**
	 * This flag is read through CommonFunctions.isTrue on every bind, so one value decides the
	 * score column for all rows.
	 */
	String RequireScoreCalculation;
	ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;
	
	public SubListRecyclerViewAdapter(String RequireScoreCalculation, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList) {
		
		this.RequireScoreCalculation = RequireScoreCalculation;
		this.HistoryList = HistoryList;
		
    }

    @Override
    public SubListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.fragment_dynamic_form_builder_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubListRecyclerViewAdapter.ViewHolder holder, final int position) {
    	
    	final SDMDynamicFormBuilder.FormBuilderHistory data = HistoryList.get(position);
        
    	// Numbering is 1-based, so the row at adapter position 0 shows 1.
    	holder.no.setText(CommonUtils.convertString(position+1));
    	holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.AssessmentDate));
    	
    	// When score calculation is not required, a dash is shown even if the record carries a
    	// TotalScore.
    	if(CommonFunctions.isTrue(RequireScoreCalculation))
    		holder.totalScore.setText(CommonUtils.convertString(data.TotalScore));
    	else
    		holder.totalScore.setText("-");
    	
    	// HasCarePlan is a string tested with CommonFunctions.isTrue, and any value that test does
    	// not accept shows No.
    	holder.carePlanStatus.setText(CommonFunctions.isTrue(data.HasCarePlan) ? "Yes" : "No");
    	holder.nextReviewBy.setText(MobiApplication.getUserDisplayNames(data.NextReviewByUserIDs));
    	holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(data.NextReviewDate));
    	
    }

    @Override
    public int getItemCount() {
        return HistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
    	
    	View mView;
    	
    	TextView no,date,totalScore,carePlanStatus,nextReviewBy,nextReviewDate;
    	

        public ViewHolder(View view) {
            super(view);

			mView = view;

			no = (TextView) view.findViewById(R.id.no);
			date = (TextView) view.findViewById(R.id.date);
			totalScore = (TextView) view.findViewById(R.id.totalScore);
			carePlanStatus = (TextView) view.findViewById(R.id.carePlanStatus);;
			nextReviewBy = (TextView) view.findViewById(R.id.nextReviewBy);;
			nextReviewDate = (TextView) view.findViewById(R.id.nextReviewDate);;
            
        }
    }
	
	
}
