package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class AlertContactClickListener(
    private val fragment: IncidentReport2EntryFragment,
    private val detail: SDMIncidentReport2.AlertContactsDetail
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Opens the contact dialog for this one detail, passing the fragment's current resident,
        // roles and contact lists.
        val theDialog = AlertContactDialog.newInstance(
            fragment.theResident,
            fragment.alertRoles,
            fragment.alertContacts,
            detail
        )
        theDialog.show(fragment.childFragmentManager)
    }

}
