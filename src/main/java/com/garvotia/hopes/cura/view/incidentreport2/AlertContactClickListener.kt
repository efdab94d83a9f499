/*
 * Opens AlertContactDialog from the incident report entry fragment, either to edit the alert
 * contact given at construction or to create a new one. In both cases the fragment supplies the
 * resident, the alert roles and the current contact list. The dialog is shown on the fragment's
 * child fragment manager.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class AlertContactClickListener(
    private val fragment: IncidentReport2EntryFragment,
    private val detail: SDMIncidentReport2.AlertContactsDetail?
) : View.OnClickListener {
    /**
     * This constructor passes a null detail, so every click from it takes the new-contact path in
     * onClickNew.
     */
    constructor(fragment : IncidentReport2EntryFragment) : this(fragment, null)

    override fun onClick(v: View) {
        // Without a detail the click adds a new contact.
        if (detail == null) {
            onClickNew()
            return
        }
        val theDialog = AlertContactDialog.newInstance(
            fragment.theResident,
            fragment.alertRoles,
            fragment.alertContacts,
            detail
        )
        theDialog.show(fragment.childFragmentManager)
    }

    private fun onClickNew() {
        // If the fragment's helper rejects the current record, no dialog opens and nothing is
        // created.
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        val currentResident = fragment.theResident
        val allAlertRole = fragment.alertRoles
        val allAlerts = fragment.alertContacts

        val newRecord = SDMIncidentReport2.AlertContactsDetail()
        // The new contact is tied to the report by the report ID turned into text.
        newRecord.incidentReportID = fragment.Record?.incidentReportID.toString() + ""

        val thisAlert = AlertContactDialog.newInstance(currentResident, allAlertRole, allAlerts, newRecord)
        thisAlert.show(fragment.childFragmentManager)
    }
}
