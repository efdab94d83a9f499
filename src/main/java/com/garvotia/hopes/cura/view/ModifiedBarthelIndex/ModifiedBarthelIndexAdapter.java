/*
 * Builds the Modified Barthel Index questionnaire as list rows and keeps a running score. The
 * constructor copies any saved answers onto the matching questions and then shows the total. Each
 * row is built from its question, and tapping an option stores it on that question and recomputes
 * the total. Questions are changed in place, so the caller's list holds the current answers. The
 * level text comes from the static score data in ModifiedBarthelIndexEntryFragment.
 */
package com.garvotia.hopes.cura.view.ModifiedBarthelIndex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;

import java.util.ArrayList;

/**
 * One row per Modified Barthel Index question with its options as radio buttons. A choice is kept
 * on the question (SelectedOptionID, SelectedValue); the total of the chosen values and its level
 * are shown in the two views given. The answers of the assessment given (its saved items) are
 * chosen at the start.
 */
public class ModifiedBarthelIndexAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList> arrData;
    TextView txtTotalScore, txtLevelOfRisk;

    public ModifiedBarthelIndexAdapter(Context context, ArrayList<SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList> arrData,
                                       SDMModifiedBarthelIndex.DataContractAssessmentList selectedAssessment, TextView txtTotalScore, TextView txtLevelOfRisk) {
        mContext = context;
        this.arrData = arrData;
        this.txtTotalScore = txtTotalScore;
        this.txtLevelOfRisk = txtLevelOfRisk;
        // With no assessment or no saved items, the questions keep whatever selections they
        // already carry.
        if (selectedAssessment != null && selectedAssessment.ModifiedBarthelIndexSeletedItems != null) {
            ArrayList<SDMModifiedBarthelIndex.DataContractSelectedItems> saved = selectedAssessment.ModifiedBarthelIndexSeletedItems;
            // Every question is checked against every saved item by QuestionID, and when two items
            // share an ID the later one wins. Remarks are restored here, but the rows never change
            // them.
            for (SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList question : arrData)
                for (SDMModifiedBarthelIndex.DataContractSelectedItems item : saved)
                    if (CommonFunctions.ifStringsSame(item.QuestionID, question.QuestionID)) {
                        question.SelectedOptionID = item.OptionID;
                        question.SelectedValue = item.SelectedScore;
                        question.SelectedRemarks = item.Remarks;
                    }
        }
        // arrData must be non-null, since showTotal walks it here.
        showTotal();
    }

    void showTotal() {
        int total = 0;
        // Values are stored as strings and turned into ints here. For example, chosen values "10",
        // "5" and "0" give a total of 15.
        for (SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList question : arrData)
            total += CommonFunctions.getIntValue(question.SelectedValue);
        txtTotalScore.setText(String.valueOf(total));
        // Without the static level data the level text is blank rather than computed.
        txtLevelOfRisk.setText(ModifiedBarthelIndexEntryFragment.levelOfScoreData == null ? "" : ModifiedBarthelIndexEntryFragment.getRiskType(total));
    }

    @Override
    public int getCount() {
        return arrData.size();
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
        final SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList question = arrData.get(position);
        // A new row is built on every call and convertView is not reused, so the checked button
        // always matches the question's stored selection.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(question.QuestionTitle);
        row.addView(title);
        RadioGroup group = new RadioGroup(mContext);
        if (question.QuestionOptions != null)
            for (final SDMModifiedBarthelIndex.DataContractQuestionOptions option : question.QuestionOptions) {
                RadioButton button = new RadioButton(mContext);
                button.setText(option.OptionTitle + " (" + option.OptionValue + ")");
                // The button is added to the group before it is checked, so the group registers it
                // as its checked button.
                group.addView(button);
                button.setChecked(CommonFunctions.ifStringsSame(option.OptionID, question.SelectedOptionID));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.SelectedOptionID = CommonFunctions.convertToString(option.OptionID);
                        question.SelectedValue = CommonFunctions.convertToString(option.OptionValue);
                        // Only the total and level views are refreshed. The list is not rebuilt,
                        // because the group itself moves the check.
                        showTotal();
                    }
                });
            }
        row.addView(group);
        return row;
    }
}
