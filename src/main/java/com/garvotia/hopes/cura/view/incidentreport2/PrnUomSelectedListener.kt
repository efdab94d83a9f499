/*
 * Stores the chosen unit of measure for a PRN medication as a string id.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class PrnUomSelectedListener(val prnDetail: SDMIncidentReport2.PRNMedicationsDetail, val fragment: IncidentReport2EntryFragment ) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The placeholder row stores "0". Other rows read fragment.UOMs shifted by one, so
        // position 1 stores UOMs[0].uomid as text.
        if (position== 0){
            prnDetail.uom = "0"
        } else{
            prnDetail.uom = ""+ fragment.UOMs!![position-1].uomid
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
