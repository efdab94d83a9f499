/*
 * After the record passes validation, builds a fresh physical-intervention entry linked to the
 * current incident and resident, and opens PhysicalInterventionDialog with the fragment's staff,
 * intervention-type and position lists plus an empty list.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View

import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class PhysicalInterventionClickListener(private val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        val currentResident = fragment.theResident
        val staffList = fragment.personInvolveStaffs
        val interventionTypes = fragment.typeOfIntervention
        val positionTypes = fragment.interventionPositions
        val newRecord = SDMIncidentReport2.PhysicalInterventionDetailList()
        // The incident ID is stored as its string form; the + "" adds nothing.
        newRecord.incidentReportID = fragment.Record?.incidentReportID.toString() + ""
        // A new entry starts with physicalInterventionID set to the string "0".
        newRecord.physicalInterventionID = 0.toString()
        newRecord.patientReferenceNo = fragment.theResident?.patientReferenceNo
        val thisIntervention = PhysicalInterventionDialog.newInstance(currentResident, staffList, interventionTypes, positionTypes, newRecord, ArrayList())
        // Shown on the child fragment manager, so the dialog is owned by this fragment rather than
        // the activity.
        thisIntervention.show(fragment.childFragmentManager)
    }
}
