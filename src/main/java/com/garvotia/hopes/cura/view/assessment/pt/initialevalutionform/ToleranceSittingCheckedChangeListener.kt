/*
 * Copies the checked radio button's tag_id, after CommonUtils.convertString, into the history's
 * toleranceSittingID.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.widget.RadioButton
import android.widget.RadioGroup
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.CommonUtils

internal class ToleranceSittingCheckedChangeListener(
    private val history: ResponsePTInitialEvaluationForm.history?) :
    RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        val radioButton = radioGroup.findViewById<RadioButton>(id)
        // When the group has no button with this id, toleranceSittingID stays as it was; a null
        // history also skips the write.
        if (radioButton != null) {
            val value = radioButton.getTag(R.string.tag_id) as String?
            history?.toleranceSittingID = CommonUtils.convertString(value)
        }
    }
}
