package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.Options
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * Selections in history are only shown as checked. Selections in draft are also copied into
     * the selected lists.
     */
    var history: GetOTInitialAssessmentFormHistory? =
        null
    var draft: GetOTInitialAssessmentFormHistory? =
        null

    var getComprehensionArrayList = GetComprehension()
    /**
     * Each selection list holds zero or one option. Index 0 is the current choice for its group.
     */
    var selectedComprehensionConsistent = arrayListOf<Options>()
    var selectedComprehensionSimple = arrayListOf<Options>()
    var selectedComprehensionSteps = arrayListOf<Options>()

    // Builds the comprehension radio buttons and restores the selections saved in the history or draft.
    private fun bindComprehensionRadioGroup() {
        // A null or empty option list adds no buttons and no listener, so
        // selectedComprehensionConsistent keeps whatever it held.
        if (getComprehensionArrayList.comprehensionConsistent != null) {
            getComprehensionArrayList.comprehensionConsistent?.let { list ->
                if (list.size > 0) {
                    for (option in list) {
                        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
                        val rdbtngp: RadioButton = itemView.findViewById(R.id.radioButton)
                        // The option ID doubles as the view ID, so the checkedId the group reports
                        // maps back to the option. A non-numeric optionID throws
                        // NumberFormatException here.
                        rdbtngp.id = option.optionID.toInt()
                        rdbtngp.setText(option.optionName)
                        rdbtngp.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                        // Saved history only ticks the button. It leaves
                        // selectedComprehensionConsistent untouched, so nothing is recorded unless
                        // the user changes the choice.
                        history?.selectedComprehension?.comprehensionConsistent?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        rdbtngp.isChecked = true
                                    }
                                }
                            }
                        }
                        // A draft match both ticks the button and records it, so an untouched
                        // draft choice is still held in the selection list. This runs after the
                        // history check, so a draft match is recorded even when history also
                        // ticked a button.
                        draft?.selectedComprehension?.comprehensionConsistent?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        rdbtngp.isChecked = true
                                        // Clearing before adding keeps at most one entry, matching
                                        // the single choice a RadioGroup allows. If several draft
                                        // entries match, the last one wins.
                                        selectedComprehensionConsistent.clear()
                                        // The stored name comes from the button text, i.e. the
                                        // current optionName, not the name saved in the draft.
                                        selectedComprehensionConsistent.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(option_selected.optionID), rdbtngp.text.toString()))
                                    }
                                }
                            }
                        }
                        // view!! throws if this runs before the fragment's view exists or after it
                        // is destroyed.
                        view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent).addView(itemView)
                    }
                    // The listener is attached only after every button is added, so the checks
                    // restored above never reach it. That is why the draft branch fills the
                    // selection list itself.
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent).setOnCheckedChangeListener { group, checkedId -> // checkedId is the RadioButton selected
                        val rb = group.findViewById<View>(checkedId) as RadioButton?
                        if (null != rb) {
                            // The tag holds the option ID as a String, set when the button was
                            // built, and is sent back as the selected option's ID.
                            val id = rb.getTag(R.string.tag_id) as String?
                            selectedComprehensionConsistent.clear()
                            selectedComprehensionConsistent.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(id), rb.text.toString()))
                        }
                    }
                }
            }
        }

        // Same flow as the consistent group: history only ticks buttons, while a draft match also
        // fills selectedComprehensionSimple.
        if (getComprehensionArrayList.comprehensionSimple != null) {
            getComprehensionArrayList.comprehensionSimple?.let { list ->
                if (list.size > 0) {
                    for (option in list) {
                        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
                        val rdbtngp: RadioButton = itemView.findViewById(R.id.radioButton)
                        rdbtngp.id = option.optionID.toInt()
                        rdbtngp.setText(option.optionName)
                        rdbtngp.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                        history?.selectedComprehension?.comprehensionSimple?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        rdbtngp.isChecked = true
                                    }
                                }
                            }
                        }
                        draft?.selectedComprehension?.comprehensionSimple?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        rdbtngp.isChecked = true
                                        selectedComprehensionSimple.clear()
                                        selectedComprehensionSimple.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(option_selected.optionID), rdbtngp.text.toString()))
                                    }
                                }
                            }
                        }
                        view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple).addView(itemView)
                    }
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple).setOnCheckedChangeListener { group, checkedId -> // checkedId is the RadioButton selected
                        val rb = group.findViewById<View>(checkedId) as RadioButton?
                        if (null != rb) {
                            val id = rb.getTag(R.string.tag_id) as String?
                            selectedComprehensionSimple.clear()
                            selectedComprehensionSimple.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(id), rb.text.toString()))
                        }
                    }
                }
            }
        }

        // Same flow as the consistent group: history only ticks buttons, while a draft match also
        // fills selectedComprehensionSteps.
        if (getComprehensionArrayList.comprehensionSteps != null) {
            getComprehensionArrayList.comprehensionSteps?.let { list ->
                if (list.size > 0) {
                    for (option in list) {
                        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
                        val rdbtngp: RadioButton = itemView.findViewById(R.id.radioButton)
                        rdbtngp.id = option.optionID.toInt()
                        rdbtngp.setText(option.optionName)
                        rdbtngp.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                        history?.selectedComprehension?.comprehensionSteps?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        rdbtngp.isChecked = true
                                    }
                                }
                            }
                        }
                        draft?.selectedComprehension?.comprehensionSteps?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        rdbtngp.isChecked = true
                                        selectedComprehensionSteps.clear()
                                        selectedComprehensionSteps.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(option_selected.optionID), rdbtngp.text.toString()))
                                    }
                                }
                            }
                        }
                        view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps).addView(itemView)
                    }
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps).setOnCheckedChangeListener { group, checkedId -> // checkedId is the RadioButton selected
                        val rb = group.findViewById<View>(checkedId) as RadioButton?
                        if (null != rb) {
                            val id = rb.getTag(R.string.tag_id) as String?
                            selectedComprehensionSteps.clear()
                            selectedComprehensionSteps.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(id), rb.text.toString()))
                        }
                    }
                }
            }
        }
    }


}
