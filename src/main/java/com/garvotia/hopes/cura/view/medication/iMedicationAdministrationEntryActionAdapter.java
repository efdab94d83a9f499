package com.garvotia.hopes.cura.view.medication;

/** What a row of the administration list asks of its host. */
public interface iMedicationAdministrationEntryActionAdapter {
    void MedicationActionChanged(int position);

    void MedicationAdministrationScanForBatchNo(int medicationId);
}
