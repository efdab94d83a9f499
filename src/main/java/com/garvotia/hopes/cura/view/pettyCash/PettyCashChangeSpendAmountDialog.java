/*
 * Sets the largest amount one petty cash expense may have, reusing PettyCashChangeAmountDialog for
 * the entry and sending the new limit as a spend-limit save under request 610.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPettyCashLimits;

/**
 * Changes the most that one expense of the resident's petty cash may be.
 */
public class PettyCashChangeSpendAmountDialog extends PettyCashChangeAmountDialog {
    public static final String TAG = "PettyCashChangeSpendAmountDialog";

    public static PettyCashChangeSpendAmountDialog newInstance(PatientProfile theResident, double MaximunSpendLimit) {
        return withArguments(new PettyCashChangeSpendAmountDialog(), theResident, MaximunSpendLimit);
    }

    @Override
    String title() {
        return "Maximum Spend Limit";
    }

    @Override
    int requestCode() {
        return 610;
    }

    @Override
    void saveAmount(double value) {
        // The request is built from the resident's reference number and the entered value. The 610
        // passed to the service is the same number requestCode() returns, so both name the same
        // request.
        SDMPettyCashLimits.SDMSpendLimitSave data = new SDMPettyCashLimits.SDMSpendLimitSave(getLifecycleActivity());
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.MaximunSpendLimit = value;
        JSONWebService.doSavePettyCashSpendLimit(610, this, data);
    }
}
