package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View

import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class AlertContactClickListener(private val fragment : IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        val currentResident = fragment.theResident
        val allAlertRole = fragment.alertRoles
        val allAlerts = fragment.alertContacts

        // Only the report ID is set here. The dialog gets every role and contact held by the
        // fragment.
        val newRecord = SDMIncidentReport2.AlertContactsDetail()
        newRecord.incidentReportID = fragment.record?.incidentReportID.toString() + ""

        val thisAlert = AlertContactDialog.newInstance(currentResident, allAlertRole, allAlerts, newRecord)
        thisAlert.show(fragment.childFragmentManager)
    }
}
