package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.RadioButton
import android.widget.RadioGroup

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils

internal class ADLQuestionNewCheckedListener(
    private val adlOption: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList,
    private val rgAdlSelection: RadioGroup?,
    private val fragment: OTInitialAssessmentFormEntryFragment
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
        if (checkedRadioButton != null) {
            val radioID = checkedRadioButton.getTag(R.string.tag_id) as String?
            if (fragment.history?.selectedADLAssessment == null)
                fragment.history?.selectedADLAssessment = arrayListOf()
            var isSelectedAdlFound = false
            val selectedADLAssessmentList = fragment.history?.selectedADLAssessment

            // There is no break, so every entry matching this question is refreshed, not just the
            // first.
            for (listItem in selectedADLAssessmentList!!) {
                if (CommonUtils.isStringSame(listItem.questionId, adlOption.questionId)) {
                    isSelectedAdlFound = true
                    listItem.questionId = adlOption.questionId
                    listItem.questionName = adlOption.questionName
                }
            }

            // A question seen for the first time gets exactly one new entry holding its ID and
            // name.
            if (!isSelectedAdlFound) {
                fragment.history?.selectedADLAssessment?.add(
                    ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SelectedADLAssessment().also {
                        it.questionId = adlOption.questionId
                        it.questionName = adlOption.questionName
                    }
                )
            }

        }
        // This runs even when no button was found, so the group is always redrawn.
        rgAdlSelection?.invalidate()
    }
}
