/*
 * Shows a list of risk-assessment records in an alert dialog with a Close button. newInstance is
 * called on an existing instance and returns a new dialog that holds the record list.
 * onCreateDialog later turns each record into one row of text through RecordText.describeAll.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.assessment.RecordText;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;

import java.util.ArrayList;

/**
 * Every general risk assessment 2 record of the risk with all its values, read only.
 */
public class GeneralRiskAssessment2HistoryFragment extends MobiDialog {
    public static final String TAG = "GeneralRiskAssessment2HistoryFragment";
    /**
     * The rows to show. It is set only by newInstance, so it is null when the dialog is created in
     * any other way.
     */
    ArrayList<?> records;

    public GeneralRiskAssessment2HistoryFragment newInstance(PatientProfile theResident, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> list, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> riskCategoryList, ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> hazardLevelList, ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> likelihoodList, ArrayList<UserModel> userModelList) {
        GeneralRiskAssessment2HistoryFragment dialog = new GeneralRiskAssessment2HistoryFragment();
        dialog.records = list;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (records == null) dismissAllowingStateLoss();
        // One row per record, with no click listener on the rows; Close has no listener either, so
        // it only closes the dialog.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("General Risk Assessment 2 History")
                .setItems(RecordText.describeAll(records), null).setPositiveButton("Close", null).create();
    }
}
