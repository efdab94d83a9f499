/*
 * Shows a read-only dialog listing the key risks and care summary records its caller passes in,
 * one text row per record. newInstance stores the resident and the list in the fragment arguments.
 * onCreateDialog reads the list back and formats each record's assessment date and its risk and
 * action texts into a multi-line row. It then gives the rows to an AlertDialog that has a single
 * Close button.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Every key risks and care summary of the resident, newest as sent first, each with all its risks
 * and actions.
 */
public class KeyRisksHistoryDialog extends MobiDialog {
    public static final String TAG = "KeyRisksHistoryDialog";

    /**
     * Both values go through the arguments bundle, so they come back when the dialog is recreated.
     * The list must be non-null, since onCreateDialog reads its size without a check.
     */
    public static KeyRisksHistoryDialog newInstance(PatientProfile theResident, ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> arrData) {
        KeyRisksHistoryDialog dialog = new KeyRisksHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", arrData);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> arrData =
                (ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        String[] rows = new String[arrData.size()];
        for (int i = 0; i < rows.length; i++) {
            SDMKeyRiskandCareSummary.DataContractKeyRisksList d = arrData.get(i);
            // Rows keep the list's order. Each area shows its risks, a slash, then its actions, as
            // in "Mobility: <risks> / <actions>". Continence shows its actions only, and DoLS
            // joins its value and comments with a space.
            rows[i] = CommonUtils.convertServertoClientDateStr(d.DateOfAssessment)
                    + "\nEating and drinking: " + s(d.EatingAndDrinkingRisks) + " / " + s(d.EatingAndDrinkingActions)
                    + "\nMobility: " + s(d.MobilityRisks) + " / " + s(d.MobilityActions)
                    + "\nContinence: " + s(d.ContinenceActions)
                    + "\nSensory deprivation: " + s(d.SensoryDeprivationRisks) + " / " + s(d.SensoryDeprivationActions)
                    + "\nAllergies: " + s(d.AllergiesRisks) + " / " + s(d.AllergiesActions)
                    + "\nBehaviour: " + s(d.BehaviourRisks) + " / " + s(d.BehaviourActions)
                    + "\nEntrapment: " + s(d.EntrapmentRisks) + " / " + s(d.EntrapmentActions)
                    + "\nDoLS: " + s(d.DOLSValue) + " " + s(d.DOLSComments)
                    + "\nDementia: " + s(d.Dementia) + "    DNACPR: " + s(d.DNACPRValue)
                    + "\nOthers: " + s(d.Others)
                    + "\nUpdated by: " + s(d.UpdatedBy);
        }
        // No item listener is given, so the rows only display text. Close is the only button and
        // just dismisses the dialog.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Key Risks and Care Summary History")
                .setItems(rows, null).setPositiveButton("Close", null).create();
    }

    /**
     * Every field goes through this one helper, so CommonFunctions.convertToString decides how
     * null or empty values appear in the rows.
     */
    static String s(String value) {
        return CommonFunctions.convertToString(value);
    }
}
