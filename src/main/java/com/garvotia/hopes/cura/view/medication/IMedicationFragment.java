/*
 * Each method asks the host of the medication tabs to switch pages or show a preview; most take
 * the selected medicine, and the audit entry takes an ID.
 */
package com.garvotia.hopes.cura.view.medication;

import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;

/** Navigation between the pages of the medication tabs. */
public interface IMedicationFragment {
    void navigateToConsumptionList();

    void navigateToSummaryDetail(ConsumptionMedicineItem selectedMedicine);

    void navigateToMedicationHistoryDetail(ConsumptionMedicineItem selectedMedicine);

    void navigateToAuditIncidentReportEntry(int incidentReportEntryId);

    void showImagePreview(ConsumptionMedicineItem selectedMedicine);
}
