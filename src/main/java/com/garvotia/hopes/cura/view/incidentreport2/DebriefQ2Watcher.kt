/*
 * Writes the text of the debrief_q2 field into areThereAnyImmediateTriggers on the fragment's
 * record, after passing it through CommonUtils.convertString, on every text change.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class DebriefQ2Watcher(private val fragment: IncidentReport2EntryFragment) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // While Record or its incidentDebrief is null, nothing is stored, so those edits are not
        // written back.
        fragment.Record?.incidentDebrief?.apply {
            // The field is looked up again instead of reading s, and view!! throws if the fragment
            // has no view.
            val debrief_q2_tv = fragment.view!!.findViewById<EditText>(R.id.debrief_q2)
            areThereAnyImmediateTriggers = CommonUtils.convertString(debrief_q2_tv?.text.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
