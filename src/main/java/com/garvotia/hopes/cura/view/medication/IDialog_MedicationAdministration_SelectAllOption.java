package com.garvotia.hopes.cura.view.medication;

/** Receives the action chosen for all rows at once. */
public interface IDialog_MedicationAdministration_SelectAllOption {
    void medicationAdministrationSelectAllOption(DataHolderMedication.MedicationAdministrationActionData optionData);
}
