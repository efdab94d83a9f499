/*
 * Shows a resident's personal details as label/value rows split across two tables. onCreateView
 * restores the resident from the arguments when needed, inflates the layout and calls displayData.
 * displayData walks the application's patient-record label map and puts the first half of the
 * entries, rounded up, in tableOne and the rest in tableTwo. Each value comes from the resident's
 * map under the same key as its label.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.LabelText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonalDetailsFragment extends MobiFragment {
    public static String TAG = "PersonalDetailsFragment";

    /**
     * Set by the one-argument constructor or restored from the "THE_RESIDENT" argument. When it is
     * null, no rows are added.
     */
    PatientProfile theResident;
    TextView txtTitle,txtGivenName,txtFamilyName,txtReligion,txtDob,txtNationality,txtOccupation,txtAdmissionReason,txtMaritalStatus;

    public PersonalDetailsFragment() {
        super();
    }

    /**
     * The resident is also kept in the arguments, so a fragment that the system recreates with the
     * no-arg constructor shows the same rows.
     */
    public PersonalDetailsFragment(PatientProfile resident) {
        super();
        this.theResident=resident;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment recreated through the no-arg constructor has a null field, so the serialized
        // copy from the arguments is used.
        if (theResident == null && getArguments() != null)
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View rootView = inflater.inflate(R.layout.fragment_personal_details, container, false);
        displayData(rootView);
        return rootView;
    }

    private void displayData(View view){
        if (theResident!=null) {
            MobiApplication mainActivity= (MobiApplication)getLifecycleActivity().getApplicationContext();
            Map<String,LabelText> lstLabels = mainActivity.getLabelTexts().getLabelsGetPatientRecord();

            Logger.showFilteredLog(TAG, "Map Size::" + lstLabels.size());
            int middleIndex;
            // An odd count puts the extra row in the first table. With 7 labels, middleIndex is 4,
            // so rows 1 to 4 go left and rows 5 to 7 right. With 6 labels, middleIndex is 3, a 3/3
            // split.
            if (lstLabels.size()%2>0){
                middleIndex=(lstLabels.size()/2)+1;
            }else{
                middleIndex=lstLabels.size()/2;
            }
            int count=0;
            HashMap<String, String> mapResidentPersonalDetails = theResident.getMapPatient();
            // Rows follow the label map's iteration order. count is 1-based, so the comparison
            // with middleIndex below includes the middle row in the first table.
            for (Map.Entry<String, LabelText> entry : lstLabels.entrySet()) {
                count++;
                LabelText labeltext=entry.getValue();
                if (count<=middleIndex) {
                    TableLayout tableone = (TableLayout) view.findViewById(R.id.tableOne);
                    // A label key missing from the resident's map passes a null value to the row.
                    AppUtils.loadTableRow(getLifecycleActivity(),tableone, labeltext.getLabel(), mapResidentPersonalDetails.get(entry.getKey()));
                }else{
                    TableLayout tableTwo = (TableLayout) view.findViewById(R.id.tableTwo);
                    AppUtils.loadTableRow(getLifecycleActivity(),tableTwo, labeltext.getLabel(), mapResidentPersonalDetails.get(entry.getKey()));
                }
            }

        }
    }

}
