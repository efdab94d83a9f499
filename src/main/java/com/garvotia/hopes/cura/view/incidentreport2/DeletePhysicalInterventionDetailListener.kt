/*
 * Confirms with the user and then has the fragment delete one physical intervention detail row,
 * identified by the item bound when the listener was built.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class DeletePhysicalInterventionDetailListener(private val fragment: IncidentReport2EntryFragment,
                                               private val item: SDMIncidentReport2.PhysicalInterventionDetailList)
    : View.OnClickListener {
    override fun onClick(v: View) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(), fragment.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The ID is read from the item when the dialog fires, so later changes to the
                    // item are picked up.
                    fragment.deletePhysicalInterventionDetail(item.physicalInterventionDetailID)
                })
    }
}
