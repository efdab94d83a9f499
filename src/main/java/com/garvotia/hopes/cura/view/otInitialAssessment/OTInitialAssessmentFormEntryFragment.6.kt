package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.Options
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

class OTInitialAssessmentFormEntryFragment : MobiFragment(), DialogAddShortTermGoal.DialogAddShortTermGoalListener, DialogAddLongTermGoal.DialogAddLongTermGoalListener{



    private var getOrientationLists = ArrayList<Options>()
    private var getAttentionConcentrationSpanArrayList = ArrayList<Options>()

    private var selectedOrientation = ArrayList<Options>()
    var selectedAttentionConcentrationSpan = ArrayList<Options>()
    private var draft: GetOTInitialAssessmentFormHistory? = null
    private var history: GetOTInitialAssessmentFormHistory? = null
    lateinit var rg_attention_span: RadioGroup

    private fun bindAttentionSpanRadioButton() {
        // Clearing first lets a rebind replace the buttons instead of appending duplicates.
        rg_attention_span.removeAllViews()
        for (arrayList in getAttentionConcentrationSpanArrayList) {
            val inflater =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
            val radioButton = inflater.findViewById<RadioButton>(R.id.radioButton)
            // The view id is the numeric option id, so checkedId in the group listener maps back
            // to an option. toInt() throws if optionID is not numeric.
            radioButton.setId(arrayList.optionID.toInt())
            radioButton.setText(arrayList.optionName)
            radioButton.setTag(R.string.tag_id, CommonUtils.convertString(arrayList.optionID))
            if (null != history) {
                if (null != history!!.selectedAttentionConcentrationSpan) {
                    if (history!!.selectedAttentionConcentrationSpan.size > 0) {
                        for (item in history!!.selectedAttentionConcentrationSpan) {
                            if (CommonUtils.isStringSame(item.optionID, arrayList.optionID)) {
                                radioButton.isChecked = true
                            }
                        }
                    }
                }
            }
            // Draft runs after history, so the draft's choice wins. Only the draft also fills
            // selectedAttentionConcentrationSpan, because the listener is attached later and never
            // sees these programmatic checks.
            if (null != draft) {
                if (null != draft!!.selectedAttentionConcentrationSpan) {
                    if (draft!!.selectedAttentionConcentrationSpan.size > 0) {
                        for (item in draft!!.selectedAttentionConcentrationSpan) {
                            if (CommonUtils.isStringSame(item.optionID, arrayList.optionID)) {
                                radioButton.isChecked = true
                                // Clearing first keeps at most one entry, matching the single
                                // choice of a RadioGroup.
                                selectedAttentionConcentrationSpan.clear()
                                selectedAttentionConcentrationSpan.add(
                                    0, Options(
                                        CommonUtils.convertString(item.optionID),
                                        radioButton.text.toString()
                                    )
                                )
                            }
                        }
                    }
                }
            }
            rg_attention_span.addView(inflater)
        }
        // This is attached after all buttons are added and pre-checked, so the initial checks
        // above do not reach it. A button checked only from history is therefore not in
        // selectedAttentionConcentrationSpan until the user picks again.
        rg_attention_span.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            // findViewById returns null when checkedId is -1, as after clearCheck().
            if (radioButton != null) {
                val selectedId = radioButton.getTag(R.string.tag_id) as String?
                selectedAttentionConcentrationSpan.clear()
                selectedAttentionConcentrationSpan.add(
                    0,
                    Options(CommonUtils.convertString(selectedId), radioButton.text.toString())
                )
            }
        }
    }

    private fun bindOrientationCheckBoxes() {
        for (arrayList in getOrientationLists) {
            val inflater =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_check_box, null)
            // view!! throws if called before the fragment's view exists or after it is destroyed.
            view!!.findViewById<LinearLayout>(R.id.ll_orientation).addView(inflater)
            val checkBox = inflater.findViewById<CheckBox>(R.id.checkBox)
            checkBox.setId(arrayList.optionID.toInt())
            checkBox.setTag(R.string.tag_id, CommonUtils.convertString(arrayList.optionID))
            checkBox.text = CommonFunctions.convertToString(arrayList.optionName)
            // A width of 0 with weight 1 gives every checkbox an equal share of the row.
            val layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            )
            checkBox.setLayoutParams(layoutParams)
            if (null != history) {
                if (null != history!!.selectedOrientation) {
                    if (history!!.selectedOrientation.size > 0) {
                        for (item in history!!.selectedOrientation) {
                            if (CommonUtils.isStringSame(item.optionID, arrayList.optionID)) {
                                checkBox.isChecked = true
                            }
                        }
                    }
                }
            }
            if (null != draft) {
                if (null != draft!!.selectedOrientation) {
                    if (draft!!.selectedOrientation.size > 0) {
                        for (item in draft!!.selectedOrientation) {
                            if (CommonUtils.isStringSame(item.optionID, arrayList.optionID)) {
                                checkBox.isChecked = true
                                if (checkBox.isChecked) {
                                    selectedOrientation.add(arrayList)
                                } else {
                                    selectedOrientation.remove(arrayList)
                                }
                            }
                        }
                    }
                }
            }
            // This is set after the pre-checks, so draft items are not added twice. Boxes checked
            // only from history stay out of selectedOrientation, and unchecking one leaves the
            // list unchanged.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedOrientation.add(arrayList)
                } else {
                    selectedOrientation.remove(arrayList)
                }
            }
        }
    }

}
