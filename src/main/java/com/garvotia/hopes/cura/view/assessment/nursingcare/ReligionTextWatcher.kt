/*
 * Copies the neuroReligion input into the record's religion after every edit to the text.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garvotia.hopes.cura.R

class ReligionTextWatcher(private val fragment: NursingCareEntryFragment) : TextWatcher {

    /**
     * Does nothing while fragment.record is null, and reads the full text back from the view by id
     * instead of using s.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.record?.apply {
            this.religion = fragment.view!!.findViewById<EditText>(R.id.neuroReligion)?.text.toString()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
