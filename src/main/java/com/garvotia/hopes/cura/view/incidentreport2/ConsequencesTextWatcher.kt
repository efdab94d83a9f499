/*
 * Copies the consequences field's text into the fragment's current record on every text change.
 * Nothing is stored while the fragment has no record.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R

class ConsequencesTextWatcher(private val fragment: IncidentReport2EntryFragment): TextWatcher {
    override fun afterTextChanged(s: Editable) { }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val record = fragment.Record
        if (record != null) {
            // The text is read from the field found in the fragment's view, not from s. The view
            // must exist, or the !! throws.
            val edtConsequence = fragment.view!!.findViewById<EditText?>(R.id.edtConsequences)
            record.consequence = edtConsequence?.text.toString()
        }
    }
}
