/*
 * Adapts a list of question texts, plus a map from question text to sub-question texts, for an
 * ExpandableListView. Groups are looked up by position in questions, and children by that group's
 * text in collection. A group's text must therefore be a map key for its children to appear. Group
 * rows use the platform's expandable item layout in bold, and child rows use the plain one-line
 * layout.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The progress record questions as groups, each with its sub-questions as children.
 */
public class ProgressRecordQuestionsListAdapter extends BaseExpandableListAdapter {
    Activity context;
    List<String> questions;
    Map<String, List<String>> collection;

    public ProgressRecordQuestionsListAdapter(Activity context, List<String> questions, Map<String, List<String>> collection) {
        this.context = context;
        this.questions = questions;
        this.collection = collection;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A question missing from the map reports no children instead of failing.
        List<String> children = collection.get(questions.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return collection.get(questions.get(groupPosition)).get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // convertView is reused when given, so the typeface and text are set on every call,
            // not only when a row is inflated.
            convertView = context.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView text = convertView.findViewById(android.R.id.text1);
        text.setTypeface(null, Typeface.BOLD);
        text.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
