/*
 * Shows the entry screen for one child's 24-hour monitoring form, titled with the resident's name,
 * and closes it when cancel is tapped. newInstance stores its inputs directly in fields rather
 * than in an arguments Bundle. Of those fields, onCreateView uses only theResident.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;

import java.util.ArrayList;

/**
 * One 24-hour monitoring form of a child: a new form (record 0), a saved one, or the draft. It
 * neither reads nor saves a form; it shows only the title and a cancel button.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment {
    public static final String TAG = "Childer24hoursMonitoringFormEntryFragment2";

    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
    String recordID;
    boolean isDraft;

    /**
     * Shortcut for the six-argument newInstance with isDraft set to false.
     */
    public static Childer24hoursMonitoringFormEntryFragment2 newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<UserModel> userModelList,
                                                                         ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList, Object recordID) {
        return newInstance(theResident, userList, userModelList, MealMenuList, recordID, false);
    }

    public static Childer24hoursMonitoringFormEntryFragment2 newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<UserModel> userModelList,
                                                                         ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList, Object recordID, boolean isDraft) {
        Childer24hoursMonitoringFormEntryFragment2 fragment = new Childer24hoursMonitoringFormEntryFragment2();
        fragment.theResident = theResident;
        fragment.userList = userList;
        fragment.userModelList = userModelList;
        fragment.MealMenuList = MealMenuList;
        // The record ID is kept as text through String.valueOf, so an Integer 0 becomes "0" and a
        // null argument becomes the text "null".
        fragment.recordID = String.valueOf(recordID);
        fragment.isDraft = isDraft;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_children_24hrs_monitoring_entry, container, false);
        ((TextView) view.findViewById(R.id.title)).setText("24 Hours Monitoring Form - " + (theResident != null ? theResident.getPatientName() : ""));
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel pops the back stack, returning to the previous screen with no other
                // action.
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
