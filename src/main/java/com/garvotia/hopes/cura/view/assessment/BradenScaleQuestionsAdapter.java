/*
 * Binds a list of Braden scale questions to ListView rows. Each row shows a question with three or
 * four radio options and their hints, and a running score is kept in two caller-supplied text
 * views. getView builds each row from the question model and restores a selection from the model's
 * checkedStatus flags. When no flag is set, it falls back to a saved assessment and then to an
 * optional second one. A radio-group listener writes each selection back into the question model
 * as SelectedValue (option position plus one) and SelectedOptionID, then getTotlaScore sums
 * SelectedValue over all questions and shows the sum and its risk label.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBradenScale.DataContractAssessmentBradenScaleDetials;
import com.garvotia.hopes.cura.model.request.SDMBradenScale.DataContractBradenScaleAssesmentList;
import com.garvotia.hopes.cura.model.request.SDMBradenScale.DataContractBradenScaleQuestionList;

import java.util.ArrayList;

public class BradenScaleQuestionsAdapter extends BaseAdapter {
	/**
	 * Questions shown, one per row; the listener writes the user's choices into these same
	 * objects, so the caller reads the answers from the list it passed in.
	 */
	ArrayList<DataContractBradenScaleQuestionList> arrData;
	Context mContext;
	boolean mIsNewEntryMode;
	/**
	 * Saved assessment whose answers preselect rows that have no checked option yet; may be null,
	 * in which case those rows start unselected.
	 */
	DataContractAssessmentBradenScaleDetials mSelectedBradenScaleAssessment;
	/**
	 * Updated by getTotlaScore with the sum and its matching risk label.
	 */
	TextView txtTotalScore, txtLevelOfRisk;
	/**
	 * Static, so it holds the last sum computed by any instance of this adapter rather than one
	 * per adapter; each getTotlaScore call resets it to zero and recounts.
	 */
	public static int totalScore = 0;
	public boolean[] status;
	/**
	 * Second assessment, set only by the seven-argument constructor; when non-null it is applied
	 * after the first one, and its choice replaces the first where both match an option.
	 */
	DataContractAssessmentBradenScaleDetials secondaryBradenScaleAssessment;

	/**
	 * Leaves secondaryBradenScaleAssessment null, so getView never calls bindSecondRecord for
	 * adapters built this way.
	 */
	public BradenScaleQuestionsAdapter(Context pContext, ArrayList<DataContractBradenScaleQuestionList> pArrFeedbackQuestions, boolean pIsNewEntry,
			DataContractAssessmentBradenScaleDetials pAssessment, TextView textView, TextView textView2) {
		mContext = pContext;
		arrData = pArrFeedbackQuestions;
		mIsNewEntryMode = pIsNewEntry;
		mSelectedBradenScaleAssessment = pAssessment;
		txtTotalScore = textView;
		txtLevelOfRisk = textView2;
	}
	public BradenScaleQuestionsAdapter(Context pContext, ArrayList<DataContractBradenScaleQuestionList> pArrFeedbackQuestions, boolean pIsNewEntry,
			DataContractAssessmentBradenScaleDetials pAssessment,DataContractAssessmentBradenScaleDetials secondAssessment, TextView textView, TextView textView2) {
		mContext = pContext;
		arrData = pArrFeedbackQuestions;
		mIsNewEntryMode = pIsNewEntry;
		mSelectedBradenScaleAssessment = pAssessment;
		txtTotalScore = textView;
		txtLevelOfRisk = textView2;
		secondaryBradenScaleAssessment = secondAssessment;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since the ListView calls this to size itself before any row
		// is built.
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder = new ViewHolder();
		
		status = new boolean[arrData.size()];

		// A new row is inflated on every call and the passed convertView is not used, so each row
		// gets fresh views and a listener bound to this position's question; all visible state is
		// rebuilt from the model below.
		convertView = View.inflate(mContext, R.layout.item_list_bradenscale_entry, null);
		viewHolder.txtQuestionHeadName = (TextView) convertView.findViewById(R.id.textview_question_name);
		viewHolder.descLinearLayout = (LinearLayout) convertView.findViewById(R.id.descriptionLinearLayout);

		viewHolder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radio_group);
		viewHolder.radioButtonOption1 = (RadioButton) convertView.findViewById(R.id.radio1);
		viewHolder.radioButtonOption2 = (RadioButton) convertView.findViewById(R.id.radio2);
		viewHolder.radioButtonOption3 = (RadioButton) convertView.findViewById(R.id.radio3);
		viewHolder.radioButtonOption4 = (RadioButton) convertView.findViewById(R.id.radio4);
		viewHolder.txtQuestionHeadHint = (TextView) convertView.findViewById(R.id.textview_question_hint);

		viewHolder.txtOption1Hint = (TextView) convertView.findViewById(R.id.textview_option1Hint);
		viewHolder.txtOption2Hint = (TextView) convertView.findViewById(R.id.textview_option2Hint);
		viewHolder.txtOption3Hint = (TextView) convertView.findViewById(R.id.textview_option3Hint);
		viewHolder.txtOption4Hint = (TextView) convertView.findViewById(R.id.textview_option4Hint);
 
		convertView.setTag(viewHolder);
		final DataContractBradenScaleQuestionList myDataitem = arrData.get(position);

		
		viewHolder.txtQuestionHeadName.setText(myDataitem.QuestionTitle);
		viewHolder.txtQuestionHeadHint.setText(myDataitem.QuestionHint);

		// Options 0 to 2 are read without a size check, so every question needs at least three
		// options or this throws IndexOutOfBoundsException.
		viewHolder.radioButtonOption1.setText(myDataitem.QuestionOptions.get(0).OptionTitle);
		viewHolder.radioButtonOption2.setText(myDataitem.QuestionOptions.get(1).OptionTitle);
		viewHolder.radioButtonOption3.setText(myDataitem.QuestionOptions.get(2).OptionTitle);
		viewHolder.txtOption1Hint.setText(myDataitem.QuestionOptions.get(0).OptionHint);
		viewHolder.txtOption2Hint.setText(myDataitem.QuestionOptions.get(1).OptionHint);
		viewHolder.txtOption3Hint.setText(myDataitem.QuestionOptions.get(2).OptionHint);
		// The fourth button and hint are made invisible rather than gone, so the row keeps its
		// layout; options past the fourth are never shown. The fourth option's checked state is
		// set here, before the listener is attached, so this call does not trigger a recount.
		if (myDataitem.QuestionOptions.size() < 4) {
			viewHolder.radioButtonOption4.setVisibility(View.INVISIBLE);
			viewHolder.txtOption4Hint.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.radioButtonOption4.setText(myDataitem.QuestionOptions.get(3).OptionTitle);
			viewHolder.txtOption4Hint.setText(myDataitem.QuestionOptions.get(3).OptionHint);
			viewHolder.radioButtonOption4.setChecked(myDataitem.QuestionOptions.get(3).checkedStatus);
		}

		
		// Attached before the setChecked calls below, so restoring a checked option from the model
		// also runs this listener, which rewrites the same flags and recomputes the total.
		viewHolder.radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkedRadioButtonId = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) group.findViewById(checkedRadioButtonId);
				// each radio button is followed by its hint view in the group
				int idx = group.indexOfChild(radioButton) / 2;
				// Example: the third button sits at child index 4 (button, hint, button, hint,
				// button), so 4 / 2 gives idx 2 and SelectedValue 3. Each branch clears the other
				// options' flags so only one checkedStatus stays true, stores the 1-based position
				// as the score and the option's id, then recounts.
				if (idx == 0) {
					viewHolder.radioButtonOption1.setChecked(true);
					myDataitem.QuestionOptions.get(0).checkedStatus = true;
					myDataitem.QuestionOptions.get(1).checkedStatus = false;
					myDataitem.QuestionOptions.get(2).checkedStatus = false;
					if (myDataitem.QuestionOptions.size() == 4) {
						myDataitem.QuestionOptions.get(3).checkedStatus = false;
					}
					myDataitem.SelectedValue = idx + 1;
					myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(idx).OptionID;
					getTotlaScore();
				} else if (idx == 1) {
					viewHolder.radioButtonOption2.setChecked(true);
					myDataitem.QuestionOptions.get(0).checkedStatus = false;
					myDataitem.QuestionOptions.get(1).checkedStatus = true;
					myDataitem.QuestionOptions.get(2).checkedStatus = false;
					if (myDataitem.QuestionOptions.size() == 4) {
						myDataitem.QuestionOptions.get(3).checkedStatus = false;
					}
					myDataitem.SelectedValue = idx + 1;
					myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(idx).OptionID;
					getTotlaScore();
				} else if (idx == 2) {
					viewHolder.radioButtonOption3.setChecked(true);
					myDataitem.QuestionOptions.get(0).checkedStatus = false;
					myDataitem.QuestionOptions.get(1).checkedStatus = false;
					myDataitem.QuestionOptions.get(2).checkedStatus = true;
					if (myDataitem.QuestionOptions.size() == 4) {
						myDataitem.QuestionOptions.get(3).checkedStatus = false;
					}
					myDataitem.SelectedValue = idx + 1;
					myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(idx).OptionID;
					getTotlaScore();
				} else if (idx == 3 && myDataitem.QuestionOptions.size() == 4) {
					viewHolder.radioButtonOption4.setChecked(true);
					myDataitem.QuestionOptions.get(0).checkedStatus = false;
					myDataitem.QuestionOptions.get(1).checkedStatus = false;
					myDataitem.QuestionOptions.get(2).checkedStatus = false;
					myDataitem.QuestionOptions.get(3).checkedStatus = true;
					myDataitem.SelectedValue = idx + 1;
					myDataitem.SelectedOptionID = myDataitem.QuestionOptions.get(idx).OptionID;
					getTotlaScore();
				}
			}
		});
		// Only the first three options are restored here, because the fourth was already restored
		// above.
		viewHolder.radioButtonOption1.setChecked(myDataitem.QuestionOptions.get(0).checkedStatus);		
		viewHolder.radioButtonOption2.setChecked(myDataitem.QuestionOptions.get(1).checkedStatus);
		viewHolder.radioButtonOption3.setChecked(myDataitem.QuestionOptions.get(2).checkedStatus);
		
		// The saved assessment is used only when the model has no checked option, so a choice
		// already made while this adapter is in use is not overwritten when the row is rebuilt on
		// scroll.
		if (!viewHolder.radioButtonOption1.isChecked() && !viewHolder.radioButtonOption2.isChecked()
				&& !viewHolder.radioButtonOption3.isChecked() && !viewHolder.radioButtonOption4.isChecked()) {
			// Saved answer for this question matched by QuestionID; null when there is no saved
			// assessment or it has no entry for this question.
			DataContractBradenScaleAssesmentList SelectedAssItem = getSelectedItemByQuestionID(myDataitem.QuestionID);
			// no state is checked

			viewHolder.radioButtonOption1.setChecked(false);
			viewHolder.radioButtonOption2.setChecked(false);
			viewHolder.radioButtonOption3.setChecked(false);
			viewHolder.radioButtonOption4.setChecked(false);
			if (SelectedAssItem != null) {
				// to check by default
				viewHolder.radioButtonOption1.setChecked(false);
				viewHolder.radioButtonOption2.setChecked(false);
				viewHolder.radioButtonOption3.setChecked(false);
				viewHolder.radioButtonOption4.setChecked(false);

				// Options are matched by OptionID in order and the first match wins; if the saved
				// id matches none, the row stays unselected and SelectedValue keeps whatever it
				// held.
				if (SelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(0).OptionID) {
					viewHolder.radioButtonOption1.setChecked(true);
					myDataitem.QuestionOptions.get(0).checkedStatus = true;
					myDataitem.SelectedValue = 1;
				} 
				else if (SelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(1).OptionID) {
					viewHolder.radioButtonOption2.setChecked(true);
					myDataitem.QuestionOptions.get(1).checkedStatus = true;
					myDataitem.SelectedValue = 2;
				} 
				else if (SelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(2).OptionID) {
					viewHolder.radioButtonOption3.setChecked(true);
					myDataitem.QuestionOptions.get(2).checkedStatus = true;
					myDataitem.SelectedValue = 3;
				} 
				else if (myDataitem.QuestionOptions.size() >= 4 && SelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(3).OptionID) {
					viewHolder.radioButtonOption4.setChecked(true);
					myDataitem.QuestionOptions.get(3).checkedStatus = true;
					myDataitem.SelectedValue = 4;
				}
				// This runs after setChecked(true) has fired the listener, so the sum is
				// recomputed from the in-memory answers shown on screen.
				// mSelectedBradenScaleAssessment is non-null here because a match was found in it.
				getTotlaScore();
			}
			// Runs even when the first assessment had no entry for this question, so the second
			// record can select an option on its own.
			if(secondaryBradenScaleAssessment != null){
				bindSecondRecord(myDataitem,viewHolder);
			}
		}
		return convertView;
	}
	
	/**
	 * Applies the second assessment's saved answer to this row the same way as the first: the
	 * first OptionID match sets the button, its flag and the 1-based SelectedValue. It does not
	 * recount itself; when setChecked(true) changes the selection, the row's radio-group listener
	 * clears the other flags and calls getTotlaScore.
	 */
	void bindSecondRecord(DataContractBradenScaleQuestionList myDataitem, ViewHolder viewHolder){
		DataContractBradenScaleAssesmentList SecondSelectedAssItem = getSecondSelectedItemByQuestionID(myDataitem.QuestionID);
		if(SecondSelectedAssItem != null){
			if (SecondSelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(0).OptionID) {
				viewHolder.radioButtonOption1.setChecked(true);
				myDataitem.QuestionOptions.get(0).checkedStatus = true;
				myDataitem.SelectedValue = 1;
			}
			else if (SecondSelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(1).OptionID) {
				viewHolder.radioButtonOption2.setChecked(true);
				myDataitem.QuestionOptions.get(1).checkedStatus = true;
				myDataitem.SelectedValue = 2;
			} 
			else if (SecondSelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(2).OptionID) {
				viewHolder.radioButtonOption3.setChecked(true);
				myDataitem.QuestionOptions.get(2).checkedStatus = true;
				myDataitem.SelectedValue = 3;
			} 
			else if (myDataitem.QuestionOptions.size() >= 4 && SecondSelectedAssItem.SelectedOptionID == myDataitem.QuestionOptions.get(3).OptionID) {
				viewHolder.radioButtonOption4.setChecked(true);
				myDataitem.QuestionOptions.get(3).checkedStatus = true;
				myDataitem.SelectedValue = 4;
			}
		}
	}

	/**
	 * Linear scan returning the first detail entry with a matching QuestionID, so later duplicates
	 * are ignored. Returns null when the assessment or its detail list is null, or when no entry
	 * matches.
	 */
	public DataContractBradenScaleAssesmentList getSelectedItemByQuestionID(int pID) {
		if (mSelectedBradenScaleAssessment != null && mSelectedBradenScaleAssessment.AssessmentDetailList != null) {
			for (DataContractBradenScaleAssesmentList Dt : mSelectedBradenScaleAssessment.AssessmentDetailList) {
				if (Dt.QuestionID == pID) {
					return Dt;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as getSelectedItemByQuestionID, run over the second assessment.
	 */
	public DataContractBradenScaleAssesmentList getSecondSelectedItemByQuestionID(int pID) {
		if (secondaryBradenScaleAssessment != null && secondaryBradenScaleAssessment.AssessmentDetailList != null) {
			for (DataContractBradenScaleAssesmentList Dt : secondaryBradenScaleAssessment.AssessmentDetailList) {
				if (Dt.QuestionID == pID) {
					return Dt;
				}
			}
		}
		return null;
	}

	/**
	 * Sums SelectedValue across every question in the list, not only the visible rows, so
	 * off-screen answers still count. Example: answers at positions 1, 3 and 4 on three questions
	 * give 1 + 3 + 4 = 8, shown as text together with the label
	 * BradenScaleListFragment.getRiskType returns for 8. Both text views passed to the constructor
	 * must be non-null.
	 */
	public void getTotlaScore() {
		totalScore = 0;
		for (int i = 0; i < arrData.size(); i++) {
			totalScore += arrData.get(i).SelectedValue;
		}
		txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
		txtLevelOfRisk.setText(BradenScaleListFragment.getRiskType(totalScore));

	}

	/**
	 * Views of one row, filled by getView; it is set as the row's tag, but getView inflates a new
	 * row each time and does not read it back.
	 */
	class ViewHolder {
		TextView txtQuestionHeadName, txtQuestionHeadHint;
		LinearLayout descLinearLayout;

		public RadioGroup radioGroup;
		RadioButton radioButtonOption1;
		RadioButton radioButtonOption2;
		RadioButton radioButtonOption3;
		RadioButton radioButtonOption4;

		TextView txtOption1Hint;
		TextView txtOption2Hint;
		TextView txtOption3Hint;
		TextView txtOption4Hint;
	}

}
