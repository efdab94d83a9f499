/*
 * Builds an expandable list from up to six sections of label/value rows, in the fixed order
 * Details, assessment, aims and objectives, care plan, Consent, Review. Sections with no rows are
 * left out, so group positions count only the sections present. Headers and rows are plain
 * TextViews made fresh on each call, and no row is selectable.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;

import java.util.ArrayList;

/**
 * The care plan history in sections: the basic details, the assessment, the aims and objectives,
 * the care plan, the consent and the reviews. Each row shows its label and value, and in compare
 * mode the second record's value beside it.
 */
public class CarePlanHistoryDataAdapter extends BaseExpandableListAdapter {
    Context mContext;
    boolean isCompareMode;
    final ArrayList<String> titles = new ArrayList<>();
    /**
     * titles and sections are parallel: index i of one belongs with index i of the other. add
     * keeps this by always appending to both together.
     */
    final ArrayList<ArrayList<SimpleListViewData>> sections = new ArrayList<>();

    public CarePlanHistoryDataAdapter(Context context, ArrayList<SimpleListViewData> basic, ArrayList<SimpleListViewData> assessment,
                                      ArrayList<SimpleListViewData> aimsObjective, ArrayList<SimpleListViewData> carePlan,
                                      SimpleListViewData consent, ArrayList<SimpleListViewData> review, boolean isCompareMode,
                                      String assessmentTitle, String aimsObjectiveTitle, String carePlanTitle) {
        mContext = context;
        this.isCompareMode = isCompareMode;
        add("Details", basic);
        add(assessmentTitle, assessment);
        add(aimsObjectiveTitle, aimsObjective);
        add(carePlanTitle, carePlan);
        // The single consent row is wrapped in a list so it goes through add like the others. A
        // null consent gives an empty list and no Consent section.
        ArrayList<SimpleListViewData> consentList = new ArrayList<>();
        if (consent != null) consentList.add(consent);
        add("Consent", consentList);
        add("Review", review);
    }

    void add(String title, ArrayList<SimpleListViewData> rows) {
        // Skipping a section shifts later ones up; for example, with no assessment rows the aims
        // and objectives become group 1.
        if (rows == null || rows.isEmpty()) return;
        titles.add(CommonFunctions.convertToString(title));
        sections.add(rows);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sections.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sections.get(groupPosition).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new TextView is built each time, so nothing carries over
        // between groups. setPadding takes raw pixels.
        TextView view = new TextView(mContext);
        view.setPadding(60, 16, 16, 16);
        view.setTypeface(null, Typeface.BOLD);
        view.setText(titles.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SimpleListViewData row = sections.get(groupPosition).get(childPosition);
        TextView view = new TextView(mContext);
        view.setPadding(24, 8, 16, 8);
        // Example: label "Mood" and value "Calm" give "Mood: Calm". In compare mode, with second
        // value "Low", this becomes "Mood: Calm  |  Low".
        String text = CommonFunctions.convertToString(row.LabelText) + ": " + CommonFunctions.convertToString(row.ValueText);
        if (isCompareMode) text += "  |  " + CommonFunctions.convertToString(row.Value2Text);
        view.setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
