/*
 * Keeps the incident type, the reference number and the category section in step with the incident
 * type spinner. Types come from fragment.incidentType, and reference numbers and categories come
 * from IncidentReport2Helper.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class IncidentTypeSelectedListener(val detail: SDMIncidentReport2.IncidentReportRecordDetail, val fragment: IncidentReport2EntryFragment

) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The placeholder row clears the type and the reference number, both in the detail and in
        // the incidentRefNo text. It also hides the category section.
        if (position == 0) {
            detail.incidentType = ""
            fragment.view!!.findViewById<TextView>(R.id.incidentRefNo)?.text = ""
            detail.incidentReferenceNo = ""
            IncidentReport2Helper.hideCategory(fragment)
        } else {
            detail.incidentType = fragment.incidentType!![position - 1].incidentTypeCode

            var typeCode = fragment.incidentType!![position - 1].incidentTypeCode
            var suggestedRefNo = IncidentReport2Helper.getIncidentRefNo(fragment, typeCode)
            // The suggested reference number is used only while none is set. Once one is set,
            // switching to another type keeps the first number.
            if (Strings.isEmptyOrWhitespace(detail.incidentReferenceNo)) {
                fragment.view!!.findViewById<TextView>(R.id.incidentRefNo)?.text = suggestedRefNo
                detail.incidentReferenceNo = suggestedRefNo

            }
            // Any exception from binding categories is caught and ignored. The type and reference
            // number stored above stay in place.
            try {
                IncidentReport2Helper.bindCategory(fragment, typeCode)
            } catch (ex: Exception) {
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
