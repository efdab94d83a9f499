/*
 * Mirrors the assessedBy field's text onto the fragment's record on every keystroke; only
 * onTextChanged acts.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garvotia.hopes.cura.R

class AssessedByTextWatcher internal constructor(private val fragment: NursingCareEntryFragment):
    TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val record = fragment.record
        // Nothing is stored while the fragment has no record.
        if(record != null){
            // Reads the field's full text, not s.
            var assessedBy = fragment.view!!.findViewById<EditText>(R.id.assessedBy)
            record.assessedBy = "${assessedBy?.text}"
        }
    }
}
