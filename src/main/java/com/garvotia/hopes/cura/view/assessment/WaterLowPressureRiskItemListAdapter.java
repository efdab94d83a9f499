/*
 * Adapts a list of water low pressure item records for a ListView, with one row for each element
 * of the list given to the constructor and the row layout taken from the item layout.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;

import java.util.ArrayList;

public class WaterLowPressureRiskItemListAdapter extends BaseAdapter {
    private Context mContext = null;

    private WaterLowPressureRiskOptionListAdapter.IWaterLowPressureListener _listenerWaterLowPressure;
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> _arrData;

    public WaterLowPressureRiskItemListAdapter(Context p_context, WaterLowPressureRiskOptionListAdapter.IWaterLowPressureListener p_listenerWaterLowPressure, ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> p_arrData) {
        mContext = p_context;
        _arrData = p_arrData;
        _listenerWaterLowPressure = p_listenerWaterLowPressure;
    }

    @Override
    public int getCount() {
        // Throws if the list passed to the constructor was null; because the same list object is
        // kept, later changes to it show up in this count.
        return _arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused and nothing from the item
        // at this position is set on the row.
        View row = View.inflate(mContext, R.layout.item_list_waterlowpressure_item, null);

        return row;

    }

    public class ViewHolder {
        public TextView txtTitle;
        public ListView lvWaterListOptions;
    }
}
