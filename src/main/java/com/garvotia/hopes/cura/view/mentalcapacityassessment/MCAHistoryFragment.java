/*
 * Shows past assessment records as a read-only list of text lines with a Close button. newInstance
 * stores the records on a new instance. onCreateDialog turns them into list items through
 * RecordText.describeAll and builds an AlertDialog on the hosting activity.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;

import java.util.ArrayList;

/**
 * Every mental capacity assessment (form 2) of the resident with its values, read only.
 */
public class MCAHistoryFragment extends MobiDialog {
    public static final String TAG = "MCAHistoryFragment";
    /**
     * A wildcard list because it only feeds describeAll. It is set only by newInstance.
     */
    ArrayList<?> records;

    public MCAHistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMMCA.MentalCapacityFormDetails> details, ArrayList<UserModel> userModels) {
        MCAHistoryFragment dialog = new MCAHistoryFragment();
        dialog.records = details;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (records == null) dismissAllowingStateLoss();
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Mental Capacity Assessment History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
