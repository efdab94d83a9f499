/*
 * Confirms and then deletes one entry from the "other persons involved" list. A click shows the
 * shared delete confirmation, and only its positive callback hands this row's personInvolvedID to
 * the fragment's deletePersonInvolve.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class DeletePersonInvolveOtherListener (private val fragment: IncidentReport2EntryFragment,
                                                 private val item: SDMIncidentReport2.PersonInvolvedOthersList
): View.OnClickListener {

    override fun onClick(v: View?) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(),fragment.getString(R.string.confirmmessage_delete),
            DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss();
                // Cancelling the dialog skips this call, so nothing is removed.
                fragment.deletePersonInvolve(item.personInvolvedID)
            })
    }
}
