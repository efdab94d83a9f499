/*
 * Builds radio buttons for the assessment form and reads back ADL history. The two builders clear
 * a RadioGroup and fill it with one inflated button per option. Each button uses the numeric
 * option ID as its view ID and stores the ID string under tag_id, which the checked listeners read
 * back. getLatestADLAssessmentHistory and isContain are lookups by ID string over the history and
 * options lists.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.content.Context
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup

import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

object OTInitialAssessmentFormHelper {
    //region Options Type radio button
    fun buildRadioButton(ctx: Context, options: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>?, radioGroup: RadioGroup?, selectedID: String?) {
        // Clearing first lets the group be rebuilt on each call without duplicate buttons.
        radioGroup?.removeAllViews()
        options?.let {
            it.forEach { option ->
                val temp = LayoutInflater.from(ctx).inflate(R.layout.item_radio_button, null)
                val newRadioButton = temp.findViewById<RadioButton>(R.id.radioButton)
                with(newRadioButton) {
                    // The ID must parse as an integer, or toInt throws NumberFormatException; this
                    // value is the checkedId the listeners receive.
                    id = option.optionID.toInt()
                    text = option.optionName
                    setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                    setPadding(10, 10, 10, 10)
                    isChecked = CommonUtils.isStringSame(option.optionID, selectedID)
                }

                // A button added while already checked becomes the group's checked one, so if
                // several options matched selectedID, the last one wins.
                radioGroup?.addView(newRadioButton)
            }
        }
    }

    /**
     * Sorts the matching question's options in place and returns the first. An empty options list
     * gives null.
     */
    fun getLatestADLAssessmentHistory(optionID: String?, list: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SelectedADLAssessment>?): ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions? {
        if (list != null) {
            for (listItem in list) {
                if (CommonUtils.isStringSame(optionID, listItem.questionId)) {
                    // A matching entry with null options is skipped, and the search continues with
                    // later entries.
                    listItem.options?.let { options ->
                        Collections.sort(options, SortHelperKotlin.ADLAssessmentHistorySort1())
                        return options.firstOrNull()
                    }
                }
            }
        }
        return null
    }

    fun isContain(optionID: String?, selectedList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>?): Boolean {
        if (selectedList != null) {
            for (listItem in selectedList) {
                // Returns on the first match; a null list gives false.
                if (CommonUtils.isStringSame(listItem.optionID, optionID)) {
                    return true
                }
            }
        }
        return false
    }
    //endregion

    //region ADLOptions Type radio button
    fun buildADLAssessmentRadioButton(ctx: Context, options: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions>?, radioGroup: RadioGroup?, selectedID: String?) {
        radioGroup?.removeAllViews()
        options?.let {it->
            it.forEach { option ->
                val temp = LayoutInflater.from(ctx).inflate(R.layout.item_radio_button, null)
                val newRadioButton = temp.findViewById<RadioButton>(R.id.radioButton)
                with(newRadioButton) {
                    id = option.optionID.toInt()
                    text = option.optionName
                    isChecked = CommonUtils.isStringSame(option.optionID,selectedID)
                    setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                    setPadding(10, 10, 10, 10)
                    // Width 0 with weight 1 gives each button an equal share of a horizontal
                    // group.
                    layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f)
                }

                radioGroup?.addView(newRadioButton)
            }
        }
    }
    //endregion
}
