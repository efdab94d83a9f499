/*
 * Mirrors the oneManAssist field into the record's oneManComment on each text change, reading the
 * field's current text from the fragment's view.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R

class OneManCommentTextWatcher(
    private val fragment: NursingCareEntryFragment
) : TextWatcher {
    /**
     * With a null record nothing is stored; fragment.view is asserted non-null, so the view must
     * still exist when this runs.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.record?.let { rec ->
            rec.oneManComment = fragment.view!!.findViewById<EditText>(R.id.oneManAssist)?.text.toString()
        }
    }
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
