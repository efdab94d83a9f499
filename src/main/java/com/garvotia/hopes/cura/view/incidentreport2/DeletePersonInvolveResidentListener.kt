/*
 * Confirms and then deletes one resident entry from the persons-involved list, passing its
 * personInvolvedID to the fragment's deletePersonInvolve once the user accepts.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class DeletePersonInvolveResidentListener (private val fragment: IncidentReport2EntryFragment,
                                                    private val item: SDMIncidentReport2.PersonInvolvedResidentList
): View.OnClickListener {
    override fun onClick(v: View?) {
        // If IncidentReport2Helper.isValidRecord fails, the method returns before any dialog
        // appears; the other and staff listeners have no such guard.
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(),fragment.getString(R.string.confirmmessage_delete),
            DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss();
                fragment.deletePersonInvolve(item.personInvolvedID)
            })
    }
}
