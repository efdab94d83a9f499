/*
 * Base for the checklist adapters: subclasses supply the groups and a typed getChild, and this
 * class draws each question row. A row has Yes, No and Pending buttons, plus review, history and
 * sub-question buttons. Tapping an answer writes the status into the question object, redraws the
 * list and then calls the matching listener method. The other buttons pass the question straight
 * to the listener.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory;
import com.garvotia.hopes.cura.view.howdoi.MyExpandableListAdapter;

/**
 * Checklist questions as the children of an expandable list. A question is answered Yes, No or
 * Pending (the answer given is shown in bold), has a review note and a history, and opens its own
 * sub-questions when it has any; each action goes to the listener.
 */
public abstract class HealthCheckListBaseExpandableAdapter extends MyExpandableListAdapter {

	/**
	 * Callbacks for each row button. Each receives the question object the row was drawn from.
	 */
	public interface HealthSafetyCheckListQuestionListener {
		void onHealthSafetyCheckListYes(DataContractHealthChecklistSubCategory dataCons);

		void onHealthSafetyCheckListNo(DataContractHealthChecklistSubCategory dataCons);

		void onHealthSafetyCheckListPending(DataContractHealthChecklistSubCategory dataCons);

		void onHealthSafetyCheckListReviewNote(DataContractHealthChecklistSubCategory dataCons);

		void onHealthSafetyCheckListShowSubQuestions(DataContractHealthChecklistSubCategory dataCons);

		void onHealthSafetyCheckListHistory(DataContractHealthChecklistSubCategory dataCons);
	}

	protected final HealthSafetyCheckListQuestionListener mListener;
	/**
	 * Stored for subclasses; not read in this class.
	 */
	protected final boolean isResidentBase;

	protected HealthCheckListBaseExpandableAdapter(Context context, HealthSafetyCheckListQuestionListener listener, boolean isResidentBase) {
		super(context);
		this.mListener = listener;
		this.isResidentBase = isResidentBase;
	}

	@Override
	public abstract DataContractHealthChecklistSubCategory getChild(int groupPosition, int childPosition);

	@Override
	protected String getChildTitle(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).HealthSafetyRegulationSubCategoryTopic;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView, so each row gets listeners
		// bound to its own question.
		View row = View.inflate(mContext, R.layout.item_health_checklist_question, null);
		final DataContractHealthChecklistSubCategory question = getChild(groupPosition, childPosition);
		((TextView) row.findViewById(R.id.txtTitle)).setText(question.HealthSafetyRegulationSubCategoryTopic);
		// The answer codes are "Y", "N" and "P"; the current answer is held in
		// HealthSafetyTopicStatus.
		bindAnswer((Button) row.findViewById(R.id.btnYes), "Y", question);
		bindAnswer((Button) row.findViewById(R.id.btnNo), "N", question);
		bindAnswer((Button) row.findViewById(R.id.btnPending), "P", question);
		row.findViewById(R.id.btnReview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onHealthSafetyCheckListReviewNote(question);
			}
		});
		row.findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onHealthSafetyCheckListHistory(question);
			}
		});
		View btnSubQuestions = row.findViewById(R.id.btnSubQuestions);
		// The sub-question button appears only when the sub-category list is non-null and
		// non-empty.
		boolean hasSubQuestions = question.HealthSafetySubCategory != null && question.HealthSafetySubCategory.size() > 0;
		btnSubQuestions.setVisibility(hasSubQuestions ? View.VISIBLE : View.GONE);
		btnSubQuestions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onHealthSafetyCheckListShowSubQuestions(question);
			}
		});
		return row;
	}

	private void bindAnswer(Button button, final String status, final DataContractHealthChecklistSubCategory question) {
		// The match ignores case, so a stored "y" still makes Yes bold.
		button.setTypeface(null, status.equalsIgnoreCase(question.HealthSafetyTopicStatus) ? Typeface.BOLD : Typeface.NORMAL);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is set and the list redrawn before the listener runs, so the new
				// answer shows in bold at once. Any status other than "Y" or "N" calls the Pending
				// callback.
				question.HealthSafetyTopicStatus = status;
				notifyDataSetChanged();
				if ("Y".equals(status)) {
					mListener.onHealthSafetyCheckListYes(question);
				} else if ("N".equals(status)) {
					mListener.onHealthSafetyCheckListNo(question);
				} else {
					mListener.onHealthSafetyCheckListPending(question);
				}
			}
		});
	}
}
