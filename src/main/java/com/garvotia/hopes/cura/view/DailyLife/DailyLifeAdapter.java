/*
 * Shows one row per daily-life activity item, and each row holds the item's name and mColumnCount
 * checkboxes, one for each day numbered from 1. Each item's DaysInfo string holds the per-day
 * state. The constructor fills blank values with a default from DataHelperDailyLifeActivity,
 * getView reads each day through getSelectedStatus, and the shared click listener writes changes
 * back through updateDayInfo. These changes are made in place on the items of the list passed in.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity.DataContractDailyLifeActivityItem;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyLifeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<DataContractDailyLifeActivityItem> mDailyLifeActivityList;
    private LinearLayout.LayoutParams itemLayoutParams;
    private boolean mShowTodayOnly;
    private int mColumnCount, mTodayDayNumber;

    public DailyLifeAdapter(Context context, ArrayList<DataContractDailyLifeActivityItem> mDailyLifeActivityList, int numberOfColumns, boolean showTodayOnly) {
        this.mDailyLifeActivityList = mDailyLifeActivityList;
        mLayoutInflater = LayoutInflater.from(context);
        this.mColumnCount = numberOfColumns;
        this.mContext = context;
        this.mShowTodayOnly = showTodayOnly;
        // The day of month is read once, at construction. For example, an adapter built on the
        // 14th with showTodayOnly set keeps only column 14 visible, even if the adapter outlives
        // that day.
        mTodayDayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Each day cell gets the width held in DailyLifeFragment.individualDayItemWidth at
        // construction time and fills the row height.
        itemLayoutParams = new LinearLayout.LayoutParams(DailyLifeFragment.individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins(0, 0, 0, 0);
        checkAndUpdateDaysInfo();
    }

    private void checkAndUpdateDaysInfo() {
        // A null list has nothing to fill, and getCount then reports 0.
        if (mDailyLifeActivityList == null) return;
        String theDefaultDaysInfo = DataHelperDailyLifeActivity.getDefaultDayInfo(mColumnCount);
        for (DataContractDailyLifeActivityItem dailyLifeActivityItem : mDailyLifeActivityList) {
            // Only blank values get the default, and existing values are kept. The default is
            // built from the column count, so it matches the number of checkboxes.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(dailyLifeActivityItem.DaysInfo)) {
                dailyLifeActivityItem.DaysInfo = theDefaultDaysInfo;

            }
        }
    }

    @Override
    public int getCount() {
        return (mDailyLifeActivityList == null) ? 0 : mDailyLifeActivityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDailyLifeActivityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One listener is shared by every checkbox. It finds the item and the day from the tags that
     * getView sets, so it keeps no state of its own.
     */
    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof CheckBox)) return;

            CheckBox checkBox = (CheckBox)view;
            // Day number (1-based) the checkbox stands for
            int position = CommonFunctions.getIntValue(checkBox.getTag(R.string.tag_id));
            // Days are numbered from 1, so a tag value of 0 is ignored.
            if (position == 0) return;

            DataContractDailyLifeActivityItem dailyLifeActivityItem = (DataContractDailyLifeActivityItem)checkBox.getTag(R.string.tag_data);
            if (dailyLifeActivityItem == null) return;

            // Updates the item's DaysInfo in place with the new checked state for that day.
            DataHelperDailyLifeActivity.updateDayInfo(dailyLifeActivityItem, position, checkBox.isChecked());
        }
    };


    @Override
    public View getView(int position, View ignoreConvertView, ViewGroup parent) {
        // The convert view is ignored and a fresh row is inflated on each call. Cells are appended
        // to the placeholder, so a reused row would stack extra checkboxes.
        View convertView = mLayoutInflater.inflate(R.layout.item_dailylife_activity, parent, false);
        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        LinearLayout placeholder = (LinearLayout) convertView.findViewById(R.id.item_placeholder);
        DataContractDailyLifeActivityItem dailyLifeActivityItem = (DataContractDailyLifeActivityItem)getItem(position);
        txtName.setText(CommonFunctions.convertToString(dailyLifeActivityItem.DailyLifeActivityItemName));
        convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        // The loop is inclusive from 1, so the index equals the day number passed to
        // getSelectedStatus and stored in the tag that the listener reads back.
        for (int index = 1; index <= mColumnCount; index++) {
            LinearLayout checkboxLayout = CommonUIDynamicForms.getLinearLayout(mContext);
            checkboxLayout.setLayoutParams(itemLayoutParams);
            checkboxLayout.setGravity(Gravity.CENTER);

            // Inflated with no parent, so the checkbox's placement comes from the wrapping layout.
            CheckBox chk = (CheckBox) mLayoutInflater.inflate(R.layout.checkbox, null, false);
            checkboxLayout.addView(chk);
            placeholder.addView(checkboxLayout);

            chk.setChecked(DataHelperDailyLifeActivity.getSelectedStatus(index, dailyLifeActivityItem.DaysInfo));
            chk.setTag(R.string.tag_data, dailyLifeActivityItem);
            chk.setTag(R.string.tag_id, index);
            chk.setOnClickListener(listenerCheckboxClicked);
            // GONE removes hidden columns from the layout entirely. If today's day number is
            // greater than mColumnCount, no checkbox is shown.
            if (mShowTodayOnly &&  index != mTodayDayNumber) checkboxLayout.setVisibility(View.GONE);

        }
        return convertView;
    }
}
