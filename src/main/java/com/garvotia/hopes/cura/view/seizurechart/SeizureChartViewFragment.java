/*
 * Draws a month of seizure records as a seven-column calendar grid built in code: a weekday header
 * row, blank cells before the first day, and day cells that show their record count in brackets.
 * The records, types and moods arrive as serialized arguments. month is held at day 1 so that its
 * weekday and maximum day describe the shown month. The arrow buttons move month and rebuild the
 * grid through bindMonth, and cellDays maps each grid position to its day so that a tap can find
 * that day's records. When the calendar reload flag is set, onResume fetches the records again,
 * and the reply replaces all three lists and redraws the grid.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The seizure chart as a month calendar: each day shows how many seizures were recorded; tapping
 * a day lists that day's seizures.
 */
public class SeizureChartViewFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "SeizureChartViewFragment";

    PatientProfile theResident;
    ArrayList<SDMSeizureChart.DataContractSeizureChart> list;
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> types;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods;
    /**
     * Starts at the current date; onCreate moves it to day 1, and after that only the arrow
     * buttons change it.
     */
    Calendar month = Calendar.getInstance();
    TextView txtMonth;
    GridView gridDays;
    // day of month per grid cell, 0 for the blanks before the first day
    ArrayList<Integer> cellDays = new ArrayList<>();

    /**
     * Packs the resident and the three lists as serializable arguments under the keys onCreate
     * reads back, so the keys must match on both sides.
     */
    public static SeizureChartViewFragment newInstance(PatientProfile theResident, ArrayList<SDMSeizureChart.DataContractSeizureChart> list,
                                                       ArrayList<SDMSeizureChart.DataContractSeizureChartType> types,
                                                       ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> moods) {
        SeizureChartViewFragment fragment = new SeizureChartViewFragment();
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
        // The casts are unchecked, so each list handed to newInstance must hold the element type
        // named here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        list = (ArrayList<SDMSeizureChart.DataContractSeizureChart>) getArguments().getSerializable("THE_LISTDATA");
        types = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        moods = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        // Pinning day 1 makes DAY_OF_WEEK give the month's opening weekday for the blank cells. It
        // also stops the day from drifting as the arrows add or subtract months: from 31 March,
        // minus one month lands on the last day of February, and plus one month then gives 28 or
        // 29 March.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getLifecycleActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes touches on its empty space instead of letting them pass to the
        // views behind it.
        root.setClickable(true);
        LinearLayout header = new LinearLayout(getLifecycleActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button btnPrevious = new Button(getLifecycleActivity());
        btnPrevious.setText("<");
        Button btnNext = new Button(getLifecycleActivity());
        btnNext.setText(">");
        txtMonth = new TextView(getLifecycleActivity());
        txtMonth.setGravity(Gravity.CENTER);
        header.addView(btnPrevious);
        // Zero width with weight 1 lets the month label fill all the space between the two
        // buttons.
        header.addView(txtMonth, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(btnNext);
        root.addView(header);
        gridDays = new GridView(getLifecycleActivity());
        // One column per weekday, starting with Sunday, which matches the header row and the
        // blank-cell count in bindMonth.
        gridDays.setNumColumns(7);
        root.addView(gridDays, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                bindMonth();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                bindMonth();
            }
        });
        gridDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and blank cells map to 0 in cellDays, so a tap on them gets an empty list
                // and returns without opening anything.
                int day = cellDays.get(position);
                ArrayList<SDMSeizureChart.DataContractSeizureChart> dayList = getDayList(day);
                if (day == 0 || dayList.isEmpty()) return;
                // Opens the day's records as a panel on the back stack and passes the same types
                // and moods to the list screen.
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
                        SeizureChartListFragment.newInstance(theResident, dayList, types, moods), true, SeizureChartListFragment.TAG);
            }
        });
        bindMonth();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload flag is cleared only after a successful reply, so a failed fetch is tried
        // again on the next resume.
        if (SeizureChartStatusHelper.isReloadRequired_SeizureCalendarScreen) refreshFragment();
    }

    @Override
    public void refreshFragment() {
        showProgressIndicator();
        SDMSeizureChart.SDMSeizureChartGet request = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Request code 501 is what onJSONResponse checks; the reply ends in onJSONResponse or
        // onJSONError, and both hide the progress indicator.
        JSONWebService.doGetAssessmentSeizureChart(501, this, request, true);
    }

    /**
     * Walks the whole list, parses each ReportDateTime and keeps the records that fall on the
     * given day of the shown month and year. Day 0 or a null list gives an empty list, and records
     * whose date does not parse are skipped.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChart> getDayList(int day) {
        ArrayList<SDMSeizureChart.DataContractSeizureChart> dayList = new ArrayList<>();
        if (list == null || day == 0) return dayList;
        for (SDMSeizureChart.DataContractSeizureChart item : list) {
            Calendar date = CommonUtils.convertServerDateTimeStringToCalendar(item.ReportDateTime);
            if (date != null && date.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && date.get(Calendar.MONTH) == month.get(Calendar.MONTH) && date.get(Calendar.DAY_OF_MONTH) == day) {
                dayList.add(item);
            }
        }
        return dayList;
    }

    void bindMonth() {
        txtMonth.setText(CommonUtils.getFormattedDate(month, "MMMM yyyy"));
        cellDays.clear();
        ArrayList<String> cells = new ArrayList<>();
        for (String name : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
            cells.add(name);
            cellDays.add(0);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month that starts on a
        // Wednesday (4) gets three blank cells before day 1.
        for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
            cellDays.add(0);
        }
        // getDayList scans the full list once for each day, so a 30-day month walks the list 30
        // times. For example, three records on the 5th give a cell that reads 5 with (3) on the
        // line below.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            int count = getDayList(day).size();
            cells.add(count > 0 ? day + "\n(" + count + ")" : String.valueOf(day));
            cellDays.add(day);
        }
        // cells and cellDays are filled in step, so position n in the adapter matches entry n in
        // cellDays. The new adapter replaces whatever the grid showed before.
        gridDays.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, cells));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status != null && status.isSuccess() && requestCode == 501) {
            SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate parser = new Gson().fromJson(response, SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);
            // A reply without Result keeps the old lists and leaves the reload flag set. The new
            // lists may be null, which getDayList treats as having no records.
            if (parser != null && parser.Result != null) {
                list = parser.Result.SeizureChartList;
                types = parser.Result.FitChartTypeList;
                moods = parser.Result.AntecedentBehaviourMoodList;
                SeizureChartStatusHelper.isReloadRequired_SeizureCalendarScreen = false;
                bindMonth();
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // An error only stops the indicator; the reload flag stays as it was.
        if (isAdded()) hideProgressIndicator();
    }
}
