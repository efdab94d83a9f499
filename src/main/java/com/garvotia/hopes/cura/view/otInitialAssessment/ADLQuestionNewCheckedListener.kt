/*
 * Stores a picked ADL option directly in the fragment's history.selectedADLAssessment rather than
 * in the answers list. It wraps the checked button's ID and label in a new ADLOptions marked
 * IsSelected "true". It then either overwrites the options of the entry whose questionId matches
 * adlOption or appends a new entry. Afterwards, the radio group is asked to redraw.
 */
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
            // The chosen option is kept as the entry's only option, the answer that
            // getLatestADLAssessmentHistory reads back for this question.
            val chosenOption = ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions().also {
                it.optionID = radioID
                it.optionName = checkedRadioButton.text.toString()
                it.IsSelected = "true"
            }
            // Creates the list on first use; when history itself is null, nothing is created and
            // the !! below throws, so history must be set before any pick.
            if (fragment.history?.selectedADLAssessment == null)
                fragment.history?.selectedADLAssessment = arrayListOf()
            var isSelectedAdlFound = false
            val selectedADLAssessmentList = fragment.history?.selectedADLAssessment

            // Every entry with a matching ID is overwritten, not just the first, and its earlier
            // options are replaced rather than merged.
            for (listItem in selectedADLAssessmentList!!) {
                if (CommonUtils.isStringSame(listItem.questionId, adlOption.questionId)) {
                    isSelectedAdlFound = true
                    listItem.questionId = adlOption.questionId
                    listItem.questionName = adlOption.questionName
                    listItem.options = arrayListOf(chosenOption)
                }
            }

            // A question seen for the first time gets exactly one new entry holding its ID, name
            // and chosen option.
            if (!isSelectedAdlFound) {
                fragment.history?.selectedADLAssessment?.add(
                    ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SelectedADLAssessment().also {
                        it.questionId = adlOption.questionId
                        it.questionName = adlOption.questionName
                        it.options = arrayListOf(chosenOption)
                    }
                )
            }

        }
        // Runs even when no button is checked.
        rgAdlSelection?.invalidate()
    }
}
