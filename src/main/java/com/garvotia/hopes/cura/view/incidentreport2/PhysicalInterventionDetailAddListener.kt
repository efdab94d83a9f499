/*
 * Opens PhysicalInterventionDialog to add a physical intervention. A click builds a new detail
 * entry tagged with the report ID, the id given at construction and the resident's reference
 * number, then passes it to the dialog together with the fragment's resident, staff, intervention
 * type and position data and the shared detail list.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

internal class PhysicalInterventionDetailAddListener (private val fragment: IncidentReport2EntryFragment,
                                                      private val id: Int?,
                                                      private val physicalInterventionDetailList: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>
): View.OnClickListener {

    override fun onClick(v: View?) {
        var theResident               = fragment.theResident
        var personInvolveStaffs       = fragment.personInvolveStaffs
        var typeOfIntervention        = fragment.typeOfIntervention
        var interventionPositions     = fragment.interventionPositions
        var currPhysicalIntervention  = SDMIncidentReport2.PhysicalInterventionDetailList()
        // String concatenation turns a null Record, incidentReportID or id into the text "null"
        // rather than an empty value.
        currPhysicalIntervention.incidentReportID = ""+fragment.Record?.incidentReportID
        currPhysicalIntervention.physicalInterventionID = ""+ id
        currPhysicalIntervention.patientReferenceNo = fragment.theResident?.patientReferenceNo
        var fragmentDialog = PhysicalInterventionDialog.newInstance(theResident, personInvolveStaffs, typeOfIntervention, interventionPositions, currPhysicalIntervention, physicalInterventionDetailList)
        fragmentDialog.show(fragment.getChildFragmentManager())
    }
}
