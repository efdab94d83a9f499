/*
 * Copies the confidential radio choice into the report detail as "Y" or "N" whenever the checked
 * button changes. Any id other than these two buttons leaves the field as it was.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.widget.RadioGroup
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.staging.R

class ConfidentialCheckedListener(val detail: SDMIncidentReport2.IncidentReportRecordDetail): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.noConfidential->{
                detail.isConfidential = "N"
            }
            R.id.yesConfidential->{
                detail.isConfidential = "Y"
            }
        }
    }

}
