/*
 * Shows one row per laundry voucher with its number and its requested, collected and return dates,
 * each converted from server to client format. Rows are recycled through convertView, and all four
 * fields are rewritten on every call.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.LaundryVouncher;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The resident's laundry vouchers: number with requested, collected and return dates.
 */
public class LaundrySummaryListAdapter extends BaseAdapter {
    Context context;
    LaundryMainFragment.PassToLaundrySummaryFragment listener;
    ArrayList<LaundryVouncher> list;

    public LaundrySummaryListAdapter(Context context, LaundryMainFragment.PassToLaundrySummaryFragment listener, ArrayList<LaundryVouncher> list) {
        this.context = context;
        this.listener = listener;
        this.list = list;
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
        // Reuses a recycled row when one is given. Each of the four texts is set below on every
        // call, so no value from the previous voucher remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_laundry_summary, parent, false);
        }
        LaundryVouncher item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtVoucherNo)).setText(item.getVouncherNo());
        ((TextView) convertView.findViewById(R.id.txtRequestedDate)).setText(CommonUtils.convertServertoClientDateStr(item.getRequestedDate()));
        ((TextView) convertView.findViewById(R.id.txtCollectedDate)).setText(CommonUtils.convertServertoClientDateStr(item.getCollectedDate()));
        ((TextView) convertView.findViewById(R.id.txtReturnDate)).setText(CommonUtils.convertServertoClientDateStr(item.getReturnDate()));
        return convertView;
    }
}
