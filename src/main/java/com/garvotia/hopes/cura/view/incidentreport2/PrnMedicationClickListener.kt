/*
 * After the record passes validation, builds a fresh PRN medication entry carrying the incident
 * ID, incident reference and resident reference, and opens PRNMedicationDialog with the fragment's
 * PRN medication, unit and dosage-type lists.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View

import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class PrnMedicationClickListener(private val fragment : IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        val currentResident = fragment.theResident
        val prnMedicationList = fragment.PRNMedications
        val uomTypes = fragment.UOMs
        val dosageTypes = fragment.dosageTypes

        val newRecord = SDMIncidentReport2.PRNMedicationsDetail()
        // The incident ID is stored as its string form; the + "" adds nothing.
        newRecord.incidentReportID = fragment.Record?.incidentReportID.toString() + ""
        newRecord.patientReferenceNo = fragment.theResident?.patientReferenceNo
        newRecord.incidentReferenceNo = fragment.Record?.incidentReferenceNo
        // Falls back to "S" when Record or its pendingStatus is null.
        newRecord.activeStatus = fragment.Record?.pendingStatus?:"S"
        val thisPRN = PRNMedicationDialog.newInstance(currentResident, prnMedicationList, uomTypes, dosageTypes, newRecord)
        // Shown on the child fragment manager, tying the dialog to this fragment.
        thisPRN.show(fragment.childFragmentManager)
    }
}
