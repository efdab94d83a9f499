package com.garvotia.hopes.cura.view.forms.vitalsigns;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

/** The legacy vital signs page; its host opens the entry form of a record. */
public class VitalSignsFragment extends MobiFragment {

    public interface OnActionClickListener {
        void onSaveUpdateVitalSignRecord(KeyValueObject vitalSignRecord, String formId);
    }
}
