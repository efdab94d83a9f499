package com.garvotia.hopes.cura.view.bodymap;

import android.os.Bundle;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment2;

/**
 * The body map opened from a medicine being administered (for patches and creams): the body-map
 * drawer for that medicine, with the image of its earlier application.
 */
public class WoundManagementBodyMapDialog extends BodyMapDrawerFragment2 {
    public static final String TAG = "WoundManagementBodyMapDialog";

    public static WoundManagementBodyMapDialog newInstance(PatientProfile theResident, boolean isEditable, int patientMedicationID, String medicineName,
                                                           String bodyMapHistoryImageURL, String historyImageUrl) {
        WoundManagementBodyMapDialog dialog = new WoundManagementBodyMapDialog();
        Bundle args = BodyMapDrawerFragment2.newInstance(theResident, "", -1, "", bodyMapHistoryImageURL, historyImageUrl,
                patientMedicationID, medicineName).getArguments();
        dialog.setArguments(args);
        return dialog;
    }
}
