/*
 * Builds the drawer by taking the argument bundle of a BodyMapDrawerFragment2 made with the same
 * values and adding the incident report ID under "EXTRA_ARGUMENT8", then reads that ID back into
 * the inherited IncidentReportID field when the fragment is created.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;

import com.garvotia.hopes.cura.model.common.PatientProfile;

/**
 * The body-map drawer opened for an incident report: the drawer of BodyMapDrawerFragment2 with
 * the incident report that its assessments belong to.
 */
public class BodyMapDrawerFragment extends BodyMapDrawerFragment2 {

    public static BodyMapDrawerFragment newInstance(PatientProfile theResident, String portionCode, int selectedPosition,
                                                    String imageName, String imageUrl, String historyImageUrl,
                                                    int patientMedicationID, String medicineName, int incidentReportID) {
        BodyMapDrawerFragment fragment = new BodyMapDrawerFragment();
        // The parent instance is made only to fill the bundle, so these keys always match the ones
        // the parent's newInstance writes.
        Bundle args = BodyMapDrawerFragment2.newInstance(theResident, portionCode, selectedPosition, imageName, imageUrl,
                historyImageUrl, patientMedicationID, medicineName).getArguments();
        args.putInt("EXTRA_ARGUMENT8", incidentReportID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 when the key is absent.
        IncidentReportID = getArguments().getInt("EXTRA_ARGUMENT8");
    }
}
