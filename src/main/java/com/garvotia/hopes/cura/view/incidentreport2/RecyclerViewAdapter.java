/*
 * Shows form-builder history entries as rows of fragment_dynamic_form_builder_list_item, one row
 * per list entry in list order. Each row shows a 1-based sequence number, the assessment date
 * converted for the client, the total score or "-", whether a care plan exists, the next
 * reviewers' display names and the next review date.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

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

public class RecyclerViewAdapter
										extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

	/**
	 * A string flag checked with CommonFunctions.isTrue. When it is not true, every row shows "-"
	 * instead of a score.
	 */
	String RequireScoreCalculation;
	/**
	 * The caller's list is held directly. getItemCount reads its size live, so changes to the list
	 * need an adapter notify call to show.
	 */
	ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;

	public RecyclerViewAdapter(String requireScoreCalculation, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> historyList) {
		RequireScoreCalculation = requireScoreCalculation;
		HistoryList = historyList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dynamic_form_builder_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		SDMDynamicFormBuilder.FormBuilderHistory history = HistoryList.get(position);
		// Position is zero-based, so the first row shows "1".
		holder.no.setText(CommonUtils.convertString(position+1));
		holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(history.AssessmentDate));
		holder.totalScore.setText(CommonFunctions.isTrue(RequireScoreCalculation)?CommonUtils.convertString(history.TotalScore):"-");
		// The care-plan column shows "Yes" only when HasCarePlan passes CommonFunctions.isTrue,
		// and "No" otherwise.
		holder.carePlanStatus.setText(CommonFunctions.isTrue(history.HasCarePlan)?"Yes":"No");
		holder.nextReviewBy.setText(MobiApplication.getUserDisplayNames(history.NextReviewByUserIDs));
		holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(history.NextReviewDate));

	}

	@Override
	public int getItemCount() {
		return HistoryList.size();
	}

	/**
	 * Looks up the six TextViews once per inflated row so binding can reuse them.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		View mView;
		TextView date, no, totalScore, carePlanStatus, nextReviewBy, nextReviewDate;

		public ViewHolder(View view) {
			super(view);
			mView = view;
			no = (TextView) view.findViewById(R.id.no);
			date = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.date);
			totalScore = (TextView) view.findViewById(R.id.totalScore);
			carePlanStatus = (TextView) view.findViewById(R.id.carePlanStatus);
			nextReviewBy = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewBy);
			nextReviewDate = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewDate);
		}
	}
}
