/*
 * On click, opens the person-involved dialog for the fragment's resident and record, passing the
 * current staff, resident and other lists. It does this only when
 * IncidentReport2Helper.isValidRecord passes for the fragment.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View

class PersonInvolveClickListener(val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (IncidentReport2Helper.isValidRecord(fragment)) {
            val personInvolveDialog = PersonInvolveDialog.newInstance(
                fragment.theResident,
                fragment.Record?.incidentReportID,
                fragment.personInvolveStaffs,
                fragment.personInvolveResidents,
                fragment.personInvolveOthers )
            personInvolveDialog.show(fragment.childFragmentManager)
        }
    }

}
