/*
 * Backs an expandable list that compares mental capacity history: seven fixed groups, each a
 * section title over its label and value rows. The constructor adds the groups in a set order,
 * keeping titles and row lists at matching indexes. Each child row shows a bold label, the first
 * record's value and, only when two records are compared, the second record's value. Views are
 * built anew on each call.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.cura.common.SimpleListViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * The history comparison: one group per section of the form (assessment, assessment questions,
 * consultation, checklist, relevant parties, risk assessment, review), each row a label with the
 * first record's text and, when two records are compared, the second record's text.
 */
public class MentalCapacityHistoryAdapter extends BaseExpandableListAdapter {
    Context mContext;
    /**
     * Decides whether child rows get the third column with Value2Text.
     */
    boolean isBothSelected;
    /**
     * Index-aligned with groups: title i belongs to row list i.
     */
    List<String> groupTitles = new ArrayList<>();
    List<ArrayList<SimpleListViewData>> groups = new ArrayList<>();

    /**
     * The order of the add calls is the order the groups appear; every section gets a group, even
     * with no rows.
     */
    public MentalCapacityHistoryAdapter(Context context, ArrayList<SimpleListViewData> listAssessment, ArrayList<SimpleListViewData> listAssessmentQuestion,
                                        ArrayList<SimpleListViewData> listConsultation, ArrayList<SimpleListViewData> listChecklist,
                                        ArrayList<SimpleListViewData> listRelevantParties, ArrayList<SimpleListViewData> listRiskAssessment,
                                        ArrayList<SimpleListViewData> listReview, boolean isBothSelected) {
        this.mContext = context;
        this.isBothSelected = isBothSelected;
        add(R.string.header_mentalcapacity_assessment, listAssessment);
        add(R.string.header_mentalcapacity_assessmentquestion, listAssessmentQuestion);
        add(R.string.header_mentalcapacity_consultation, listConsultation);
        add(R.string.header_mentalcapacity_checklistforconsultation, listChecklist);
        add(R.string.header_mentalcapacity_relevantparties, listRelevantParties);
        add(R.string.header_mentalcapacity_riskassessment, listRiskAssessment);
        add(R.string.header_mentalcapacity_review, listReview);
    }

    /**
     * A null row list is replaced by an empty one so getChildrenCount and getChild need no null
     * checks.
     */
    void add(int titleId, ArrayList<SimpleListViewData> rows) {
        groupTitles.add(mContext.getString(titleId));
        groups.add(rows == null ? new ArrayList<SimpleListViewData>() : rows);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView txtTitle = new TextView(mContext);
        txtTitle.setTypeface(null, Typeface.BOLD);
        // 8 dp turned into pixels; at density 2 this is 16 px, and the left side gets five times
        // that, 80 px.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        txtTitle.setPadding(padding * 5, padding, padding, padding);
        txtTitle.setText(groupTitles.get(groupPosition));
        return txtTitle;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SimpleListViewData item = groups.get(groupPosition).get(childPosition);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Label and values take equal weights, so two columns split the width in halves and three
        // in thirds.
        row.addView(cell(item.LabelText, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(cell(item.ValueText, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (isBothSelected)
            row.addView(cell(item.Value2Text, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    /**
     * A null text shows as its converted string; padding is 4 dp, so 8 px at density 2.
     */
    TextView cell(String text, boolean bold) {
        TextView tv = new TextView(mContext);
        tv.setText(CommonFunctions.convertToString(text));
        if (bold) tv.setTypeface(null, Typeface.BOLD);
        int padding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display only and do not take selection.
        return false;
    }
}
