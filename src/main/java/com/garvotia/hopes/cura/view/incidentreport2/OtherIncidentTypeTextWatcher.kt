/*
 * Copies the categoryOthers text box into the detail's otherIncidentType on every text change.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class OtherIncidentTypeTextWatcher(val detail: SDMIncidentReport2.IncidentReportRecordDetail, val fragment: IncidentReport2EntryFragment
): TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The value is read from the categoryOthers view rather than from s. The fragment's view
        // must exist here, or the !! throws.
        detail.otherIncidentType = fragment.view!!.findViewById<EditText>(R.id.categoryOthers)?.text.toString()

    }


}
