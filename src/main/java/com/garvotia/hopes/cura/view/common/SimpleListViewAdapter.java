/*
 * Builds a new horizontal row for every position, with a bold label and a plain value, 5dp of
 * padding, and widths taken from the options. convertView is never reused, so every bind creates
 * new views. A null list counts as zero rows.
 */
package com.garvotia.hopes.cura.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;

import java.util.ArrayList;

/**
 * Label and value rows. The label takes half the row, or only shrinkWidthInDP when isShrinkLabel
 * is set (for short labels such as a running number), and the value the rest.
 */
public class SimpleListViewAdapter extends BaseAdapter {

    /**
     * The default values give the half-and-half layout. With isShrinkLabel set and shrinkWidthInDP
     * left at 0, the label gets zero width.
     */
    public static class SimpleListViewOptions {
        public boolean isShrinkLabel = false;
        public int shrinkWidthInDP = 0;
    }

    private final Context mContext;
    private final ArrayList<SimpleListViewData> mList;
    private final SimpleListViewOptions mOptions;

    public SimpleListViewAdapter(Context context, ArrayList<SimpleListViewData> list, SimpleListViewOptions options) {
        mContext = context;
        mList = list;
        // Null options are replaced with the defaults here, so getView never has to check for
        // null.
        mOptions = options == null ? new SimpleListViewOptions() : options;
    }

    @Override
    public int getCount() {
        // getItem and getView index mList without a null check. They are safe only because the
        // list is asked only for positions below this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleListViewData data = mList.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // This converts 5dp to pixels; for example, a density of 2.0 gives 10px of padding on
        // every side.
        int padding = (int) (5 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);

        TextView txtLabel = new TextView(mContext);
        txtLabel.setText(CommonFunctions.convertToString(data.LabelText));
        txtLabel.setTypeface(null, Typeface.BOLD);
        TextView txtValue = new TextView(mContext);
        txtValue.setText(CommonFunctions.convertToString(data.ValueText));

        if (mOptions.isShrinkLabel) {
            // For example, shrinkWidthInDP 40 at a density of 3.0 gives a 120px label. The value
            // has width 0 and weight 1, so it takes whatever width is left.
            int width = (int) (mOptions.shrinkWidthInDP * mContext.getResources().getDisplayMetrics().density);
            row.addView(txtLabel, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(txtValue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            // Both views have width 0 and weight 1, so they split the row evenly whatever the text
            // lengths are.
            row.addView(txtLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(txtValue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
