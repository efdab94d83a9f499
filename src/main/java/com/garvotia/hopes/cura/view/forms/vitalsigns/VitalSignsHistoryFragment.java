package com.garvotia.hopes.cura.view.forms.vitalsigns;

/** The history page of the vital signs tabs: the readings of the NEWS form, read again on refresh. */
public class VitalSignsHistoryFragment extends VitalSignsNEWS2Fragment {
}
