/*
 * Adapts seizure chart records to two-line list rows and turns each record's type ID into a name
 * through the type lookup list. getTypeName and getMoodName are static, so
 * SeizureChartHistoryFragment resolves the same IDs without an adapter. Both scan their list in
 * order by MasterLookupID.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Seizure records: date and time with the seizure type, then duration and description.
 */
public class SeizureChartDataAdapter extends BaseAdapter {
    Context context;
    ArrayList<SDMSeizureChart.DataContractSeizureChart> list;
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> types;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods;

    public SeizureChartDataAdapter(Context context, ArrayList<SDMSeizureChart.DataContractSeizureChart> list,
                                   ArrayList<SDMSeizureChart.DataContractSeizureChartType> types,
                                   ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods) {
        this.context = context;
        this.list = list;
        this.types = types;
        this.moods = moods;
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
            // Inflates against the parent without attaching to it, so the list's layout params
            // apply. A recycled row is reused and only its text is replaced.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The top line shows the report time converted to the client's date-time form, a dash,
        // then the type name. An unknown type ID leaves the text after the dash empty.
        SDMSeizureChart.DataContractSeizureChart item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.ReportDateTime) + " - " + getTypeName(types, item.FitChartTypeID));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                "Duration: " + CommonUtils.convertString(item.Duration) + "  " + CommonUtils.convertString(item.Description));
        return convertView;
    }

    /**
     * Returns the name of the first entry whose MasterLookupID matches id, or an empty string when
     * types is null or nothing matches. For example, id "3" with entries 1, 2 and 3 returns the
     * third entry's name after three comparisons.
     */
    static String getTypeName(ArrayList<SDMSeizureChart.DataContractSeizureChartType> types, String id) {
        if (types != null) {
            for (SDMSeizureChart.DataContractSeizureChartType type : types) {
                if (CommonFunctions.ifStringsSame(type.MasterLookupID, id)) return type.MasterLookupName;
            }
        }
        return "";
    }

    /**
     * The same lookup over the mood list, used by the history dialog for the antecedent behaviour
     * or mood field.
     */
    static String getMoodName(ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods, String id) {
        if (moods != null) {
            for (SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood mood : moods) {
                if (CommonFunctions.ifStringsSame(mood.MasterLookupID, id)) return mood.MasterLookupName;
            }
        }
        return "";
    }
}
