/*
 * Asks the user to confirm before removing one PRN medication. The confirm button's handler
 * dismisses the dialog and asks the fragment to delete the medication.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class MedicationDeleteClickListener(private val fragment: IncidentReport2EntryFragment,
                                             private val detail: SDMIncidentReport2.PRNMedicationsDetail):View.OnClickListener {
    override fun onClick(view: View?) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(), fragment.getString(R.string.confirmmessage_delete),
            DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss()
                // Only the detail's prnMedicationID is passed, so the fragment looks up the
                // medication by that ID rather than receiving the detail object.
                fragment.deletePRNMedication(detail.prnMedicationID)
            })
    }

}
