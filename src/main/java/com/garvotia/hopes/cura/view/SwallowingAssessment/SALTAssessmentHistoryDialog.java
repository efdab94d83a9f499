/*
 * Shows a read-only dialog that lists each SALT assessment in the given data's
 * PatientSALTAssessmentDCList, one line of text each from RecordText.describeAll, with a Close
 * button.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;

/**
 * Every SALT swallowing assessment of the resident with its values, read only.
 */
public class SALTAssessmentHistoryDialog extends MobiDialog {
    public static final String TAG = "SALTAssessmentHistoryDialog";
    ArrayList<?> records;

    /**
     * Only the SALT list of data is kept and residentName is not stored. data is dereferenced, so
     * it must not be null.
     */
    public static SALTAssessmentHistoryDialog newInstance(SDMSwallowingAssessment.SwallowingAssessmentGetDC data, String residentName) {
        SALTAssessmentHistoryDialog dialog = new SALTAssessmentHistoryDialog();
        dialog.records = data.PatientSALTAssessmentDCList;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null list asks for dismissal, but a dialog is still built and returned.
        if (records == null) dismissAllowingStateLoss();
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("SALT Assessment History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
