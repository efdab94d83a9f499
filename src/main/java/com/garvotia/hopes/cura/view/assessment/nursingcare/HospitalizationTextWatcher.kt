/*
 * Copies the edtReasonForHospital field into the fragment record's hospitalization on each text
 * change, so the record holds the field's latest text.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R

class HospitalizationTextWatcher(private val fragment: NursingCareEntryFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Nothing is written without a record; view!! throws when the fragment has no view.
        fragment.record?.let { r ->
            r.hospitalization = fragment.view!!.findViewById<EditText>(R.id.edtReasonForHospital)?.text.toString()
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
