/*
 * Shows read-only past versions of one general care plan. newInstance filters the full list into
 * the dialog's records, and onCreateDialog turns those into the dialog's item list through
 * RecordText.describeAll.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;

import java.util.ArrayList;

/**
 * The earlier records of one general care plan: the care plans of the same type for the same
 * assessment and record, each with its values, read only.
 */
public class DialogGeneralCarePlanHistory extends MobiDialog {
    /**
     * Filled only by newInstance. The arguments bundle is not used.
     */
    ArrayList<SDMCarePlanContainer.DataContractCarePlan> records = new ArrayList<>();

    public static DialogGeneralCarePlanHistory newInstance(ArrayList<SDMCarePlanContainer.DataContractCarePlan> allCarePlans, String relatedAssessmentCode,
                                                           int relatedModuleRecordID, int carePlanTypeID, PatientProfile theResident) {
        DialogGeneralCarePlanHistory dialog = new DialogGeneralCarePlanHistory();
        // An item is kept only when the type ID, the record ID and the assessment code all match.
        // Both codes go through CommonFunctions.convertToString before the comparison.
        for (SDMCarePlanContainer.DataContractCarePlan item : allCarePlans)
            if (item.CarePlanTypeID == carePlanTypeID && item.RelatedModuleRecordID == relatedModuleRecordID
                    && CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.RelatedAssessmentCode), CommonFunctions.convertToString(relatedAssessmentCode)))
                dialog.records.add(item);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The items and the Close button have no listeners of their own, so nothing is sent back
        // to the caller.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Care Plan History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
