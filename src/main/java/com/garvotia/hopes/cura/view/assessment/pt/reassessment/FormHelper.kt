/*
 * Fills reassessment form widgets from option lists and keeps an editable list of strings in step
 * with the rows shown in a layout. Spinners and radio groups are built from response options, and
 * the entry whose ID matches a saved ID is preselected. For text lists, bindTextList draws one row
 * per string through buildListItemTextLayout and wires an add button. Both adding and tapping a
 * row open showSaveTextDialog, whose DialogCallBack writes the accepted text back into the list
 * the caller passed in, so that list is the state the caller reads later.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils.convertInteger
import com.garvotia.hopes.cura.utils.CommonUtils.convertString
import com.garvotia.hopes.cura.utils.CommonUtils.isStringSame

import java.util.ArrayList

object FormHelper {
    fun buildSpinner(ctx: Context, options: ArrayList<ResponsePTReAssessmentForm.Option>?, spinner: Spinner, selectedID: String?) {
        val arr = ArrayList<String>()
        // The placeholder prompt sits at adapter position 0, so every option lands one slot later
        // in the adapter than in options.
        arr.add(ctx.getString(R.string.select))

        var index = 0

        if (options != null) {
            for (i in options.indices) {
                arr.add(convertString(options[i].optionName))
                if (isStringSame(options[i].optionID, selectedID))
                    // The index is shifted by one for the placeholder, so a match on options[2]
                    // selects position 3. With no match or null options, index stays 0 and the
                    // placeholder shows. If several IDs match, the last one wins.
                    index = i + 1
            }
        }

        val adapter = ArrayAdapter(ctx, R.layout.spinner_item_small, arr.toArray())
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinner.adapter = adapter

        spinner.setSelection(index)
    }

    fun buildADLAssessmentRadioButton(ctx: Context, options: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?, radioGroup: RadioGroup?, selectedID: String?) {
        // Clears earlier buttons so that repeated calls rebuild the group rather than append to
        // it.
        radioGroup?.removeAllViews()

        if (options != null) {
            for (option in options) {
                val radioButton = RadioButton(ctx)
                // The ID and name are stored as view tags keyed by string resource IDs, so they
                // can be read back from whichever button is checked.
                radioButton.setTag(R.string.tag_id, convertString(option.optionID))
                radioButton.setTag(R.string.tag_name, convertString(option.optionName))
                radioButton.setPadding(10, 10, 10, 10)

                if (isStringSame(option.optionID, selectedID))
                    radioButton.isChecked = true

                // Width 0 with weight 1 shares the row evenly among the buttons when the group
                // lays them out horizontally.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.weight = 1f
                params.gravity = Gravity.CENTER
                radioButton.layoutParams = params

                radioGroup?.addView(radioButton)
            }
        }
    }

    fun getSelectedValueOptionID(optionID: String?, list: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentList>?): String? {
        list?.let {
            for (item in list) {
                if (isStringSame(optionID, item.optionID))
                    // Returns the list's own ID value for the first match. It returns null when
                    // list is null or nothing matches.
                    return item.optionID
            }
        }

        return null
    }

    fun bindTextList(layoutInflater: LayoutInflater, dynamicLayout: LinearLayout?, addBtn: FloatingActionButton?, existingList: ArrayList<String>, title: Int) {
        dynamicLayout?.removeAllViews()

        for (i in existingList.indices) {
            buildListItemTextLayout(layoutInflater, dynamicLayout, existingList, i, title)
        }

        addBtn?.setOnClickListener {
            val context = it.context

            showSaveTextDialog(layoutInflater, context, title, null, object : DialogCallBack {
                override fun onOKClick(text: String) {
                    existingList.add(convertString(text))

                    // The new string is last in the list, so its index is size - 1. Only that one
                    // row is added rather than rebuilding the whole layout.
                    buildListItemTextLayout(layoutInflater, dynamicLayout, existingList, existingList.size - 1, title)

                    dynamicLayout?.invalidate()
                }

            })
        }
    }

    fun buildListItemTextLayout(layoutInflater: LayoutInflater, dynamicLayout: LinearLayout?, existingList: ArrayList<String>, position: Int, title: Int) {
        val itemView = layoutInflater.inflate(R.layout.item_pt_reassessment_text, null)
        // The row keeps its list position in a tag, and edits use that position to write back to
        // the matching slot. The positions stay correct while items are only appended, as in this
        // file.
        itemView.setTag(R.string.tag_id, position)

        dynamicLayout?.addView(itemView)

        val textView = itemView.findViewById<TextView>(R.id.textView1)
        textView.text = convertString(existingList[position])

        itemView.setOnClickListener {
            // Reads the position back by converting the tag through its string form.
            val index = convertInteger(it.getTag(R.string.tag_id).toString())

            val context = it.context

            showSaveTextDialog(layoutInflater, context, title, existingList[index], object : DialogCallBack {
                override fun onOKClick(text: String) {
                    // Writes into the caller's list in place, so the caller sees the edit without
                    // any return value.
                    existingList[index] = convertString(text)
                    textView.text = convertString(text)
                    itemView.invalidate()
                }
            })
        }

        dynamicLayout?.invalidate()
    }

    fun showSaveTextDialog(layoutInflater: LayoutInflater, ctx: Context, title: Int, existingText: String?, callBack: DialogCallBack?) {
        val saveDialogView = layoutInflater.inflate(R.layout.dialog_pt_reassessment_add_text, null)

        val edtText = saveDialogView.findViewById<EditText>(R.id.edtTextView)
        edtText.setText(convertString(existingText))

        val saveDialog = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setView(saveDialogView)
            .setNegativeButton(R.string.option_cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.option_save){ dialog, _ ->
                val text = convertString(edtText.text.toString())

                // Blank or whitespace-only text shows a toast and never reaches the callback, so
                // empty entries are not added to or saved into the list.
                if (!Strings.isEmptyOrWhitespace(text)) {
                    callBack?.onOKClick(text)
                    dialog.dismiss()
                } else Toast.makeText(ctx, R.string.invalid_data, Toast.LENGTH_SHORT).show()
            }
            .create()
        saveDialog.show()
    }

    /**
     * Delivers the accepted, non-blank text to whoever opened the dialog.
     */
    interface DialogCallBack {
        fun onOKClick(text: String)
    }
}
