/*
 * Keeps a form template's answer in step with an EditText by copying its whole text on every
 * change.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder

class TemplateTextWatcher(private val template: SDMDynamicFormBuilder.FormBuilderTemplate, private val editText: EditText) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // Do nothing
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Reads the EditText rather than the changed span, so Value holds the full current text
        // after each edit.
        template.Answer.Value = editText.text.toString()
    }
}
