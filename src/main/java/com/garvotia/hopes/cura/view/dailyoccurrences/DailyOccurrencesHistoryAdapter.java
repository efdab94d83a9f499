/*
 * Binds SimpleListViewData items to a three-column row: a label, the first value and the second
 * value. The second column is hidden unless showSecond is set. A row is tinted pale yellow when
 * highlightChanges and showSecond are both on and the item is not marked SameValues.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Compares two records side by side: one row per label, the first record's value and, when
 * showSecond, the second record's value. With highlightChanges, rows whose values differ are
 * tinted.
 */
public class DailyOccurrencesHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * Must not be null, because getCount reads its size.
     */
    ArrayList<SimpleListViewData> list;
    boolean showSecond;
    boolean highlightChanges;

    public DailyOccurrencesHistoryAdapter(Context context, ArrayList<SimpleListViewData> list, boolean showSecond, boolean highlightChanges) {
        this.context = context;
        this.list = list;
        this.showSecond = showSecond;
        this.highlightChanges = highlightChanges;
    }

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
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row gets layout params suited
            // to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_history_compare, parent, false);
        }
        SimpleListViewData item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtLabel)).setText(item.LabelText);
        ((TextView) convertView.findViewById(R.id.txtValue1)).setText(item.ValueText == null ? "" : item.ValueText);
        TextView value2 = convertView.findViewById(R.id.txtValue2);
        value2.setVisibility(showSecond ? View.VISIBLE : View.GONE);
        // The text is set even when the column is hidden, so a reused row never keeps a stale
        // second value.
        value2.setText(item.Value2Text == null ? "" : item.Value2Text);
        // SameValues is used as given; the adapter does not compare the texts itself. A colour is
        // set on every bind, so reused rows lose any old tint.
        convertView.setBackgroundColor(highlightChanges && showSecond && !item.SameValues ? Color.parseColor("#FFF3CD") : Color.TRANSPARENT);
        return convertView;
    }
}
