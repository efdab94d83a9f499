/*
 * Binds 24-hour monitoring form history entries to a plain single-line list row, each showing only
 * that entry's assessment date converted for display.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the 24-hour monitoring form history, one per form by its date.
 */
public class Childer24hoursMonitoringFormAdapter extends BaseAdapter {
    Context context;
    ArrayList<SDMChildren24MonitoringForm.HistoryList> list;
    ArrayList<UserModel> userModelList;

    public Childer24hoursMonitoringFormAdapter(Context context, ArrayList<SDMChildren24MonitoringForm.HistoryList> list, ArrayList<UserModel> userModelList) {
        this.context = context;
        this.list = list;
        this.userModelList = userModelList;
    }

    /**
     * The count and items come straight from list, so position n is list.get(n) and an item's ID
     * is its position.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; android.R.layout.simple_list_item_1 holds a
        // single TextView, android.R.id.text1, which receives the date.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(CommonUtils.convertServerDateTimeStringToClientString(list.get(position).DateOfAssessment));
        return convertView;
    }
}
