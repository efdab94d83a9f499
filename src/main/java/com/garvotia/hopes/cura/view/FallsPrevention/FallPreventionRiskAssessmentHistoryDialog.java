/*
 * Shows a resident's fall risk assessments as a read-only list dialog. newInstance copies the
 * assessment list from the fetched data straight into a field, not into the fragment arguments.
 * onCreateDialog turns every record into one text line through RecordText.describeAll and offers
 * only a Close button, with no handling for item clicks.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;

import java.util.ArrayList;

/**
 * Every fall risk assessment of the resident with its values, read only.
 */
public class FallPreventionRiskAssessmentHistoryDialog extends MobiDialog {
    public static final String TAG = "FallPreventionRiskAssessmentHistoryDialog";
    /**
     * Held only in memory and set by newInstance, so a dialog that the framework recreates with
     * the no-argument constructor finds null here.
     */
    ArrayList<?> records;

    public static FallPreventionRiskAssessmentHistoryDialog newInstance(SDMFallPreventionRisk.FallPreventionGetDC data) {
        FallPreventionRiskAssessmentHistoryDialog dialog = new FallPreventionRiskAssessmentHistoryDialog();
        dialog.records = data.FallRiskAssessmentList;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no records the dialog asks to be dismissed, using dismissAllowingStateLoss because
        // creation can run close to a state save.
        if (records == null) dismissAllowingStateLoss();
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Fall Risk Assessment History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
