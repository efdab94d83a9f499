/*
 * Shows a read-only list dialog, one line per record, with the text built by
 * RecordText.describeAll from the records given to newInstance; only a Close button is offered.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;

import java.util.ArrayList;

/**
 * Every daily living assessment of the resident with its answers and score, read only.
 */
public class DailyLivingHistoryDialogFragment extends MobiDialog {
    public static final String TAG = "DailyLivingHistoryDialogFragment";
    /**
     * Held only in this field, not in the arguments, so it is null when the framework recreates
     * the dialog.
     */
    ArrayList<?> records;

    /**
     * Called on an existing instance, it returns a separate new dialog and keeps only arrData on
     * it.
     */
    public DailyLivingHistoryDialogFragment newInstance(PatientProfile theResident, ArrayList<SDMDailyLivingScale.DataContractAssessmentList> arrData, ArrayList<UserModel> userModelList) {
        DailyLivingHistoryDialogFragment dialog = new DailyLivingHistoryDialogFragment();
        dialog.records = arrData;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no records, the dialog asks to be dismissed.
        if (records == null) dismissAllowingStateLoss();
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Daily Living Assessment History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
