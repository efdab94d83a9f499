/*
 * Feeds a ListView one single-line row per completed task, showing that task's CompletedDateTime
 * converted by CommonUtils from server format to client format. Rows use the platform's
 * simple_list_item_1 layout and are reused when the ListView passes one back.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the completed to-do tasks, each showing when the task was completed.
 */
public class CompletedToDoListAdapter extends BaseAdapter {
    Context context;
    ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> list;

    public CompletedToDoListAdapter(Context context, ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read directly with no null check, so the constructor must be given a
        // non-null list; an empty list gives zero rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds text1, so only a missing row is inflated and the text is
        // overwritten either way.
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the returned row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        SDMCompletedToDoList.DataContractCompletedTasks item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.CompletedDateTime));
        return convertView;
    }
}
