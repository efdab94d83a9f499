/*
 * Draws one check box per staff item and writes each tick straight into that item's
 * clientSelectedStatus field. Because the items are shared with the caller's list, that list holds
 * the ticks without any separate state.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMChoking;

import java.util.ArrayList;

/**
 * One check box per staff member or external resource; the tick is kept in the item's clientSelectedStatus, which the dialog hands back.
 */
public class ChokingSelectedUsersAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMChoking.DataContractStaffList> arrData;

    public ChokingSelectedUsersAdapter(Context context, ArrayList<SDMChoking.DataContractStaffList> arrData) {
        mContext = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.arrData = arrData != null ? arrData : new ArrayList<SDMChoking.DataContractStaffList>();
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
        final SDMChoking.DataContractStaffList item = arrData.get(position);
        // A new check box is built on every call and convertView is never reused, so a recycled
        // row's listener can never write to a different item.
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(CommonFunctions.convertToString(item.ResourceName));
        // The saved state is applied before the listener is attached, so setting it does not write
        // back into the item.
        checkBox.setChecked(item.clientSelectedStatus);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tick is written at once, so the item holds the latest state even if the row
                // is later scrolled away.
                item.clientSelectedStatus = isChecked;
            }
        });
        return checkBox;
    }
}
