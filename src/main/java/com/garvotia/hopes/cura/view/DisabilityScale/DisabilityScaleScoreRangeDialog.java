/*
 * Shows the score ranges as a plain list in an alert dialog with a single Close button, and the
 * items have no click handler of their own.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;

import java.util.ArrayList;

/**
 * The Sheehan disability scale score ranges and their levels.
 */
public class DisabilityScaleScoreRangeDialog extends MobiDialog {
    public static final String TAG = "DisabilityScaleScoreRangeDialog";
    /**
     * Set only by newInstance and not stored in the arguments, so a dialog that the system
     * recreates has it null.
     */
    ArrayList<?> records;

    public static DisabilityScaleScoreRangeDialog newInstance(ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList) {
        DisabilityScaleScoreRangeDialog dialog = new DisabilityScaleScoreRangeDialog();
        dialog.records = rangeList;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Asks for dismissal when there is nothing to show, though a dialog is still built and
        // returned below.
        if (records == null) dismissAllowingStateLoss();
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Score Ranges")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
