/*
 * Records one ADL option's radio choice into the shared history model. When a button in the group
 * is checked, its tag_id string becomes the selected value for adlOption. An existing entry with
 * the same optionID is updated in place; otherwise a new entry is appended. The group held in
 * rdoGroup is then redrawn.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.widget.RadioButton
import android.widget.RadioGroup
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.internal.Ref

internal class AdlOptionCheckedChangeListener(
    private val adlOption: ResponsePTInitialEvaluationForm.ADLOption,
    private val rdoGroup: Ref.ObjectRef<RadioGroup?>,
    private val fragment: PTInitialEvaluationEntryFragment,
    private val history: ResponsePTInitialEvaluationForm.history?
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        val radioButton = radioGroup.findViewById<RadioButton>(id)
        if (radioButton != null) {
            val value = radioButton.getTag(R.string.tag_id) as String?

            //Ensure the ADL Assessment list exists
            history?.adlAssessmentList =
                if (history?.adlAssessmentList == null) ArrayList() else history?.adlAssessmentList
            var added = false

            // Every entry whose optionID matches is overwritten, not only the first, and the added
            // flag stops a second copy from being appended.
            for (list in history?.adlAssessmentList!!) {
                if (CommonUtils.isStringSame(list.optionID, adlOption.optionID)) {
                    added = true
                    list.optionID = adlOption.optionID
                    list.optionName = adlOption.optionName
                    list.selectedValueOptionID = value
                }
            }

            //new selection
            if (!added) {
                history?.adlAssessmentList?.let {
                    var list = ResponsePTInitialEvaluationForm.ADLAssessmentList()
                    list.optionID = adlOption.optionID
                    list.optionName = adlOption.optionName
                    list.selectedValueOptionID = value
                    it.add(list)
                }
            }
        }
        // Runs even when id matches no button, in which case the history is left untouched.
        rdoGroup.element?.invalidate()
    }
}
