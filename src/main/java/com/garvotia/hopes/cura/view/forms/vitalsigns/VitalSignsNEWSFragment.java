package com.garvotia.hopes.cura.view.forms.vitalsigns;

/**
 * The NEWS and "Vital Signs+" pages: the vital-signs form of VitalSignsNEWS2Fragment, with the
 * flags that say which of the two it records.
 */
public class VitalSignsNEWSFragment extends VitalSignsNEWS2Fragment {

    public VitalSignsNEWSFragment() {
    }

    public VitalSignsNEWSFragment(String patientReferenceNo, boolean isNews, boolean isPlus) {
        super(patientReferenceNo, isNews, isPlus);
    }
}
