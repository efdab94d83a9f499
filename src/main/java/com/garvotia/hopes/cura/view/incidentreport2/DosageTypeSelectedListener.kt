/*
 * Stores the chosen dosage type on a PRN medication detail as a string ID. The placeholder row at
 * position 0 stores "0".
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class DosageTypeSelectedListener(val detail: SDMIncidentReport2.PRNMedicationsDetail, val fragment: IncidentReport2EntryFragment):AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if(position == 0){
            detail.dosageType = "0"
        }else{
            // Position n maps to entry n-1 of fragment.dosageTypes. For example, position 2 stores
            // entry 1's ID as text. The list must be non-null.
            detail.dosageType = "" + fragment.dosageTypes!![position - 1].dosageTypeID
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
