/*
 * Opens the physical intervention dialog for one detail row, passing the fragment's staff,
 * intervention type and position lists plus the full detail list alongside the row.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class PhysicalInterventionDetailEditListener(private val fragment: IncidentReport2EntryFragment,
                                             private val item: SDMIncidentReport2.PhysicalInterventionDetailList,
                                             private val id: Int?, private val list : ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>)
    : View.OnClickListener {
    override fun onClick(v: View) {
        val theResident = fragment.theResident
        val personInvolveStaffs = fragment.personInvolveStaffs
        val typeOfIntervention = fragment.typeOfIntervention
        val interventionPositions = fragment.interventionPositions
        val record = fragment.Record
        // The row is updated in place with the report ID, the parent intervention ID and the
        // patient reference; a null record or id becomes the text "null" through concatenation.
        item.incidentReportID = "" + record?.incidentReportID
        item.physicalInterventionID = "" + id
        item.patientReferenceNo = fragment.theResident?.patientReferenceNo

        val dialog = PhysicalInterventionDialog.newInstance(theResident, personInvolveStaffs, typeOfIntervention, interventionPositions, item, list)
        dialog.show(fragment.childFragmentManager)
    }
}
