/*
 * Stores the checked radio button's id as the selection text of one dynamic field.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.widget.RadioGroup

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment

class BindPage3RadioListener14(private val obj: RespondGetNursingCareAssessment.DynamicData): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Replaces any earlier value, so id 7 becomes "7".
        obj.selectedIds = "" + checkedId
    }
}
