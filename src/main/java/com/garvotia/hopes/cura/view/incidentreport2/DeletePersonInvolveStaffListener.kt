/*
 * Confirms and then deletes one staff entry from the persons-involved list. The click opens the
 * shared delete confirmation, and only its positive callback forwards this row's personInvolvedID
 * to the fragment's deletePersonInvolve.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class DeletePersonInvolveStaffListener (private val fragment: IncidentReport2EntryFragment,
                                                 private val item: SDMIncidentReport2.PersonInvolvedStaffList
): View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(),fragment.getString(R.string.confirmmessage_delete),
            DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss();
                // The dialog is dismissed first; declining leaves the staff entry in place.
                fragment.deletePersonInvolve(item.personInvolvedID)
            })
    }
}
