/*
 * Stores a radio group's checked button id as a decimal string in one DynamicData's selectedIds,
 * replacing the earlier value.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.widget.RadioGroup

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment

internal class NursingCareEntryHelper2Page4Listener21(private val obj: RespondGetNursingCareAssessment.DynamicData): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // A cleared group reports -1.
        obj.selectedIds = "$checkedId"
    }
}
