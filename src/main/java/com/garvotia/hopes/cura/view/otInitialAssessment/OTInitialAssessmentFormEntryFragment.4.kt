package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

class OTInitialAssessmentFormEntryFragment : MobiFragment(),
        DialogAddShortTermGoal.DialogAddShortTermGoalListener,
        DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory?=null
    private var AssessmentFormADLLists: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList> = arrayListOf()

    private fun bindAssessmentDateLayout() {
        val imgAssessmentDate = requireView().findViewById<ImageView>(R.id.imgAssessmentDate)
        imgAssessmentDate.setOnClickListener(AssessmentDateClickListener(this))
    }

    /**
     * ADL rows are built last, after the orientation, attention and comprehension controls.
     */
    private fun bindData() {
        bindOrientationCheckBoxes()
        bindAttentionSpanRadioButton()
        bindComprehensionRadioGroup()
        bindADLQuestions()
    }

    private fun bindADLQuestionsNew() {
        if(AssessmentFormADLLists != null && AssessmentFormADLLists!!.size > 0){

            AssessmentFormADLLists.forEach {
                val view : View = layoutInflater.inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                // If dynamicLayoutDegree is not found, the row is inflated but never attached.
                val rootView = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)
                rootView?.addView(view)

                val questionText =
                        view.findViewById<TextView>(R.id.tv_question)
                val rgADLSelection = view.findViewById<RadioGroup>(R.id.rg_adl_selection)

                //Bind question
                val existingOptn = OTInitialAssessmentFormHelper.getLatestADLAssessmentHistory(
                    it.questionId,history!!.selectedADLAssessment!!
                )

                // Falls back to an empty option ID when no earlier answer exists for this
                // question.
                val optnID = existingOptn?.optionID ?: ""

                questionText.text = CommonFunctions.convertToString(it.questionName)
                questionText.id = it.questionId.toInt()

                OTInitialAssessmentFormHelper.buildADLAssessmentRadioButton(requireContext(),
                    it.options,rgADLSelection,
                    optnID
                )

                rgADLSelection.setOnCheckedChangeListener(
                    ADLQuestionsCheckedListener(
                        it,
                        rgADLSelection,
                        this
                    )
                )
            }
        }
    }

    private fun bindADLQuestions() {
        // An empty list adds no rows.
        if(AssessmentFormADLLists != null && AssessmentFormADLLists!!.size > 0){
            AssessmentFormADLLists.forEach {
                val view : View = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val questionText =
                        view.findViewById<TextView>(R.id.tv_question)
                questionText.text = CommonFunctions.convertToString(it.questionName)
                // The question label's view ID is set to the question ID.
                questionText.id = it.questionId.toInt()

                val rgADLSelection = view.findViewById<RadioGroup>(R.id.rg_adl_selection)
                val rb1 = view.findViewById<RadioButton>(R.id.rb1)
                // Each question needs at least five options with numeric option IDs. Fewer options
                // throws an index error, a non-numeric ID throws on toInt(), and options after the
                // fifth get no button.
                rb1.id = it.options[0].optionID.toInt()
                rb1.text = it.options[0].optionName
                // The option ID is also kept as a string tag on the button.
                rb1.setTag(R.string.tag_id, CommonUtils.convertString(it.options[0].optionID))

                val rb2 = view.findViewById<RadioButton>(R.id.rb2)
                rb2.id = it.options[1].optionID.toInt()
                rb2.text = it.options[1].optionName
                rb2.setTag(R.string.tag_id, CommonUtils.convertString(it.options[1].optionID))

                val rb3 = view.findViewById<RadioButton>(R.id.rb3)
                rb3.id = it.options[2].optionID.toInt()
                rb3.text = it.options[2].optionName
                rb3.setTag(R.string.tag_id, CommonUtils.convertString(it.options[2].optionID))

                val rb4 = view.findViewById<RadioButton>(R.id.rb4)
                rb4.id = it.options[3].optionID.toInt()
                rb4.text = it.options[3].optionName
                rb4.setTag(R.string.tag_id, CommonUtils.convertString(it.options[3].optionID))

                val rb5 = view.findViewById<RadioButton>(R.id.rb5)
                rb5.id = it.options[4].optionID.toInt()
                rb5.text = it.options[4].optionName
                rb5.setTag(R.string.tag_id, CommonUtils.convertString(it.options[4].optionID))


                // Rows are appended in list order, one inflated row per question.
                val llAdlAssessment = requireView().findViewById<LinearLayout>(R.id.ll_adl_assessment)
                llAdlAssessment.addView(view)

                // The listener gets the question, so each selection is tied to its own question.
                rgADLSelection.setOnCheckedChangeListener(ADLQuestionCheckedListener(it,this))
            }
        }
    }

}
