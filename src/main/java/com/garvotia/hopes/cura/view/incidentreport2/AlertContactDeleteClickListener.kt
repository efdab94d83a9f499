/*
 * Asks the user to confirm before removing one alert contact. Only the confirm button's handler
 * acts: it dismisses the dialog and calls the fragment's deleteAlertContact.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class AlertContactDeleteClickListener(private val fragment: IncidentReport2EntryFragment,
                                               private val detail: SDMIncidentReport2.AlertContactsDetail):View.OnClickListener {
    override fun onClick(v: View) {
        CommonUIFunctions.showConfirmDialog(
            fragment.requireContext(), fragment.getString(R.string.confirmmessage_delete),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The dialog is dismissed first, then the whole detail object given at
                // construction is passed on, not just an ID.
                fragment.deleteAlertContact(detail)
            })
    }
}
