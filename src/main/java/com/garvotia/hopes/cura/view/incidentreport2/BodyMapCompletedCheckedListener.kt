/*
 * Copies the body-map-completed radio choice into the passed record as "Y" or "N", changing that
 * record object in place.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.widget.RadioGroup

import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.staging.R

class BodyMapCompletedCheckedListener(private val currentRecord: SDMIncidentReport2.IncidentReportRecordDetail) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Ids are compared against the staging R class; an unmatched id, such as -1 on clear,
        // changes nothing.
        when (checkedId) {
            R.id.yesBodyMap -> {
                currentRecord.isBodyMapCompleted = "Y"
            }
            R.id.noBodyMap -> {
                currentRecord.isBodyMapCompleted = "N"
            }
        }
    }
}
