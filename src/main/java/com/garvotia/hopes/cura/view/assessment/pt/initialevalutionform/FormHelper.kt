/*
 * Binds the evaluation form's response model to Android views: a three-button pager, text
 * watchers, spinners, radio groups, checkbox grids and editable goal lists. Most binders clear
 * their container, build one view per option, and store each option's ID or list index as a view
 * tag under R.string.tag_id, so listeners and callers can find the model entry later. Checkbox
 * state and goal edits are written straight back into the model objects passed in, so callers read
 * results from those same lists, for example through getSelectedOptionsList. Goal rows are edited
 * through showSaveGoalDialog, whose DialogCallBack updates the model entry and that row's text
 * views. Adding a goal appends it to the list and then inflates only the one new row.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Collections

/**
 * Holds no state of its own. Every method works only on the views and model objects passed in, and
 * the listeners it installs keep references to those arguments for as long as the views hold the
 * listeners.
 */
object FormHelper {

    /**
     * Receives the whole current text of the watched field on every change, not just the edited
     * span.
     */
    public interface EditTextCallBack {
        public fun onTextChanged(s:String)
    }
    /**
     * Receives the goal and plan text from the save dialog. It is called only when at least one of
     * the two is non-blank.
     */
    public interface DialogCallBack {
        public fun onOKClick(text1:String, text2:String)
    }
    /**
     * Wires three page buttons to three page layouts. Clicking a button shows its layout, hides
     * the other two, tints that button blue and dims the others. Nothing is shown or tinted until
     * a click, so the starting page must come from the layout XML or the caller. Each handler sets
     * all three buttons and all three layouts, so the result does not depend on which page was
     * active before.
     */
    public fun bindPaging(v:View, ctx: Context) {

        var layoutPage1 = v.findViewById<LinearLayout>(R.id.layoutPage1)
        var layoutPage2 = v.findViewById<LinearLayout>(R.id.layoutPage2)
        var layoutPage3 = v.findViewById<LinearLayout>(R.id.layoutPage3)
        var page1 = v.findViewById<MaterialButton>(com.garvotia.hopes.cura.staging.R.id.page1)
        var page2 = v.findViewById<MaterialButton>(com.garvotia.hopes.cura.staging.R.id.page2)
        var page3 = v.findViewById<MaterialButton>(com.garvotia.hopes.cura.staging.R.id.page3)
        page1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                page1.backgroundTintList = ctx.resources.getColorStateList(R.color.material_blue_color)
                page2.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
                page3.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)

                layoutPage1.visibility = View.VISIBLE
                layoutPage2.visibility = View.GONE
                layoutPage3.visibility = View.GONE
            }
        })
        page2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                page1.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
                page2.backgroundTintList = ctx.resources.getColorStateList(R.color.material_blue_color)
                page3.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)

                layoutPage1.visibility = View.GONE
                layoutPage2.visibility = View.VISIBLE
                layoutPage3.visibility = View.GONE
            }
        })
        page3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                page1.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
                page2.backgroundTintList = ctx.resources.getColorStateList(R.color.material_color_button_dim)
                page3.backgroundTintList = ctx.resources.getColorStateList(R.color.material_blue_color)

                layoutPage1.visibility = View.GONE
                layoutPage2.visibility = View.GONE
                layoutPage3.visibility = View.VISIBLE
            }
        })

    }

    /**
     * Forwards text changes of edtText to callBack. A null field installs nothing, and a null
     * callback makes the watcher do nothing. The text is reread from the field and passed through
     * CommonUtils.convertString rather than taken from the s argument, so typing "ab" calls the
     * callback with "a" and then with "ab".
     */
    fun bindEditTextListener(edtText:EditText?, callBack:EditTextCallBack?) {
        if(edtText!=null) {

            edtText.addTextChangedListener(object:TextWatcher{
                override fun afterTextChanged(p0: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if(callBack!=null) {
                        var txt =CommonUtils.convertString(edtText.text.toString())
                        callBack.onTextChanged(txt)
                    }

                }
            })
        }
    }

    /**
     * Fills the spinner with a localized select prompt followed by the option names, then selects
     * the entry whose optionID equals selectedID. The prompt takes position 0, so option i sits at
     * position i+1, and any code mapping a spinner position back to options must subtract one.
     * With no match, null options or an empty list, position 0 stays selected.
     */
    public fun buildSpinner(ctx: Context, options:ArrayList<ResponsePTInitialEvaluationForm.Option>?,
                            spinner:Spinner, selectedID:String?) {

        var selected = 0
        var arr = ArrayList<Any>()
        arr.add(ctx.getString(R.string.select))
        if (options != null) {

            // If several options share selectedID, the later one wins because selected is
            // overwritten on each match. Example: options with IDs 5 and 7 and selectedID 7 give
            // entries [select, name5, name7] and selected 2.
            for (x in 0..options.size-1){
                arr.add(CommonUtils.convertString(options[x].optionName))
                if(CommonUtils.isStringSame(options[x].optionID, selectedID)) {
                    selected=x+1 //for +"Select"
                }
            }
        }


        // The adapter gets an array copied from arr, so later changes to arr or to options do not
        // show up in the spinner.
        var adp = ArrayAdapter<Any>(ctx, R.layout.spinner_item_small,arr.toArray())

        adp.setDropDownViewResource(R.layout.spinner_dropdown_item)

        spinner.adapter=adp
        spinner.setSelection(selected)
    }

    /**
     * Rebuilds the group with one labelled RadioButton per option. Each button is tagged with its
     * optionID under R.string.tag_id, so a caller can map the checked button back to an ID.
     * Checked state comes from matching optionID against selectedID and is set before the button
     * joins the group. A null group still creates the buttons but discards them, and null options
     * leave the group empty.
     */
    public fun buildRadioButton(ctx: Context, options:ArrayList<ResponsePTInitialEvaluationForm.Option>?,
                                radioGroup:RadioGroup?, selectedID:String?) {
        if (radioGroup != null) {
            radioGroup.removeAllViews()
        }


        if (options != null) {

            for (op in options) {
                var rdb = RadioButton(ctx)
                rdb.text =CommonUtils.convertString(op.optionName)
                rdb.setTag(R.string.tag_id,CommonUtils.convertString(op.optionID))
                rdb.setPadding(10,10,10,10)
                rdb.isChecked = CommonUtils.isStringSame(op.optionID, selectedID)
                if (radioGroup != null) {
                    radioGroup.addView(rdb)
                }
            }
        }
    }

    /**
     * Same as buildRadioButton except that the buttons carry no label and each gets width 0 with
     * weight 1. In a horizontal group this splits the row evenly, so five options each take a
     * fifth of the width.
     */
    public fun buildADLAssessmentRadioButton(ctx: Context, options:ArrayList<ResponsePTInitialEvaluationForm.Option>?,
                                radioGroup:RadioGroup?, selectedID:String?) {
        if (radioGroup != null) {
            radioGroup.removeAllViews()
        }


        if (options != null) {

            for (op in options) {
                var rdb = RadioButton(ctx)
                rdb.setTag(R.string.tag_id,CommonUtils.convertString(op.optionID))
                rdb.setPadding(10,10,10,10)
                rdb.isChecked = CommonUtils.isStringSame(op.optionID, selectedID)
                rdb.layoutParams = RadioGroup.LayoutParams(
                    0,
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                );
                if (radioGroup != null) {
                    radioGroup.addView(rdb)
                }
            }
        }
    }

    /**
     * Lays out options as checkboxes in inflated rows and makes the options list itself the live
     * state. Each option's selected flag is first set from whether its optionID appears in
     * selectedList, and the checkbox listener then keeps it in step. Read the result afterwards
     * with getSelectedOptionsList(options), not from selectedList.
     */
    public fun bindCheckBox(layoutInflater:LayoutInflater, options:ArrayList<ResponsePTInitialEvaluationForm.Option>?,
    checkBoxLayout: LinearLayout?, selectedList:ArrayList<ResponsePTInitialEvaluationForm.Option>?) {

        if (checkBoxLayout != null) {
            checkBoxLayout.removeAllViews()
        }

        if (options != null) {

            // each inflated row holds up to four checkboxes
            var x = 0
            // x advances only when a slot is filled, so each pass uses up to four options.
            // Example: six options give two rows, the first holding indices 0 to 3 and the second
            // holding 4 and 5 in chk1 and chk2.
            while(x<options.size) {

                var v = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_checkbox, null)
                if (checkBoxLayout != null) {
                    checkBoxLayout.addView(v)
                }

                var chk1 = v.findViewById<CheckBox>(R.id.chk1)
                var chk2 = v.findViewById<CheckBox>(R.id.chk2)
                var chk3 = v.findViewById<CheckBox>(R.id.chk3)
                var chk4 = v.findViewById<CheckBox>(R.id.chk4)
                // Slots start INVISIBLE rather than GONE, so an unfilled slot in the last row
                // still takes its space and the columns line up with the rows above.
                chk1.visibility = View.INVISIBLE
                chk2.visibility = View.INVISIBLE
                chk3.visibility = View.INVISIBLE
                chk4.visibility = View.INVISIBLE

                if(options.size>x) {
                    chk1.visibility = View.VISIBLE
                    chk1.text = CommonUtils.convertString(options[x].optionName)
                    // isChecked is set before the listener is attached, so this first value does
                    // not pass through the listener; the next line copies it into the model
                    // instead.
                    chk1.isChecked = isContain(options[x].optionID,selectedList)
                    options[x].selected=chk1.isChecked
                    // The tag holds the option's list index, which the listener reads back. The
                    // options list must therefore keep its order while these views are in use.
                    chk1.setTag(R.string.tag_id,x)
                    chk1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                            var index = chk1.getTag(R.string.tag_id) as Int
                            options[index].selected=p1
                        }
                    })
                    x++
                }
                // This block and the two after it repeat the same steps for the next index. Each
                // is guarded because the list may run out partway through a row.
                if(options.size>x) {
                    chk2.visibility = View.VISIBLE
                    chk2.text = CommonUtils.convertString(options[x].optionName)
                    chk2.isChecked = isContain(options[x].optionID,selectedList)
                    options[x].selected=chk2.isChecked
                    chk2.setTag(R.string.tag_id, x)
                    chk2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                            var index = chk2.getTag(R.string.tag_id) as Int
                            options[index].selected=p1
                        }
                    })
                    x++
                }
                if(options.size>x) {
                    chk3.visibility = View.VISIBLE
                    chk3.text = CommonUtils.convertString(options[x].optionName)
                    chk3.isChecked = isContain(options[x].optionID,selectedList)
                    options[x].selected=chk3.isChecked
                    chk3.setTag(R.string.tag_id, x)
                    chk3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                            var index = chk3.getTag(R.string.tag_id) as Int
                            options[index].selected=p1
                        }
                    })
                    x++
                }
                if(options.size>x) {
                    chk4.visibility = View.VISIBLE
                    chk4.text = CommonUtils.convertString(options[x].optionName)
                    chk4.isChecked = isContain(options[x].optionID,selectedList)
                    options[x].selected=chk4.isChecked
                    chk4.setTag(R.string.tag_id, x)
                    chk4.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                            var index = chk4.getTag(R.string.tag_id) as Int
                            options[index].selected=p1
                        }
                    })
                    x++
                }
            }
        }
    }

    /**
     * Scans the list and returns true at the first entry whose optionID matches by
     * CommonUtils.isStringSame; a null list gives false. Each call costs one comparison per entry
     * of selectedList, so bindCheckBox does about options times selected comparisons in total.
     */
    public fun isContain(optionID:String?, selectedList:ArrayList<ResponsePTInitialEvaluationForm.Option>?):Boolean {
        if(selectedList!=null) {
            for (op in selectedList) {
                if (CommonUtils.isStringSame(op?.optionID, optionID)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only the first entry whose optionID matches is considered. Its history list is sorted in
     * place, which reorders the model's list, and the first element after sorting is returned, so
     * the comparator decides what counts as latest. Returns null when nothing matches or the
     * matching history is null or empty.
     */
    public fun getLatestADLAssessmentHistory(optionID:String?, list:ArrayList<ResponsePTInitialEvaluationForm.ADLAssessmentList>?) : ResponsePTInitialEvaluationForm.ADLAssessmentHistory? {

        if(list!=null) {
            for (op in list) {
                if (CommonUtils.isStringSame(optionID, op?.optionID)) {
                    var hList = op.adlAssessmentHistory
                    // When the matching entry's history is null the loop goes on, so a later entry
                    // with the same optionID can still supply the result. An empty history list
                    // instead returns null from firstOrNull straight away.
                    if(hList!=null) {
                        Collections.sort(hList,
                            SortHelperKotlin.ADLAssessmentHistorySort()
                        )
                        return hList.firstOrNull()
                    }

                }
            }
        }
        return null
    }


    /**
     * Rebuilds the short-term goal list with one row per goal showing its goal and plan. Tapping a
     * row opens the edit dialog, and addBtn opens an empty dialog that appends a goal. Edits are
     * written into history.shortTermGoals in place, so the caller must save history afterwards to
     * keep them.
     */
    public fun bindShortTermGoals(layoutInflater:LayoutInflater, dynamicLayout:LinearLayout?,
                                  addBtn:FloatingActionButton?, history:ResponsePTInitialEvaluationForm.history?) {

        if(dynamicLayout!=null) {
            dynamicLayout.removeAllViews()
        }
        if(history!=null) {
            if (history?.shortTermGoals != null) {
                for (op in history?.shortTermGoals!!) {
                   val goalview = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
                    // The row's list index, found with indexOf, is stored as its tag and read back
                    // on click to pick the goal to edit.
                    goalview.setTag(R.string.tag_id, history?.shortTermGoals?.indexOf(op))

                    if (dynamicLayout != null) {
                        dynamicLayout.addView(goalview)
                    }
                    var tv1 = goalview.findViewById<TextView>(R.id.textView1)
                    var tv2 = goalview.findViewById<TextView>(R.id.textView2)
                    tv1.text = CommonUtils.convertString(op.goal)
                    tv2.text = CommonUtils.convertString(op.plan)

                    goalview.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The tag is an Int; it is turned into text and back through
                            // CommonUtils.convertInteger to get the position.
                            var position = CommonUtils.convertInteger(p0?.getTag(R.string.tag_id).toString())

                            showSaveGoalDialog(layoutInflater,
                                p0!!.context, R.string.title_short_term_goals, R.string.short_term_goal,
                                history?.shortTermGoals!![position].goal,
                                history?.shortTermGoals!![position].plan
                                , object :DialogCallBack{
                                    // Both the model entry and this row's two text views are
                                    // updated in place; no other row is rebuilt.
                                    override fun onOKClick(text1: String, text2: String) {
                                        history?.shortTermGoals!![position].goal = text1
                                        history?.shortTermGoals!![position].plan = text2
                                        tv1.text = text1.toString()
                                        tv2.text = text2.toString()

                                        goalview.invalidate()
                                    }
                                })
                        }
                    })
                }
            }
        }
        if(addBtn!=null) {
            addBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Passing null for both existing texts opens an empty dialog for a new goal.
                    showSaveGoalDialog(layoutInflater,
                        p0!!.context, R.string.title_short_term_goals, R.string.short_term_goal,
                        null
                        , null, object :DialogCallBack{
                            override fun onOKClick(text1: String, text2: String) {
                                // Without a history object there is nowhere to store the goal, so
                                // the entered text is dropped.
                                if (history == null) return
                                if (history?.shortTermGoals == null) {
                                    history?.shortTermGoals =
                                        ArrayList<ResponsePTInitialEvaluationForm.OptionGoal>()
                                }
                                history?.shortTermGoals?.add(
                                    ResponsePTInitialEvaluationForm.OptionGoal(
                                        text1, text2
                                    )
                                )
                                // Only the newly added last entry is inflated and appended, which
                                // keeps the rows in dynamicLayout in list order. size - 1 is its
                                // index, for example 2 after adding a third goal.
                                buildShortTermGoalLayout(layoutInflater, dynamicLayout, history,
                                    history?.shortTermGoals!!.size - 1)
                            }
                        })

                }
            })
        }
    }

    /**
     * Appends one editable row for history.shortTermGoals[position] and is used by the add path in
     * bindShortTermGoals after the goal is appended. It requires history and its shortTermGoals to
     * be non-null and position to be in range; otherwise the !! or the list indexing throws.
     */
    public fun buildShortTermGoalLayout(layoutInflater:LayoutInflater, dynamicLayout:LinearLayout?,
                                        history:ResponsePTInitialEvaluationForm.history?, position:Int) {
        var goalview = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
        goalview.setTag(R.string.tag_id, position)

        if (dynamicLayout != null) {
            dynamicLayout.addView(goalview)
        }
        var tv1:TextView = goalview.findViewById<TextView>(R.id.textView1)
        var tv2:TextView = goalview.findViewById<TextView>(R.id.textView2)
        tv1.text = CommonUtils.convertString(history?.shortTermGoals!![position].goal)
        tv2.text = CommonUtils.convertString(history?.shortTermGoals!![position].plan)

        goalview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This local position shadows the parameter. It is read from the tag set above, so
                // both hold the same index.
                var position = CommonUtils.convertInteger(p0?.getTag(R.string.tag_id).toString())

                showSaveGoalDialog(layoutInflater,
                    p0!!.context, R.string.title_short_term_goals, R.string.short_term_goal,
                    history?.shortTermGoals!![position].goal,
                    history?.shortTermGoals!![position].plan
                    , object :DialogCallBack{
                        override fun onOKClick(text1: String, text2: String) {
                            history?.shortTermGoals!![position].goal = text1
                            history?.shortTermGoals!![position].plan = text2
                            tv1.text = text1.toString()
                            tv2.text = text2.toString()
                            dynamicLayout?.invalidate()
                            goalview.invalidate()
                        }
                    })
            }
        })

        dynamicLayout?.invalidate()
    }


    /**
     * Mirrors bindShortTermGoals for history.longTermGoals, using the long-term title and label
     * resources. Rows and the add button behave the same way, except that saving an edit also
     * invalidates dynamicLayout.
     */
    public fun bindLongTermGoals(layoutInflater:LayoutInflater, dynamicLayout:LinearLayout?,
                                 addBtn:FloatingActionButton?, history:ResponsePTInitialEvaluationForm.history?) {

        if(dynamicLayout!=null) {
            dynamicLayout.removeAllViews()
        }
        if(history!=null) {
            if (history?.longTermGoals != null) {
                for (op in history?.longTermGoals!!) {
                    var goalview = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
                    goalview.setTag(R.string.tag_id, history?.longTermGoals?.indexOf(op))

                    if (dynamicLayout != null) {
                        dynamicLayout.addView(goalview)
                    }

                    var tv1:TextView = goalview.findViewById<TextView>(R.id.textView1)
                    var tv2:TextView = goalview.findViewById<TextView>(R.id.textView2)
                    tv1.text = CommonUtils.convertString(op.goal)
                    tv2.text = CommonUtils.convertString(op.plan)

                    goalview.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            var position = CommonUtils.convertInteger(p0?.getTag(R.string.tag_id).toString())

                            showSaveGoalDialog(layoutInflater,
                                p0!!.context, R.string.title_long_term_goals, R.string.long_term_goal,
                                history?.longTermGoals!![position].goal,
                                history?.longTermGoals!![position].plan
                            , object :DialogCallBack{
                                    override fun onOKClick(text1: String, text2: String) {
                                        history?.longTermGoals!![position].goal = text1
                                        history?.longTermGoals!![position].plan = text2

                                        tv1.text = text1
                                        tv2.text = text2

                                        goalview.invalidate()
                                        dynamicLayout?.invalidate()
                                    }
                                })
                        }
                    })
                }
            }
        }
        if(addBtn!=null) {
            addBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    showSaveGoalDialog(layoutInflater,
                        p0!!.context, R.string.title_long_term_goals, R.string.long_term_goal,
                        null
                        , null, object :DialogCallBack{
                            override fun onOKClick(text1: String, text2: String) {
                                // As on the short-term side, a null history drops the entered
                                // goal.
                                if (history == null) return
                                if (history?.longTermGoals == null) {
                                    history?.longTermGoals =
                                        ArrayList<ResponsePTInitialEvaluationForm.OptionGoal>()
                                }
                                history?.longTermGoals?.add(
                                    ResponsePTInitialEvaluationForm.OptionGoal(
                                        text1, text2
                                    )
                                )
                                // Appends a single row for the new last index rather than
                                // rebuilding the whole list.
                                buildLongTermGoalLayout(layoutInflater, dynamicLayout, history
                                    ,history?.longTermGoals!!.size-1)
                            }
                        })

                }
            })
        }
    }

    /**
     * Long-term counterpart of buildShortTermGoalLayout, with the same preconditions:
     * history.longTermGoals must be non-null and contain position.
     */
    public fun buildLongTermGoalLayout(layoutInflater:LayoutInflater, dynamicLayout:LinearLayout?,
                                       history:ResponsePTInitialEvaluationForm.history?, position:Int) {

        var goalview = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_goal, null)
        goalview.setTag(R.string.tag_id, position)

        if (dynamicLayout != null) {
            dynamicLayout.addView(goalview)
        }

        var tv1:TextView = goalview.findViewById<TextView>(R.id.textView1)
        var tv2:TextView = goalview.findViewById<TextView>(R.id.textView2)
        tv1.text = CommonUtils.convertString(history?.longTermGoals!![position].goal)
        tv2.text = CommonUtils.convertString(history?.longTermGoals!![position].plan)

                goalview.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        var position = CommonUtils.convertInteger(p0?.getTag(R.string.tag_id).toString())

                        showSaveGoalDialog(layoutInflater,
                            p0!!.context, R.string.title_long_term_goals, R.string.long_term_goal,
                            history?.longTermGoals!![position].goal,
                            history?.longTermGoals!![position].plan
                            , object :DialogCallBack{
                            override fun onOKClick(text1: String, text2: String) {
                                history?.longTermGoals!![position].goal = text1
                                history?.longTermGoals!![position].plan = text2

                                tv1.text = text1
                                tv2.text = text2

                                goalview.invalidate()
                            }
                        })
                    }
                })


        dynamicLayout?.invalidate()

    }

    /**
     * Shows a goal and plan editor filled with the existing texts, labelled by label and titled by
     * title, both string resource IDs. Cancel only dismisses. Save passes both texts to callBack
     * unless both are empty or whitespace, in which case it shows an invalid data toast and skips
     * the callback. One non-blank field is enough: goal "  " with plan "walk" is saved.
     */
    public fun showSaveGoalDialog(layoutInflater:LayoutInflater, ctx:Context, title:Int, label:Int,
                                  existingText1:String?, existingText2:String?, callBack:DialogCallBack?) {
        var view = layoutInflater.inflate(R.layout.dialog_pt_initial_evaluation_add_goal, null)

        var labelGoal = view.findViewById<TextView>(R.id.labelGoal)
        var edtGoal = view.findViewById<EditText>(R.id.edtGoal)
        var edtPlan = view.findViewById<EditText>(R.id.edtPlan)

        labelGoal.text = ctx.getString(label)
        edtGoal.setText(CommonUtils.convertString(existingText1))
        edtPlan.setText(CommonUtils.convertString(existingText2))

        // Buttons added through AlertDialog.Builder close the dialog after their listener runs, so
        // the dialog closes on both Cancel and Save.
        var dialog = AlertDialog.Builder(ctx).setTitle(title)
            .setView(view)
            .setNegativeButton(R.string.option_cancel, object :DialogInterface.OnClickListener{
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    p0?.dismiss()
                }

            }).setPositiveButton(R.string.option_save, object :DialogInterface.OnClickListener{
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    // Both fields are read when Save is clicked, so the callback gets whatever was
                    // typed in the dialog.
                    var goal = CommonUtils.convertString(edtGoal.text.toString())
                    var plan = CommonUtils.convertString(edtPlan.text.toString())
                    if(Strings.isEmptyOrWhitespace(goal) && Strings.isEmptyOrWhitespace(plan)) {
                        Toast.makeText(ctx, R.string.invalid_data, Toast.LENGTH_SHORT).show()
                    } else {
                        if (callBack != null) {
                            callBack.onOKClick(goal,plan)
                        }

                        p0?.dismiss()
                    }
                }
            }).create()

        dialog.show()
    }

    /**
     * Returns a new list of the options whose selected flag is true, in their original order; a
     * null list gives an empty list, never null. The returned entries are the same objects, so
     * later changes to their fields show in both lists. Pairs with bindCheckBox, which keeps
     * selected in step with the checkboxes.
     */
    public fun getSelectedOptionsList(list:ArrayList<ResponsePTInitialEvaluationForm.Option>?) : ArrayList<ResponsePTInitialEvaluationForm.Option>{
        var retList =ArrayList<ResponsePTInitialEvaluationForm.Option>()
        if(list!=null) {
        for (op in list) {
            if (op?.selected == true) {
                retList.add(op)
            }
        }
    }
        return retList
    }



}
