/*
 * Builds one row per assessment question: the question text, a Yes/No radio pair and one evidence
 * box. Choices and typed evidence are written straight into the question objects, which
 * getUpdatedDataSource hands back for saving. A change on the impairment question shows or hides
 * the sub-questions through DataHelperMentalCapacity and rebuilds the rows. Rows are made anew on
 * every getView call, so each binding reflects the current object state.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.ArrayList;
import java.util.List;

/**
 * The assessment questions: Yes or No, with the evidence for the chosen answer. The impairment
 * sub-questions show only while the impairment question is answered Yes; the fluctuating
 * capacity question and the assessment completed detail keep their text whatever the answer.
 */
public class MentalCapacityAssessmentQuestionsAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Shared with the caller; every edit lands in these objects, not in a copy.
     */
    List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dataList;
    ArrayList<SpinnerTextValueImageData> caregiverList;

    public MentalCapacityAssessmentQuestionsAdapter(Context context, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dataList, ArrayList<SpinnerTextValueImageData> caregiverList) {
        this.mContext = context;
        this.dataList = dataList;
        this.caregiverList = caregiverList;
    }

    /**
     * The same list passed in, now holding the user's answers and evidence.
     */
    public List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> getUpdatedDataSource() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call builds a fresh row with fresh listeners.
        final SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc = dataList.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // Hidden questions still take a position but render as an empty, gone row.
        if (!dc.ClientVisibleStatus) {
            row.setVisibility(View.GONE);
            return row;
        }
        TextView txtQuestion = new TextView(mContext);
        txtQuestion.setText(CommonFunctions.convertToString(dc.QuestionText));
        row.addView(txtQuestion);

        RadioGroup group = new RadioGroup(mContext);
        group.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton rdoYes = new RadioButton(mContext);
        rdoYes.setText(CommonFunctions.getBooleanDescription(true));
        // Generated ids let the group report which button was checked and let the listener compare
        // against rdoYes.
        rdoYes.setId(View.generateViewId());
        RadioButton rdoNo = new RadioButton(mContext);
        rdoNo.setText(CommonFunctions.getBooleanDescription(false));
        rdoNo.setId(View.generateViewId());
        group.addView(rdoYes);
        group.addView(rdoNo);
        // Set before the change listener is attached below, so restoring a saved answer does not
        // count as a user change.
        rdoYes.setChecked(dc.ClientIsYesSelected);
        rdoNo.setChecked(dc.ClientIsNoSelected);
        row.addView(group);

        final EditText edtEvidence = new EditText(mContext);
        edtEvidence.setHint("Evidence");
        // For these two questions the evidence always goes to the Yes field, whichever answer is
        // chosen.
        final boolean keepsYesText = CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY)
                || CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL);
        // The box shows the No evidence only when No is chosen on a question not covered by
        // keepsYesText; otherwise it shows the Yes evidence.
        edtEvidence.setText(CommonFunctions.convertToString(dc.ClientIsNoSelected && !keepsYesText ? dc.ClientEvidenceForNoAnswer : dc.ClientEvidenceForYesAnswer));
        edtEvidence.addTextChangedListener(new MentalCapacitySimpleQuestionAdapter.Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The target field is chosen by the answer at the time of typing, matching the
                // field the box was filled from.
                if (dc.ClientIsNoSelected && !keepsYesText)
                    dc.ClientEvidenceForNoAnswer = s.toString();
                else
                    dc.ClientEvidenceForYesAnswer = s.toString();
            }
        });
        row.addView(edtEvidence);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // No is set as the inverse of Yes, so a checked button leaves exactly one flag
                // set.
                dc.ClientIsYesSelected = checkedId == rdoYes.getId();
                dc.ClientIsNoSelected = !dc.ClientIsYesSelected;
                // Only the impairment question drives sub-question visibility; Yes shows them and
                // No hides them.
                if (CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION)) {
                    DataHelperMentalCapacity.toggleImpairmentSubQuestionVisibilityData(dataList, dc.ClientIsYesSelected);
                }
                // The rebuild shows or hides the sub-questions and refills the evidence box from
                // the field the new answer selects.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
