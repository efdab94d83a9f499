/*
 * Renders manual handling questions, with each question's answer options stacked in llAnswers. For
 * a listType other than 2, the constructor first sets every answer's checkedStatus1 and Remarks1
 * from the saved detail that getSaved finds. getView then makes check boxes whose changes update
 * checkedStatus1 and rewrite the totalScore view with getTotalScore. For listType 2, each row
 * instead builds a ManualHandlingHistoryAdapter over that question's answers and adds all of its
 * views. Answer objects are changed in place, so the caller sees the ticks in its own list.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;

import java.util.ArrayList;

/**
 * One row per manual handling question with its answers. listType 2 compares two assessments
 * (the answers drawn by ManualHandlingHistoryAdapter, read only); any other listType is the entry,
 * where each answer is a check box stored in the answer's checkedStatus1 and the sum of the checked
 * answers' scores is shown in totalScore. Outside new-entry mode
 * the entry starts with the answers of mSelectedAssessmentDetails checked (matched on SettingID).
 */
public class ManualHandlingListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
    boolean mIsNewEntryMode;
    SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails, mSelectedAssessmentDetails2;
    TextView totalScore;
    int listType;

    public ManualHandlingListAdapter(Context context, ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData, boolean mIsNewEntryMode,
                                     SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails,
                                     SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails2,
                                     TextView totalScore, int listType) {
        mContext = context;
        this.arrData = arrData;
        this.mIsNewEntryMode = mIsNewEntryMode;
        this.mSelectedAssessmentDetails = mSelectedAssessmentDetails;
        this.mSelectedAssessmentDetails2 = mSelectedAssessmentDetails2;
        this.totalScore = totalScore;
        this.listType = listType;
        // Runs once at construction. In new-entry mode getSaved returns null for every answer, so
        // every answer starts unticked with Remarks1 cleared, whatever the shared objects held
        // before.
        if (listType != 2 && arrData != null) {
            for (SDMManualHandling.DataContractManualHandlingListDeatils question : arrData) {
                if (question.objManualHandlingAnswer == null) continue;
                for (SDMManualHandling.DataContractobjManualHandlingAnswerDetails answer : question.objManualHandlingAnswer) {
                    // The answer's QuestionID is the key that getSaved compares with each saved
                    // SettingID.
                    SDMManualHandling.DataContractObjMaualHandlingDetails saved = getSaved(answer.QuestionID);
                    answer.checkedStatus1 = saved != null;
                    // A saved answer brings its OtherRemarks along; an unsaved one has Remarks1
                    // reset to null.
                    answer.Remarks1 = saved != null ? saved.OtherRemarks : null;
                }
            }
        }
    }

    /**
     * The sum of the scores of the checked answers.
     */
    public int getTotalScore() {
        // Walks every question, not only the visible rows, and skips null answer lists; for
        // example ticked scores of 2 and 3 with an unticked 4 give 5.
        int total = 0;
        for (SDMManualHandling.DataContractManualHandlingListDeatils question : arrData) {
            if (question.objManualHandlingAnswer == null) continue;
            for (SDMManualHandling.DataContractobjManualHandlingAnswerDetails answer : question.objManualHandlingAnswer)
                if (answer.checkedStatus1) total += answer.Score;
        }
        return total;
    }

    void showTotalScore() {
        // With no totalScore view, nothing is shown, and the total is computed only when
        // getTotalScore is called.
        if (totalScore != null) totalScore.setText(String.valueOf(getTotalScore()));
    }

    SDMManualHandling.DataContractObjMaualHandlingDetails getSaved(int questionID) {
        // No saved answers are used in new-entry mode, when there is no selected assessment, or
        // when it has no detail list.
        if (mIsNewEntryMode || mSelectedAssessmentDetails == null || mSelectedAssessmentDetails.objManualHandlingDetail == null)
            return null;
        // Linear search in which the first detail with a matching SettingID wins.
        for (SDMManualHandling.DataContractObjMaualHandlingDetails item : mSelectedAssessmentDetails.objManualHandlingDetail)
            if (item.SettingID == questionID) return item;
        return null;
    }

    @Override
    public int getCount() {
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time and convertView is ignored, so llAnswers always
        // starts empty and answers are never added twice.
        View row = View.inflate(mContext, R.layout.itemlist_manualhandling_question, null);
        SDMManualHandling.DataContractManualHandlingListDeatils question = arrData.get(position);
        ((TextView) row.findViewById(R.id.txtQuestion)).setText(question.QuestionDescription);
        LinearLayout llAnswers = row.findViewById(R.id.llAnswers);
        // A null answer list is treated as empty, so the row shows only the question text.
        ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> answers =
                question.objManualHandlingAnswer != null ? question.objManualHandlingAnswer : new ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails>();
        if (listType == 2) {
            // A new history adapter is made for each row from the full question list, this
            // question's answers and both assessments. Its row views are built with a null
            // convertView and stacked into llAnswers instead of being bound to a list view.
            ManualHandlingHistoryAdapter history = new ManualHandlingHistoryAdapter(mContext, arrData, answers, mIsNewEntryMode,
                    mSelectedAssessmentDetails, mSelectedAssessmentDetails2, totalScore, listType);
            for (int i = 0; i < history.getCount(); i++)
                llAnswers.addView(history.getView(i, null, llAnswers));
            return row;
        }
        for (final SDMManualHandling.DataContractobjManualHandlingAnswerDetails answer : answers) {
            CheckBox checkBox = new CheckBox(mContext);
            // The label is the description followed by the score in brackets; for example "Can
            // stand" with score 2 shows "Can stand (2)".
            checkBox.setText(answer.QuestionDescription + " (" + answer.Score + ")");
            checkBox.setChecked(answer.checkedStatus1);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The shared answer is updated before the total is recomputed, so
                    // showTotalScore already counts this tick.
                    answer.checkedStatus1 = isChecked;
                    showTotalScore();
                }
            });
            llAnswers.addView(checkBox);
        }
        return row;
    }
}
