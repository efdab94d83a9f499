/*
 * Records a pick the same way as the non-draft listener, except that the question comes from a
 * saved draft's SelectedADLAssessment entry. Its ID and name go into the fragment's
 * selectedADLAnswersList, and duplicates by question ID are then pruned.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.RadioButton
import android.widget.RadioGroup

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm

internal class ADLQuestionDraftCheckedListener(
    private val question: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SelectedADLAssessment,
    private val fragment: OTInitialAssessmentFormEntryFragment
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
        checkedRadioButton?.let {
            val selectedID = checkedRadioButton.getTag(R.string.tag_id) as String?
            fragment.selectedADLAnswersList!!.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(question.questionId, question.questionName, selectedID))

            // Keep only the latest answer for each question
            val list = fragment.selectedADLAnswersList!!
            // After removeAt(i), the j-- and j++ cancel, so j keeps its index while later entries
            // shift down; with [A1, A2], the single pass leaves [A2].
            var i = 0
            while (i < list.size) {
                var j = i + 1
                while (j < list.size) {
                    if (list[i].questionId.equals(list[j].questionId)) {
                        list.removeAt(i)
                        j--
                    }
                    j++
                }
                i++
            }

        }
    }
}
