/*
 * Parses the edtLying field with CommonUtils.convertDouble on each text change and stores the
 * result in the record's lying value.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class LyingTextWatcher(private val fragment: NursingCareEntryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Skipped without a record; view!! throws when the fragment has no view.
        fragment.record?.let { r ->
            r.lying = CommonUtils.convertDouble(fragment.view!!.findViewById<EditText>(R.id.edtLying)?.text.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
