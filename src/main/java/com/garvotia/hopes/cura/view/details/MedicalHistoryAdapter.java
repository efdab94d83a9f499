/*
 * Adapts a list of medical-history records to list rows, each showing a date range, type,
 * condition, other condition, confidentiality and notes. getView inflates the row layout only when
 * no recycled view is passed, and stores a ViewHolder in the view's tag so later calls reuse the
 * looked-up TextViews. Dates are converted from server to client format by CommonUtils, and the
 * confidential flag goes through convertStatus.
 */
package com.garvotia.hopes.cura.view.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MedicalHistoryAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Backing list read on every adapter call. The adapter holds the list passed in, so changes to
     * it show on the next redraw.
     */
    ArrayList<SDMMedicalHistory.DataContractMedicalHistory> arrData;

    public MedicalHistoryAdapter(Context mContext, ArrayList<SDMMedicalHistory.DataContractMedicalHistory> arrData) {
        super();
        this.mContext = mContext;
        this.arrData = arrData;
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
        // The row position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView==null){
            convertView= View.inflate(mContext, R.layout.listitem_medical_history,null);
            ViewHolder holder= new ViewHolder();
            holder.from = (TextView)convertView.findViewById(R.id.from);
            holder.to = (TextView)convertView.findViewById(R.id.to);
            holder.type = (TextView)convertView.findViewById(R.id.type);
            holder.condition = (TextView)convertView.findViewById(R.id.condition);
            holder.otherCondition = (TextView)convertView.findViewById(R.id.otherCondition);
            holder.isConfidential = (TextView)convertView.findViewById(R.id.isConfidential);
            holder.notes = (TextView)convertView.findViewById(R.id.notes);
            convertView.setTag(holder);
        }
        // All seven fields are set on every call, so a recycled row never shows values from its
        // previous record.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        SDMMedicalHistory.DataContractMedicalHistory theItem = arrData.get(position);
        holder.from.setText(CommonUtils.convertServerDateTimeStringToClientDateString(theItem.DateFrom));
        holder.to.setText(CommonUtils.convertServerDateTimeStringToClientDateString(theItem.DateTo));
        holder.type.setText(theItem.Type);
        holder.condition.setText(theItem.Condition);
        holder.otherCondition.setText(theItem.OtherCondition);
        holder.isConfidential.setText(convertStatus(theItem.IsConfidential));
        holder.notes.setText(theItem.Notes);
        return convertView;
    }

    public class ViewHolder{
        TextView from, to, type, condition, otherCondition, isConfidential, notes;
    }

    /**
     * Only an exact "Y" maps to "Yes". Any other string, such as "N" or lowercase "y", gives "No".
     */
    public String convertStatus(String isConfidential) {
        String result = "No";

        switch (isConfidential) {
            case "Y" :
                result = "Yes";
                break;
        }

        return result;
    }
}
