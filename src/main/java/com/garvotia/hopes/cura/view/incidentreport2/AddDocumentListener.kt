package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View

class AddDocumentListener(private val fragment: IncidentReport2EntryFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val theResident = fragment.theResident
        val record = fragment.Record
        val incidentReportID = record?.incidentReportID ?: return
        // Needs a loaded record with an ID. Otherwise no dialog is shown.
        val dialog = UploadDocumentDialog.newInstance(theResident, incidentReportID)
        dialog.show(fragment.childFragmentManager)
    }
}
