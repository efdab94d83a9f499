/*
 * After the record passes validation, opens the wound body-map activity for the current resident
 * and incident, passing the resident, a true flag and the incident ID as intent extras.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.content.Intent
import android.view.View

import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity

import java.io.Serializable

class WoundBodyMapClickListener(private val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        // The cast throws if lifecycleActivity is null, for example when the fragment is detached.
        val bodyMapIntent = Intent(fragment.lifecycleActivity as Context, WoundManagement_BodyMapActivity::class.java)
        // The cast throws if theResident is null, because the target type is non-null.
        bodyMapIntent.putExtra("THE_RESIDENT", fragment.theResident as Serializable)
        bodyMapIntent.putExtra("EXTRA_ARGUMENT1", true)
        // The !! throws if Record or its incidentReportID is null, so the activity only starts for
        // a record that has an ID.
        bodyMapIntent.putExtra("EXTRA_ARGUMENT5", fragment.Record?.incidentReportID!!)

        fragment.startActivity(bodyMapIntent)
    }
}
