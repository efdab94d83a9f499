/*
 * Hosts MustNutritionalScreeningEntryFragment as a full-screen dialog. The resident, record ID and
 * previous data handed to newInstance are kept in fields and passed on to the child fragment,
 * which sits in a FrameLayout built in code.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningEntryFragment;

/**
 * The MUST nutritional screening entry shown as a dialog over the "resident of the day" review.
 */
public class MustNutritionalScreeningEntryDialog extends MobiDialog {
    public static final String TAG = "MustNutritionalScreeningEntryDialog";

    PatientProfile theResident;
    long recordID;
    DataHelperMustNutrition.MustNutritionPreviousData previousData;

    /**
     * The values go straight into fields; no arguments Bundle is set on this dialog.
     */
    public static MustNutritionalScreeningEntryDialog newInstance(PatientProfile theResident, long recordID, DataHelperMustNutrition.MustNutritionPreviousData previousData) {
        MustNutritionalScreeningEntryDialog dialog = new MustNutritionalScreeningEntryDialog();
        dialog.theResident = theResident;
        dialog.recordID = recordID;
        dialog.previousData = previousData;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getLifecycleActivity());
        // A generated ID gives the frame a container ID that the child transaction can target.
        frame.setId(View.generateViewId());
        // On recreation the child fragment manager restores the existing entry fragment. Adding it
        // only when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(frame.getId(), MustNutritionalScreeningEntryFragment.newInstance(theResident, recordID, previousData), MustNutritionalScreeningEntryFragment.TAG)
                    .commit();
        }
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then; it stretches the dialog to
        // fill the screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
