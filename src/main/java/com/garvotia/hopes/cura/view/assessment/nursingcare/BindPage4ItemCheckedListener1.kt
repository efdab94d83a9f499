/*
 * Keeps a checkbox item's uiSelected flag and its parent DynamicData's selectedIds in step
 * whenever the box is toggled.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.widget.CompoundButton

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment

class BindPage4ItemCheckedListener1(private val list: RespondGetNursingCareAssessment.MsaterDataList,
                                    private val obj: RespondGetNursingCareAssessment.DynamicData,
                                    private val fragment: NursingCareEntryFragment): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        list.uiSelected= isChecked
        // Runs after the flag is written and rebuilds selectedIds from the whole
        // obj.msaterDataList, not just from this item.
        obj.selectedIds = NursingCareEntryHelper2.getSelectedIds(obj.msaterDataList)
    }
}
