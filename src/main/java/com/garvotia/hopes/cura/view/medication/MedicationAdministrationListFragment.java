package com.garvotia.hopes.cura.view.medication;

import com.garvotia.hopes.cura.MobiFragment;

/** Holds the page holder of the administration list for the pages that reach it. */
public class MedicationAdministrationListFragment extends MobiFragment {
    public static IMedicationAdministrationListFragment listener;
}
