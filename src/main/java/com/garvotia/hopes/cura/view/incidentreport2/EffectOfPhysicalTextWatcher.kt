/*
 * Keeps the record's effect-of-physical-intervention text in step with its edit box by copying the
 * box's text into fragment.Record on each text change.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garvotia.hopes.cura.R

class EffectOfPhysicalTextWatcher(private val fragment: IncidentReport2EntryFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * The text is read back from the EditText found by id rather than from s; fragment.view!!
     * throws once the view is destroyed.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val currentRecord = fragment.Record
        // Edits made while no record is set are not stored anywhere.
        if (currentRecord != null) {
            val effectOfPhysicalInterventionEditText: EditText? = fragment.view!!.findViewById(R.id.edtEffectiveOfPhysical)
            currentRecord.effectOfPhysicalIntervention = effectOfPhysicalInterventionEditText?.text.toString()
        }
    }
}
