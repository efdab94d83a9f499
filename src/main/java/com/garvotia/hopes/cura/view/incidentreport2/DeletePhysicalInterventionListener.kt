/*
 * Confirms with the user, then has the fragment delete a physical intervention by the ID captured
 * at construction.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R

class DeletePhysicalInterventionListener(private val fragment: IncidentReport2EntryFragment, private val id: Int?)
    : View.OnClickListener {
    override fun onClick(v: View) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(), fragment.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The ID is nullable and is forwarded as is, including null.
                    fragment.deletePhysicalIntervention(id)
                })
    }
}
