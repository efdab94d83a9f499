package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/** The earlier repositionings of a task: when, from which position to which, and by whom. */
public class RepositioningHistoryAdaper extends ArrayAdapter<RequestBedSoreTurning.DataContractRepositionHistory> {
    final ArrayList<SpinnerTextValueData> positions;

    public RepositioningHistoryAdaper(Activity activity, ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> items, ArrayList<SpinnerTextValueData> positions) {
        super(activity, android.R.layout.simple_list_item_1, items);
        this.positions = positions;
    }

    static String positionName(ArrayList<SpinnerTextValueData> positions, int id) {
        if (positions != null) {
            for (SpinnerTextValueData item : positions) {
                if (CommonFunctions.getIntValue(item.value) == id) return item.text;
            }
        }
        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        RequestBedSoreTurning.DataContractRepositionHistory item = getItem(position);
        String done = CommonFunctions.isNullOrEmptyOrWhiteSpace(item.DateOfComplete) ? "" : CommonUtils.convertServerDateTimeStringToClientString(item.DateOfComplete);
        view.setText(done + "  " + positionName(positions, item.PreviousCurrentPositionID) + " -> " + positionName(positions, item.PreviousNextPositionID)
                + "\n" + CommonFunctions.convertToString(item.UpdatedBy) + "  " + CommonFunctions.convertToString(item.Remarks));
        return view;
    }
}
