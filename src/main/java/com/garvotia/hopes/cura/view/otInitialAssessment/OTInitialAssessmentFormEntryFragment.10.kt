package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm.SelectedADLAssessment
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    companion object {
        var TAG = "OTInitialAssessmentFormEntryFragment"
    }

    /**
     * bindADLQuestionsDraft does nothing while this is null. The two goal binders dereference it
     * with !! and require it set.
     */
    private var draft: GetOTInitialAssessmentFormHistory? = null

    /**
     * Holds the chosen option id per question as a string, from draft flags or from checkedId.
     */
    private var selectedADLAnswersList = ArrayList<SelectedADLAssessment>()

    private var shortTermGoalsList = ArrayList<ShortTermGoal>()
    private var longTermGoalsList = ArrayList<LongTermGoal>()

    private fun handlePermission() {
    }

    override fun onAddShortTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        shortTermGoalsList.add(
            ShortTermGoal(
                shortTermGoal,
                treatmentPlan, CommonFunctions.convertToString(0)
            )
        )
        // Redraws every short-term row, not just the new one.
        bindAddedShortTermGoalList()
    }

    private fun bindAddedShortTermGoalList() {
        // An empty list leaves the container untouched. Otherwise the whole container is rebuilt
        // from the list, so rows always mirror shortTermGoalsList in order.
        if (shortTermGoalsList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).removeAllViews()
            for (item in shortTermGoalsList) {
                // Inflating with a null parent ignores the item root's layout params. The row
                // takes LinearLayout defaults when added.
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.shortTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.shortTermPlan)
            }
        }
    }

    override fun onAddLongTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        longTermGoalsList.add(
            LongTermGoal(
                shortTermGoal,
                treatmentPlan, CommonFunctions.convertToString(0)
            )
        )
        // Redraws every long-term row, not just the new one.
        bindAddedLongTermGoalList()
    }

    private fun bindAddedLongTermGoalList() {
        // Same rebuild rule as the short-term list: the views are redrawn from longTermGoalsList,
        // and an empty list changes nothing.
        if (longTermGoalsList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).removeAllViews()
            for (item in longTermGoalsList) {
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.longTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.longTermPlan)
            }
        }
    }


    /**
     * Appends rows without clearing the container and copies each draft goal into
     * longTermGoalsList. Later adds then redraw draft and new goals together.
     */
    private fun bindDraftLongTermGoals() {
        if (draft!!.longTermGoals != null && draft!!.longTermGoals.size > 0) {
            draft!!.longTermGoals?.forEach { item ->
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.longTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.longTermPlan)
                // After this, the draft's goals are part of the list that onAddLongTermGoal
                // redraws.
                longTermGoalsList.add(item)
            }
        }
    }

    /**
     * Requires draft non-null and the fragment view created. Rows are appended, not replaced.
     */
    private fun bindDraftShortTermGoals() {
        if (draft!!.shortTermGoals != null && draft!!.shortTermGoals.size > 0) {
            draft!!.shortTermGoals?.forEach { item ->
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.shortTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.shortTermPlan)
                // After this, the draft's goals are part of the list that onAddShortTermGoal
                // redraws.
                shortTermGoalsList.add(item)
            }
        }
    }

    private fun bindADLQuestionsDraft() {
        if ((draft != null)) {
            if (draft!!.selectedADLAssessment != null && draft!!.selectedADLAssessment.size > 0) {
                // Clear earlier rows first so a second bind does not stack duplicate questions.
                view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()
                draft!!.selectedADLAssessment.forEach { item ->
                    val itemView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                    val textView: TextView = itemView.findViewById(R.id.tv_question)
                    textView.text =
                        CommonFunctions.convertToString(item.questionName)
                    // The question text view takes the question id as its view id. The id must be
                    // numeric for toInt().
                    textView.id = item.questionId.toInt()
                    val rgAdlSelection: RadioGroup = itemView.findViewById(R.id.rg_adl_selection)

                    // Each radio button takes its option id as view id
                    val rb1: RadioButton = itemView.findViewById(R.id.rb1)
                    // Options are read by fixed index 0 to 4, so every question needs at least
                    // five options. An option id that is not numeric makes toInt() throw.
                    rb1.id = item.options[0].optionID.toInt()
                    rb1.text = item.options[0].optionName
                    rb1.setTag(R.string.tag_id, CommonUtils.convertString(item.options[0].optionID))
                    if (CommonFunctions.isTrue(item.options[0].IsSelected)) {
                        rb1.isChecked = true
                    }

                    val rb2: RadioButton = itemView.findViewById(R.id.rb2)
                    rb2.id = item.options[1].optionID.toInt()
                    rb2.text = item.options[1].optionName
                    rb2.setTag(R.string.tag_id, CommonUtils.convertString(item.options[1].optionID))
                    if (CommonFunctions.isTrue(item.options[1].IsSelected)) {
                        rb2.isChecked = true
                    }

                    val rb3: RadioButton = itemView.findViewById(R.id.rb3)
                    rb3.id = item.options[2].optionID.toInt()

                    rb3.text = item.options[2].optionName
                    rb3.setTag(R.string.tag_id, CommonUtils.convertString(item.options[2].optionID))
                    if (CommonFunctions.isTrue(item.options[2].IsSelected)) {
                        rb3.isChecked = true
                    }
                    val rb4: RadioButton = itemView.findViewById(R.id.rb4)
                    rb4.id = item.options[3].optionID.toInt()
                    rb4.text = item.options[3].optionName
                    rb4.setTag(R.string.tag_id, CommonUtils.convertString(item.options[3].optionID))
                    if (CommonFunctions.isTrue(item.options[3].IsSelected)) {
                        rb4.isChecked = true
                    }
                    val rb5: RadioButton = itemView.findViewById(R.id.rb5)
                    rb5.id = item.options[4].optionID.toInt()
                    rb5.text = item.options[4].optionName
                    rb5.setTag(R.string.tag_id, CommonUtils.convertString(item.options[4].optionID))
                    if (CommonFunctions.isTrue(item.options[4].IsSelected)) {
                        rb5.isChecked = true
                    }
                    // Preload answers from the draft's selected flags. The change listener is
                    // attached after the initial isChecked calls, so those calls add nothing here,
                    // and this loop is the only source for preselected options.
                    item.options.forEach { option ->
                        if (CommonFunctions.isTrue(option.IsSelected)) {
                            selectedADLAnswersList.add(
                                SelectedADLAssessment(
                                    item.questionId,
                                    item.questionName,
                                    option.optionID
                                )
                            )
                        }
                    }
                    // The checked id is the chosen option id; keep one answer per question
                    rgAdlSelection.setOnCheckedChangeListener { _, checkedId ->
                        selectedADLAnswersList.removeAll { it.questionId == item.questionId }
                        // After removeAll, this list holds exactly one entry per question whose
                        // selection changed, whatever the draft held before.
                        selectedADLAnswersList.add(
                            SelectedADLAssessment(
                                item.questionId,
                                item.questionName,
                                checkedId.toString()
                            )
                        )
                    }
                    view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(itemView)
                }
            }
        }
    }


}
