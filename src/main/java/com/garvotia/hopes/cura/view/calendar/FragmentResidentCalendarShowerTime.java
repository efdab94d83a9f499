/*
 * Shows a given list of showers for a date and routes taps to add or detail screens, with or
 * without a resident. The constructors keep the date, resident and showers both in fields and in
 * the arguments bundle. After the system recreates the fragment through the empty constructor,
 * onCreateView finds arlShower null and reads them back from the arguments. The add button and
 * each row open a new panel in content_frame, and they choose the resident-specific or general
 * screen by whether theResident is set. Nothing is fetched here: the list shows exactly the
 * showers passed in.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garvotia.cura.hopes.db.CuraUserSQLiteHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentResidentCalendarShowerTime extends MobiFragment {

    public static final String TAG = "FragmentCalendarShowerTime";

    PatientProfile theResident;
    Calendar selectedDateTime;

    CuraUserSQLiteHelper dbUser;
    ListView lvShowerTime;
    Button btnAdd;

    CalendarShower calendarItem;
    /**
     * Indexed by list position in the row click handler, so it must be the same list the adapter
     * shows.
     */
    ArrayList<CalendarShower> arlShower;

    /** Used when the system recreates the fragment; the date, resident and showers come back from the arguments. */
    public FragmentResidentCalendarShowerTime() {
    }

    /**
     * This form stores no resident, so it leads to the general add and detail screens.
     */
    public FragmentResidentCalendarShowerTime(Calendar selectedDateTime, CalendarShower calendarItem, ArrayList<CalendarShower> arlShower) {
        this.selectedDateTime = selectedDateTime;
        this.calendarItem = calendarItem;
        this.arlShower = arlShower;
        Bundle args = new Bundle();
        args.putSerializable("SELECTED_DATE", selectedDateTime);
        args.putSerializable("SHOWERS", arlShower);
        setArguments(args);
    }

    public FragmentResidentCalendarShowerTime(Calendar selectedDateTime, PatientProfile patient, CalendarShower calendarItem, ArrayList<CalendarShower> arlShower) {
        this.selectedDateTime = selectedDateTime;
        theResident = patient;
        this.calendarItem = calendarItem;
        this.arlShower = arlShower;
        Bundle args = new Bundle();
        args.putSerializable("SELECTED_DATE", selectedDateTime);
        args.putSerializable("THE_RESIDENT", patient);
        args.putSerializable("SHOWERS", arlShower);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are restored only when arlShower is empty, as after recreation; when the fragment
        // is built with a data constructor, the fields are already set and the arguments are not
        // read.
        if (arlShower == null && getArguments() != null) {
            selectedDateTime = (Calendar) getArguments().getSerializable("SELECTED_DATE");
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            arlShower = (ArrayList<CalendarShower>) getArguments().getSerializable("SHOWERS");
        }
        View rootView = inflater.inflate(R.layout.fragment_calendar_resident_shower_time, container, false);

        dbUser = new CuraUserSQLiteHelper(getLifecycleActivity());
        lvShowerTime = (ListView) rootView.findViewById(R.id.lvShowerTime);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a resident, adding opens the resident event screen, and otherwise the
                // general event screen; both start at selectedDateTime.
                if (theResident != null) {
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentCalendarEventFragment(theResident, selectedDateTime), true, "ResidentCalendarEventFragment");
                } else {
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(selectedDateTime), true, "CalendarEventFragment");
                }
            }
        });
        lvShowerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arlShower, matching the adapter that loadHistory builds
                // from the same list.
                if (theResident != null) {
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentCalendarShowerDetailFragment(theResident, selectedDateTime, arlShower.get(position)), true, "ResidentCalendarEventFragment");
                } else {
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentCalendarShowerDetailFragment(selectedDateTime, arlShower.get(position)), true, "CalendarEventFragment");
                }
            }
        });

        loadHistory();
        return rootView;
    }

    private void loadHistory() {
        // The adapter uses arlShower as it was passed to the constructor (or kept in the arguments).
        lvShowerTime.setAdapter(new CalendarShowerListAdapter(getLifecycleActivity(), this, arlShower));
    }


}
