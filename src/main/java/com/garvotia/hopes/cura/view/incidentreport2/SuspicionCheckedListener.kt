/*
 * Sets the detail's suspicion flag to "Y" when yesAbuse is checked and "N" when noAbuse is
 * checked. Any other id leaves the earlier value.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.widget.RadioGroup
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.staging.R

class SuspicionCheckedListener(val detail: SDMIncidentReport2.IncidentReportRecordDetail): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.noAbuse->{
                detail.isAnySuspicion = "N"
            }
            R.id.yesAbuse->{
                detail.isAnySuspicion = "Y"
            }
        }
    }

}
