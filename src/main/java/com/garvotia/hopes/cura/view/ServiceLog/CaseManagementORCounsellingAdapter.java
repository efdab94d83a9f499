/*
 * Shows one check box per case management or counselling item and keeps each tick in the item's
 * own SelectedStatus. Because the list objects carry the selection, the caller sees the picks
 * without any separate result. The constructor pre-ticks items whose ID is listed, and getView
 * builds a fresh box from the flag on every call.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;

import java.util.ArrayList;

/**
 * One check box per case management or counselling item; the tick is kept in the item's SelectedStatus.
 */
public class CaseManagementORCounsellingAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMServiceLog.DataContractCaseManagement> arrData;

    public CaseManagementORCounsellingAdapter(Context context, ArrayList<SDMServiceLog.DataContractCaseManagement> arrData, ArrayList<Integer> IDs) {
        mContext = context;
        // The caller's list is used directly, so the ticks written here land in the caller's
        // objects.
        this.arrData = arrData != null ? arrData : new ArrayList<SDMServiceLog.DataContractCaseManagement>();
        // Items whose ID is in IDs start ticked; the other items keep their flag.
        if (IDs != null)
            for (SDMServiceLog.DataContractCaseManagement item : this.arrData)
                if (IDs.contains(item.ID)) item.SelectedStatus = true;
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
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SDMServiceLog.DataContractCaseManagement item = arrData.get(position);
        // A new CheckBox is made per call and convertView is not reused. A listener from an
        // earlier bind can therefore never write to another item.
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText(CommonFunctions.convertToString(item.Name));
        // The flag is set before the listener is attached, so setting it does not trigger a write
        // back into the item.
        checkBox.setChecked(item.SelectedStatus);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.SelectedStatus = isChecked;
            }
        });
        return checkBox;
    }
}
