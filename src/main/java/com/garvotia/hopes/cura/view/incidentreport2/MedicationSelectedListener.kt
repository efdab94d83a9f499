/*
 * Handles a choice in the existing-medication spinner. It fills the detail's medication ID from
 * the fragment record's PRN medication list and fills the dosage field from the same entry. The
 * spinner and the dosage field arrive through shared references and are read at selection time.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils

class MedicationSelectedListener(
    private val spinnerExistingMed: kotlin.jvm.internal.Ref.ObjectRef<Spinner?>,
    private val detail: SDMIncidentReport2.PRNMedicationsDetail,
    private val fragment: IncidentReport2EntryFragment,
    private val edtDosage: kotlin.jvm.internal.Ref.ObjectRef<EditText?>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0) {
            // On the placeholder row, the ID is cleared only when the spinner carries a tag.
            // Without a tag, the earlier ID stays.
            if (spinnerExistingMed.element?.getTag() != null) {
                detail.medicationID = 0
            }
        } else {
            // Position n uses list entry n-1. The record, its list and the entry's dose must all
            // be non-null, or the !! throws.
            detail.medicationID = fragment.Record?.prnMedications!!.get(position - 1).prnMedicationID
            val dose = fragment.Record?.prnMedications!!.get(position - 1).medicationDose
            edtDosage.element?.setText(CommonUtils.convertString(dose!!))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
