/*
 * Keeps the record's injuries-sustained text in step with its edit box by copying the box's text
 * into fragment.Record on each text change.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garvotia.hopes.cura.R

class InjuriesSustainedTextWatcher(private val fragment: IncidentReport2EntryFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * The text is read back from the EditText found by id rather than from s; fragment.view!!
     * throws if the view is gone.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val currentRecord = fragment.Record
        // Edits made while no record is set are dropped.
        if (currentRecord != null) {
            val injuriesSustainedEditText: EditText? = fragment.view!!.findViewById(R.id.edtInjuriesSustained)
            currentRecord.injuriesSustained = injuriesSustainedEditText?.text.toString()
        }
    }
}
