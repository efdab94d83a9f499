/*
 * Ties one checkbox to one msaterDataList item: a check change sets that item's uiSelected and
 * then rebuilds the group's selectedIds through NursingCareEntryHelper2.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.widget.CompoundButton
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment

class SelectionCheckListener3(
    private val list: RespondGetNursingCareAssessment.MsaterDataList,
    private val data: RespondGetNursingCareAssessment.DynamicData,
    private val fragment: NursingCareEntryFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        list.uiSelected = isChecked
        // The ids are rebuilt from the whole list and replace the old value on every toggle.
        data.selectedIds = NursingCareEntryHelper2.getSelectedIds(data.msaterDataList)
    }
}
