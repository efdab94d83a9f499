/*
 * Writes the checked radio button's id, as a decimal string, into the DynamicData's selectedIds,
 * replacing any earlier value.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.widget.RadioGroup
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment

internal class NursingCareEntryHelper2BindPage41Radio15Listener2(
    private val obj: RespondGetNursingCareAssessment.DynamicData
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // For example, checkedId 7 gives "7", and a cleared group reports -1, giving "-1".
        obj.selectedIds = "" + checkedId
    }
}
