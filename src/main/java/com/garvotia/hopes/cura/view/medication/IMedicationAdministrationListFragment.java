package com.garvotia.hopes.cura.view.medication;

/** The page holder that hosts the administration list. */
public interface IMedicationAdministrationListFragment {
}
