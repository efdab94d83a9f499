package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class HeightTextWatcher(private val fragment: NursingCareEntryFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Parses edtHeight on each change into the record's height field. It skips when there is no
     * record and throws without a view.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.record?.let { r ->
            r.height = CommonUtils.convertDouble(fragment.view!!.findViewById<EditText>(R.id.edtHeight)?.text.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
