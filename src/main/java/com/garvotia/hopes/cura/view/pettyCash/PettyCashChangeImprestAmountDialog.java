/*
 * Changes the resident's imprest amount. The title is "Imprest Amount" and the request code is
 * 609. saveAmount fills an imprest-save record with the resident's reference number and the new
 * value, then posts it through the JSON web service.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPettyCashLimits;

/**
 * Changes the resident's imprest amount (the float the petty cash is kept at).
 */
public class PettyCashChangeImprestAmountDialog extends PettyCashChangeAmountDialog {
    public static final String TAG = "PettyCashChangeImprestAmountDialog";

    public static PettyCashChangeImprestAmountDialog newInstance(PatientProfile theResident, double ImprestAmount) {
        return withArguments(new PettyCashChangeImprestAmountDialog(), theResident, ImprestAmount);
    }

    @Override
    String title() {
        return "Imprest Amount";
    }

    @Override
    int requestCode() {
        // saveAmount passes the literal 609 instead of calling this method, so both places should
        // be kept equal if either changes.
        return 609;
    }

    @Override
    void saveAmount(double value) {
        // The record is built with the host activity, which is looked up when Save is tapped.
        SDMPettyCashLimits.SDMImprestAmountSave data = new SDMPettyCashLimits.SDMImprestAmountSave(getLifecycleActivity());
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.ImprestAmount = value;
        JSONWebService.doSavePettyCashImprestAmount(609, this, data);
    }
}
