/*
 * Records the option picked in one ADL question's radio group into the fragment's
 * selectedADLAnswersList. It then prunes that list so each question ID appears once.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.RadioButton
import android.widget.RadioGroup

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm

internal class ADLQuestionCheckedListener(
    private val question: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList,
    private val fragment: OTInitialAssessmentFormEntryFragment
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // A cleared group reports checkedId -1, for which findViewById gives null, so nothing is
        // recorded.
        val checkedRadioButton = group.findViewById<RadioButton>(checkedId)
        checkedRadioButton?.let {
            // The tag holds the option ID string that the helper's radio builders store under
            // tag_id.
            val selectedID = checkedRadioButton.getTag(R.string.tag_id) as String?
            fragment.selectedADLAnswersList!!.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(question.questionId, question.questionName, selectedID))

            // Keep only the latest answer for each question
            val list = fragment.selectedADLAnswersList!!
            // An earlier entry that shares its ID with a later one is removed; for example, [A1,
            // B, A2] drops A1 at i=0, j=2 and ends as [B, A2].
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
