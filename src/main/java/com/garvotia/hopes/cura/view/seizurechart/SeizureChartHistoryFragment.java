/*
 * Shows the given seizure records in a dialog as label and value rows, ten per record, in the
 * list's own order. newInstance stores the resident, the records and the type and mood lookup
 * lists in arguments, and onCreate reads them back. onCreateView flattens each record into rows,
 * turning type and mood IDs into names through SeizureChartDataAdapter's static lookups, and hands
 * the rows to DailyOccurrencesHistoryAdapter in a ListView built in code.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesHistoryAdapter;

import java.util.ArrayList;

/**
 * Every loaded seizure record in full, newest as loaded first.
 */
public class SeizureChartHistoryFragment extends MobiDialog {
    public static final String TAG = "SeizureChartHistoryFragment";

    PatientProfile theResident;
    ArrayList<SDMSeizureChart.DataContractSeizureChart> list;
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> types;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods;

    /**
     * Everything goes through the arguments Bundle, so the data survives the system recreating the
     * dialog. The list elements must therefore be serializable.
     */
    public SeizureChartHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMSeizureChart.DataContractSeizureChart> list,
                                                   ArrayList<SDMSeizureChart.DataContractSeizureChartType> types,
                                                   ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods) {
        SeizureChartHistoryFragment fragment = new SeizureChartHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("THE_LISTDATA", list);
        args.putSerializable("EXTRA_ARGUMENT1", types);
        args.putSerializable("EXTRA_ARGUMENT2", moods);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Unchecked casts. A list stored as null comes back as null, which onCreateView turns into
        // no rows for the records.
        list = (ArrayList<SDMSeizureChart.DataContractSeizureChart>) getArguments().getSerializable("THE_LISTDATA");
        types = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        moods = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) getArguments().getSerializable("EXTRA_ARGUMENT2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Titles the dialog this fragment is shown in.
        getDialog().setTitle("Seizure Chart History");
        // Rows are flat: each record adds ten consecutive rows, so three records give thirty rows
        // with no separator between them.
        ArrayList<SimpleListViewData> rows = new ArrayList<>();
        if (list != null) {
            for (SDMSeizureChart.DataContractSeizureChart item : list) {
                rows.add(new SimpleListViewData("Date and Time", CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.ReportDateTime)));
                // Type and mood IDs are shown as names. An unknown or missing ID shows as empty
                // text.
                rows.add(new SimpleListViewData("Type", SeizureChartDataAdapter.getTypeName(types, item.FitChartTypeID)));
                rows.add(new SimpleListViewData("Antecedent Behaviour / Mood", SeizureChartDataAdapter.getMoodName(moods, item.AntecedentBehaviourMood)));
                // The remaining values are shown as stored, without conversion.
                rows.add(new SimpleListViewData("Activity Before Seizure", item.ActivityBeforeSeizure));
                rows.add(new SimpleListViewData("Duration", item.Duration));
                rows.add(new SimpleListViewData("Description", item.Description));
                rows.add(new SimpleListViewData("Interventions and Recovery", item.InterventionsAndRecovery));
                rows.add(new SimpleListViewData("Recovery Time", item.RecoveryTimeOfSeizure));
                rows.add(new SimpleListViewData("Medical Treatment Required", item.MedicalTreatmentRequired));
                rows.add(new SimpleListViewData("Remarks", item.Remarks));
            }
        }
        // The ListView is built in code rather than inflated, and it is the dialog's whole
        // content.
        ListView listView = new ListView(getLifecycleActivity());
        listView.setAdapter(new DailyOccurrencesHistoryAdapter(getLifecycleActivity(), rows, false, false));
        return listView;
    }
}
