package com.garvotia.hopes.cura.view.otInitialAssessment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.common.base.Strings
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    lateinit var btn_close: Button
    lateinit var btn_save: Button
    lateinit var btn_save_draft: Button
    lateinit var rg_attention_span : RadioGroup

    private var history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    companion object {
        private var TAG = "OTInitialAssessmentFormEntryFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rg_attention_span = view.findViewById(R.id.rg_attention_span)

        btn_save = view.findViewById(R.id.btn_save)
        btn_save_draft = view.findViewById(R.id.btn_save_draft)
        btn_close = view.findViewById(R.id.btn_close)

        // The draft button starts visible and is hidden only when a saved history record is
        // loaded.
        btn_save_draft.visibility = View.VISIBLE

        val addLongTerm: FloatingActionButton? = getView()!!.findViewById(R.id.addLongTerm)
        addLongTerm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialogAddLongTermGoal = DialogAddLongTermGoal.newInstance()
                dialogAddLongTermGoal.show(
                    requireActivity().getSupportFragmentManager(),
                    DialogAddLongTermGoal.TAG
                )
                // The listener is a static field on the dialog class, so whichever fragment opened
                // the dialog last receives the new long-term goal.
                DialogAddLongTermGoal._listener = this@OTInitialAssessmentFormEntryFragment
            }
        })
        val addShortTerm: FloatingActionButton? = getView()!!.findViewById(R.id.addShortTerm)
        addShortTerm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialogAddShortTermGoal = DialogAddShortTermGoal.newInstance()
                dialogAddShortTermGoal.show(
                    requireActivity().getSupportFragmentManager(),
                    DialogAddShortTermGoal.TAG
                )
                // Same static-listener rule as the long-term dialog: the last fragment to open it
                // gets the short-term goal callback.
                DialogAddShortTermGoal._listener = this@OTInitialAssessmentFormEntryFragment
            }
        })

        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var et_date_of_assessment = getView()!!.findViewById<EditText>(R.id.et_date_of_assessment)
                // Trimming first means a date of only whitespace is rejected with the toast
                // instead of being saved.
                if(Strings.isNullOrEmpty(et_date_of_assessment.text.toString().trim())){
                    Toast.makeText(requireContext(),"Select Date of Assessment", Toast.LENGTH_SHORT).show()
                }else{
                    saveForm(false)
                }

            }
        })

        btn_save_draft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var et_date_of_assessment = getView()!!.findViewById<EditText>(R.id.et_date_of_assessment)
                // A draft needs the assessment date just as a final save does; a date of only
                // spaces counts as empty.
                if(Strings.isNullOrEmpty(et_date_of_assessment.text.toString().trim())){
                    Toast.makeText(requireContext(),"Select Date of Assessment", Toast.LENGTH_SHORT).show()
                }else{
                    // The flag passed is true only from the draft button; the save button passes
                    // false.
                    saveForm(true)
                }
            }
        })

        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                (getLifecycleActivity()!!.onBackPressed())
            }
        })

        handlePermission()
        bindAssessmentDateLayout()
        bindData()
        // Saved history is read-only; a draft can still be saved or submitted
        if(history != null){
            bindHistoryData()
            btn_save.visibility = View.GONE
            btn_save_draft.visibility = View.GONE
        }
        // This check runs after the history block, so when both history and draft are set, the
        // draft wins and both save buttons are shown again.
        if(draft != null){
            bindDraftData()
            btn_save.visibility = View.VISIBLE
            btn_save_draft.visibility = View.VISIBLE
        }
    }

}
