/*
 * Binds a list of night care plan records to rows of the item_list_night_care_plan layout, one row
 * per record in list order. getView inflates a row only when no recycled view is given. It caches
 * the row's five text views in a ViewHolder stored as the row's tag, then fills every field from
 * the record at that position.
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

public class NightCarePlanListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Holds the caller's list by reference; the fragment builds a new adapter for each successful
     * response instead of changing this list.
     */
    private ArrayList<SDMCarePlanContainer.DataContractNightCarePlan> arlItem;
    MobiFragment mFragment;

    public NightCarePlanListAdapter(Context context, MobiFragment mobiFragment, ArrayList<SDMCarePlanContainer.DataContractNightCarePlan> objects) {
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
        // The position doubles as the id, so ids are not tied to a record and shift if the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups below run
        // once per inflated row.
        if (rowView == null) {
            rowView = View.inflate(mContext, R.layout.item_list_night_care_plan, null);
            // Configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtAssessmentDate = (TextView) rowView.findViewById(R.id.txtAssessmentDate);
            viewHolder.txtAssessmentDetail = (TextView) rowView.findViewById(R.id.txtAssessmentDetail);
            viewHolder.txtSettingForBed = (TextView) rowView.findViewById(R.id.txtSettingForBed);
            viewHolder.txtAssistanceAtNight = (TextView) rowView.findViewById(R.id.txtAssistanceAtNight);
            viewHolder.txtAssistanceInMorning= (TextView) rowView.findViewById(R.id.txtAssistanceInMorning);

            rowView.setTag(viewHolder);
        }
        // Fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Every field is set on each call because a recycled row still shows the previous record's
        // text.
        SDMCarePlanContainer.DataContractNightCarePlan item = arlItem.get(position);
        // Only the assessment date goes through a date converter; the other fields go through
        // convertToString.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.AssessmentDate));
        holder.txtAssessmentDetail.setText(CommonFunctions.convertToString(item.AssessmentDetails));
        holder.txtSettingForBed.setText(CommonFunctions.convertToString(item.SettingForBed));
        holder.txtAssistanceAtNight.setText(CommonFunctions.convertToString(item.AssistanceAtNight));
        holder.txtAssistanceInMorning.setText(CommonFunctions.convertToString(item.AssistanceInMorning));
        return rowView;
    }



    public class ViewHolder {
        public TextView txtAssessmentDate, txtAssessmentDetail,txtSettingForBed,txtAssistanceAtNight,txtAssistanceInMorning;
    }

}
