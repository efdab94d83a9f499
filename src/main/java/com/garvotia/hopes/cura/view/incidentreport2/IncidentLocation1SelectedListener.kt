/*
 * Turns the first location spinner's choice into a location id on the detail, using
 * fragment.incidentLocation1 as the list behind the spinner.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class IncidentLocation1SelectedListener(val detail: SDMIncidentReport2.IncidentReportRecordDetail, val fragment: IncidentReport2EntryFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is a placeholder with no list entry, so it stores 0. Later positions are
        // shifted by one, so position 3 reads incidentLocation1[2].
        if (position == 0) {
            detail.incidentLocation1 = 0
        } else {
            detail.incidentLocation1 = fragment.incidentLocation1!![position - 1].locationID
        }
    }

}
