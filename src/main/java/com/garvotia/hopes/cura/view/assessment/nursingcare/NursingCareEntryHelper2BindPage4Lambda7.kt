/*
 * Keeps one option's uiSelected flag in step with its checkbox, then rebuilds the group's
 * selectedIds from the whole msaterDataList.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.widget.CompoundButton
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment

internal class NursingCareEntryHelper2BindPage4Lambda7(
    private val item: RespondGetNursingCareAssessment.MsaterDataList,
    private val obj: RespondGetNursingCareAssessment.DynamicData,
    private val fragment: NursingCareEntryFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        item.uiSelected = isChecked
        // This must run after the flag is set, so the rebuilt value already counts this item, and
        // it follows every item's current uiSelected.
        obj.selectedIds = NursingCareEntryHelper2.getSelectedIds(obj.msaterDataList)
    }
}
