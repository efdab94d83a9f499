/*
 * Builds Android form controls (spinners, radio groups and rows of check boxes) from lists of
 * Options, and marks the entries whose optionID matches a saved selection using
 * CommonUtils.isStringSame. Spinners and radio groups preselect a single ID. Check box rows
 * preselect by membership in a list through isContain, then keep each option's Selected flag in
 * step with its box. The caller later reads those choices with getSelectedOptionsList over the
 * same options list. The radio and check box builders clear their container first, so rebuilding
 * replaces the old controls rather than appending to them.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList.Options
import com.garvotia.hopes.cura.utils.CommonUtils

object FormHelper {
    /**
     * Position 0 is always the localized select prompt, so option i sits at position i + 1. For
     * example, with options A, B, C and selectedID matching B, selectedPosition becomes 2. If
     * nothing matches, or options is null, the prompt stays selected. If several options share the
     * ID, the last match wins because the loop keeps overwriting.
     */
    fun buildSpinner(ctx: Context, options: ArrayList<Options>?, spinner: Spinner, selectedID: String?) {
        var selectedPosition = 0
        val arr: MutableList<String> = java.util.ArrayList<String>()
        arr.add(ctx.getString(R.string.select))
        if (options != null) {
            for (i in options.indices) {
                arr.add(CommonUtils.convertString(options[i].optionName))
                if (CommonUtils.isStringSame(options[i].optionID, selectedID)) {
                    selectedPosition = i + 1
                }
            }
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(ctx, R.layout.spinner_item_small, arr.toTypedArray())
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinner.setAdapter(adapter)
        // The selection is applied after setAdapter because the position indexes into the
        // adapter's items.
        spinner.setSelection(selectedPosition)
    }

    /**
     * Each button's view id is the option ID parsed as an integer, so the group's checked id
     * equals the option ID. optionID must therefore be non-null and numeric, or the !! or toInt
     * call throws.
     */
    fun buildRadioButton(ctx: Context, options: ArrayList<Options>?, radioGroup: RadioGroup?, selectedID: String?) {
        if (radioGroup != null) radioGroup.removeAllViews()
        if (options != null) {
            for (option: Options in options) {
                val view: View = LayoutInflater.from(ctx).inflate(R.layout.item_radio_button, null)
                val radioButton: RadioButton = view.findViewById(R.id.radioButton)
                radioButton.id = option.optionID!!.toInt()
                radioButton.setText(option.optionName)
                radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                radioButton.setPadding(10, 10, 10, 10)
                radioButton.isChecked = CommonUtils.isStringSame(option.optionID, selectedID)
                if (radioGroup != null) radioGroup.addView(radioButton)
            }
        }
    }

    /**
     * Unlike buildRadioButton, the buttons are created in code without setting their ids, so the
     * option ID is reached only through the tag. Width 0 with weight 1 makes the buttons share a
     * horizontal group's width equally.
     */
    fun buildADLAssessmentRadioButton(ctx: Context, options: ArrayList<Options>?, radioGroup: RadioGroup?, selectedID: String?) {
        if (radioGroup != null) radioGroup.removeAllViews()
        if (options != null) {
            for (option: Options in options) {
                val radioButton: RadioButton = RadioButton(ctx)
                radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                radioButton.setPadding(10, 10, 10, 10)
                radioButton.setText(option.optionName)
                radioButton.isChecked = CommonUtils.isStringSame(option.optionID, selectedID)
                radioButton.setLayoutParams(RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f))
                if (radioGroup != null) radioGroup.addView(radioButton)
            }
        }
    }

    // Lays the options out as rows of up to four check boxes.
    fun bindCheckBox(layoutInflater: LayoutInflater, options: ArrayList<Options>?, checkBoxLayout: LinearLayout?, selectedList: ArrayList<Options>?) {
        // i advances once per filled box, and the outer loop adds a new row until i reaches the
        // size. For example, 6 options give two rows, and the second row shows two boxes. Rows are
        // still inflated and Selected still set when checkBoxLayout is null.
        if (checkBoxLayout != null) checkBoxLayout.removeAllViews()
        if (options != null) {
            val length: Int = options.size
            var i = 0
            while (i < length) {
                val view: View = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_checkbox, null)
                if (checkBoxLayout != null) checkBoxLayout.addView(view)
                val checkBox1: CheckBox = view.findViewById(R.id.chk1)
                val checkBox2: CheckBox = view.findViewById(R.id.chk2)
                val checkBox3: CheckBox = view.findViewById(R.id.chk3)
                val checkBox4: CheckBox = view.findViewById(R.id.chk4)
                // All four boxes start hidden because the last row may be only partly filled.
                // INVISIBLE still keeps the space, so the columns stay aligned.
                checkBox1.visibility = View.INVISIBLE
                checkBox2.visibility = View.INVISIBLE
                checkBox3.visibility = View.INVISIBLE
                checkBox4.visibility = View.INVISIBLE
                if (options.size > i) {
                    checkBox1.visibility = View.VISIBLE
                    checkBox1.setText(CommonUtils.convertString(options[i].optionName))
                    checkBox1.isChecked = isContain(options[i].optionID, selectedList)
                    // Selected is seeded from the saved list, so getSelectedOptionsList includes
                    // preselected items even if the user never touches them.
                    options[i].Selected = checkBox1.isChecked
                    checkBox1.setTag(R.string.tag_id, i)
                    // The listener is attached after isChecked is set, so the initial state does
                    // not fire it. That is why Selected is assigned directly just above.
                    checkBox1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            // The tag holds the option's index, and the listener writes the flag
                            // into the caller's options list in place.
                            val pos = checkBox1.getTag(R.string.tag_id) as Int
                            options[pos].Selected = isChecked
                        }
                    })
                    i++
                }
                if (options.size > i) {
                    checkBox2.visibility = View.VISIBLE
                    checkBox2.setText(CommonUtils.convertString(options[i].optionName))
                    checkBox2.isChecked = isContain(options[i].optionID, selectedList)
                    options[i].Selected = checkBox2.isChecked
                    checkBox2.setTag(R.string.tag_id, i)
                    checkBox2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            val pos = checkBox2.getTag(R.string.tag_id) as Int
                            options[pos].Selected = isChecked
                        }
                    })
                    i++
                }
                if (options.size > i) {
                    checkBox3.visibility = View.VISIBLE
                    checkBox3.setText(CommonUtils.convertString(options[i].optionName))
                    checkBox3.isChecked = isContain(options[i].optionID, selectedList)
                    options[i].Selected = checkBox3.isChecked
                    checkBox3.setTag(R.string.tag_id, i)
                    checkBox3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            val pos = checkBox3.getTag(R.string.tag_id) as Int
                            options[pos].Selected = isChecked
                        }
                    })
                    i++
                }
                if (options.size > i) {
                    checkBox4.visibility = View.VISIBLE
                    checkBox4.setText(CommonUtils.convertString(options[i].optionName))
                    checkBox4.isChecked = isContain(options[i].optionID, selectedList)
                    options[i].Selected = checkBox4.isChecked
                    checkBox4.setTag(R.string.tag_id, i)
                    checkBox4.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            val pos = checkBox4.getTag(R.string.tag_id) as Int
                            options[pos].Selected = isChecked
                        }
                    })
                    i++
                }
            }
        }
    }

    /**
     * This is a linear scan comparing IDs with isStringSame. A null or empty selectedList gives
     * false.
     */
    fun isContain(optionID: String?, selectedList: ArrayList<Options>?): Boolean {
        if (selectedList != null) {
            for (option: Options in selectedList) {
                if (CommonUtils.isStringSame(option.optionID, optionID)) return true
            }
        }
        return false
    }

    /**
     * Returns a new list, in the original order, holding the same Options objects whose Selected
     * flag is true. Null input yields an empty list, never null.
     */
    fun getSelectedOptionsList(list: ArrayList<Options>?): ArrayList<Options> {
        val outList: ArrayList<Options> = ArrayList<Options>()
        if (list != null) {
            for (option: Options in list) {
                if (option.Selected) outList.add(option)
            }
        }
        return outList
    }
}
