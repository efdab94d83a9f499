/*
 * Shows personal care record headers as rows of the item_list_personalize_care layout with an
 * assessment date and remarks. Each row is inflated once, with its two text views cached in a
 * ViewHolder on the tag. On every getView call the row is refilled from the header at its
 * position.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class PersonalizeCareListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * The same list reference the caller passed in; getCount and getView read it directly, so it
     * must not be null.
     */
    private ArrayList<SDMCarePlanContainer.DataContractPersonalRecordHeader> arlItem;
    MobiFragment mFragment;

    public PersonalizeCareListAdapter(Context context, MobiFragment mobiFragment, ArrayList<SDMCarePlanContainer.DataContractPersonalRecordHeader> objects) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(mContext, R.layout.item_list_personalize_care, null);
            // Configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtAssessmentDate = (TextView) rowView.findViewById(R.id.txtAssessmentDate);
            viewHolder.txtRemarks = (TextView) rowView.findViewById(R.id.txtRemarks);
            rowView.setTag(viewHolder);
        }
        // Fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        SDMCarePlanContainer.DataContractPersonalRecordHeader item = arlItem.get(position);
        // Uses convertServerDateTimeStringToClientString on DateAndTimeAssessment, a different
        // CommonUtils converter from the one the night care plan adapter applies to its dates.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateAndTimeAssessment));
        // Remarks are reassigned on every call so a reused row does not keep the old text.
        holder.txtRemarks.setText(CommonFunctions.convertToString(item.Remarks));
        return rowView;
    }



    public class ViewHolder {
        public TextView txtAssessmentDate, txtRemarks;
    }

}
