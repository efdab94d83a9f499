/*
 * Adapts a list of personal care checklist entries to rows of the item_list_carechecklist layout.
 * Each row shows the description, a checkbox for the done state and a text view holding the
 * entry's ActivityCheckListID. Views are created once per row and reused through a ViewHolder kept
 * in the row's tag.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;

import java.util.ArrayList;

public class PersonalCareRecordCheckList extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<SDMCarePlanContainer.DataContractPersonalRecordDetail> arlItem;
    MobiFragment mFragment;

    public PersonalCareRecordCheckList(Context context, MobiFragment mobiFragment, ArrayList<SDMCarePlanContainer.DataContractPersonalRecordDetail> objects) {
        mContext = context;
        arlItem = objects;
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not ActivityCheckListID; the entry's id is carried in the
        // hdCheckListID text instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(mContext, R.layout.item_list_carechecklist, null);
            // Configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtCheckListName = (TextView) rowView.findViewById(R.id.txtCheckListName);
            viewHolder.chkStatus = (CheckBox) rowView.findViewById(R.id.chkStatus);
            viewHolder.hdCheckListID = (TextView) rowView.findViewById(R.id.hdCheckListID);
            // The holder is attached only when the row is first inflated; later calls with a
            // recycled view read it back from the tag.
            rowView.setTag(viewHolder);
        }
        // Fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        SDMCarePlanContainer.DataContractPersonalRecordDetail item = arlItem.get(position);
        holder.txtCheckListName.setText(CommonFunctions.convertToString(item.ActivityCheckListDescription));
        holder.hdCheckListID.setText(CommonFunctions.convertToString(item.ActivityCheckListID));
        // The checkbox is set in both branches so a recycled row never keeps the previous entry's
        // check state; IsDone is read through CommonFunctions.isTrue.
        if (CommonFunctions.isTrue(item.IsDone)) {
            holder.chkStatus.setChecked(true);
        } else {
            holder.chkStatus.setChecked(false);
        }
        return rowView;
    }



    public class ViewHolder {
        public TextView txtCheckListName,  hdCheckListID;
        public CheckBox chkStatus;
    }

}
