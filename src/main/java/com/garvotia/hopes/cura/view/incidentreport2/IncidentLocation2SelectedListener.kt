/*
 * Turns the second location spinner's choice into a location id on the detail. It also shows the
 * location2Others text box only when the chosen location's name matches
 * IncidentReport2Helper.OTHER.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils

class IncidentLocation2SelectedListener(val detail: SDMIncidentReport2.IncidentReportRecordDetail, val fragment: IncidentReport2EntryFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The placeholder row sets the id to 0 and removes the text box from the layout with GONE.
        if (position == 0) {
            detail.incidentLocation2 = 0
            fragment.view!!.findViewById<EditText>(R.id.location2Others)?.visibility = View.GONE

        } else {

            // Entries are offset by one for the placeholder, so position 2 reads
            // incidentLocation2[1].
            detail.incidentLocation2 = fragment.incidentLocation2!![position - 1].locationID
            if (CommonUtils.isStringSame(IncidentReport2Helper.OTHER, fragment.incidentLocation2!![position - 1].locationName)) {
                fragment.view!!.findViewById<EditText>(R.id.location2Others)?.visibility = View.VISIBLE
            } else {
                // A name that does not match uses INVISIBLE, which hides the box but keeps its
                // space. This differs from the GONE used for the placeholder.
                fragment.view!!.findViewById<EditText>(R.id.location2Others)?.visibility = View.INVISIBLE
            }
        }
    }

}
