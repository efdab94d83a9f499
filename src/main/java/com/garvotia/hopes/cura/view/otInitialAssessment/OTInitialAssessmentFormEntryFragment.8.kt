package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * Fragment that shows a saved OT initial assessment: one radio row per ADL question, plus long-
 * and short-term goal lists.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener  {

    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    /**
     * Holds one entry per selected option from the history. Later binds add to it without clearing
     * it.
     */
    private var selectedADLAnswersList : ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>? = arrayListOf()
    
    private fun bindADLQuestionsHistory() {
        // With no history or no ADL questions, this returns before clearing, so any earlier rows
        // stay on screen.
        if (history == null || history!!.selectedADLAssessment == null || history!!.selectedADLAssessment!!.size <= 0)
            return

        // Clears earlier rows so a rebind does not stack duplicate questions.
        view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()
        for(queOptAnsItem in history!!.selectedADLAssessment!!)
        {
            // Inflating with a null parent drops the item root's layout params, so addView gives
            // the row LinearLayout defaults.
            val adlRowView : View = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button,null)
            val txtQuestion  : TextView = adlRowView.findViewById(R.id.tv_question)
            txtQuestion.text = CommonFunctions.convertToString(queOptAnsItem.questionName)
            txtQuestion.id = queOptAnsItem.questionId.toInt()

            val rgQuestion  : RadioGroup = adlRowView.findViewById(R.id.rg_adl_selection)

            val rbOptNeedAssist  : RadioButton = adlRowView.findViewById(R.id.rb1)
            // Each question needs at least five options, mapped in order to rb1..rb5. Fewer throws
            // IndexOutOfBoundsException, and extra options get no button. The id is set before
            // isChecked so the group's checked id becomes the option ID. Option IDs must differ
            // within a row.
            rbOptNeedAssist.id = queOptAnsItem.options[0].optionID.toInt()
            rbOptNeedAssist.text = queOptAnsItem.options[0].optionName
            rbOptNeedAssist.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[0].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[0].IsSelected)) {rbOptNeedAssist.isChecked = true}

            val rbOptNeedExtensive  : RadioButton = adlRowView.findViewById(R.id.rb2)
            rbOptNeedExtensive.id = queOptAnsItem.options[1].optionID.toInt()
            rbOptNeedExtensive.text = queOptAnsItem.options[1].optionName
            rbOptNeedExtensive.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[1].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[1].IsSelected)) {rbOptNeedExtensive.isChecked = true}

            val rbOptNeedModerate : RadioButton = adlRowView.findViewById(R.id.rb3)
            rbOptNeedModerate.id = queOptAnsItem.options[2].optionID.toInt()
            rbOptNeedModerate.text = queOptAnsItem.options[2].optionName
            rbOptNeedModerate.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[2].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[2].IsSelected)) {rbOptNeedModerate.isChecked = true}

            val rbOptNeedMinimal : RadioButton = adlRowView.findViewById(R.id.rb4)
            rbOptNeedMinimal.id = queOptAnsItem.options[3].optionID.toInt()
            rbOptNeedMinimal.text = queOptAnsItem.options[3].optionName
            rbOptNeedMinimal.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[3].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[3].IsSelected)) {rbOptNeedMinimal.isChecked = true}

            val rbOptNeedIndependent : RadioButton = adlRowView.findViewById(R.id.rb5)
            rbOptNeedIndependent.id = queOptAnsItem.options[4].optionID.toInt()
            rbOptNeedIndependent.text = queOptAnsItem.options[4].optionName
            rbOptNeedIndependent.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[4].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[4].IsSelected)) {rbOptNeedIndependent.isChecked = true}

            //Populate data to model
            for(optAnsItem in queOptAnsItem.options)
            {
                // Every selected option is recorded. If several are flagged, the list holds
                // several entries for one question, but the group shows only the last one checked.
                if (CommonFunctions.isTrue(optAnsItem.IsSelected)) {
                    selectedADLAnswersList!!.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(
                        queOptAnsItem.questionId, queOptAnsItem.questionName, optAnsItem.optionID))
                }
            }

            //Add to base ui
            view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(adlRowView)
        }
    }

    private fun bindHistoryLongTermGoals() {
        // Unlike the ADL bind, this dereferences history directly, so it must be set before this
        // runs.
        if (history!!.longTermGoals == null || history!!.longTermGoals!!.size <= 0)
            return

        for(item in history!!.longTermGoals!!)
        {
            val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)
            // Rows are appended to whatever the container already holds.
            this.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(view)

            val textView1: TextView = view.findViewById(R.id.textView1)
            val textView2: TextView = view.findViewById(R.id.textView2)

            textView1.text = CommonFunctions.convertToString(item.longTermGoal)
            textView2.text = CommonFunctions.convertToString(item.longTermPlan)
        }
    }

    private fun bindHistoryShortTermGoals() {
        // History must be non-null here. Rows are appended without clearing the container.
        if (history!!.shortTermGoals == null || history!!.shortTermGoals!!.size <= 0)
            return

        for(item in history!!.shortTermGoals!!)
        {
            val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)
            this.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(view)

            val textView1: TextView = view.findViewById(R.id.textView1)
            val textView2: TextView = view.findViewById(R.id.textView2)

            textView1.text = CommonFunctions.convertToString(item.shortTermGoal)
            textView2.text = CommonFunctions.convertToString(item.shortTermPlan)
        }
    }

}
