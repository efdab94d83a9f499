/*
 * Shows a read-only history dialog that lists one line of text per stored assessment record, built
 * by RecordText.describeAll, with a Close button. The dialog has to be made through newInstance,
 * so that records is set before onCreateDialog runs.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;

import java.util.ArrayList;

/**
 * Every substance use assessment of the resident with its answers and score, read only.
 */
public class SubstanceUseHistoryDialogFragment extends MobiDialog {
    public static final String TAG = "SubstanceUseHistoryDialogFragment";
    /**
     * Typed as a wildcard list and handed to RecordText.describeAll. Only newInstance sets it.
     */
    ArrayList<?> records;

    /**
     * Builds a fresh dialog and stores only arrData on it. The resident and the user list are not
     * kept.
     */
    public SubstanceUseHistoryDialogFragment newInstance(PatientProfile theResident, ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> arrData, ArrayList<UserModel> userModelList) {
        SubstanceUseHistoryDialogFragment dialog = new SubstanceUseHistoryDialogFragment();
        dialog.records = arrData;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no records the dialog is asked to dismiss, yet a dialog is still built and
        // returned, because onCreateDialog has to return one.
        if (records == null) dismissAllowingStateLoss();
        // Item taps get no listener, so the list is for reading only.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Substance Use Assessment History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
