/*
 * Binds the five pages of a nursing care assessment form shown by NursingCareEntryFragment to the
 * fragment's record, and shows a dialog for one care plan entry. Each bindPage method reads fields
 * from f.record, fills the fragment's views, and attaches listeners that write later edits
 * straight back into the same record object. That record, with the uiSelected flags on its option
 * items, is the only state shared between binding and editing. Multi-choice answers are kept as
 * comma-separated option numbers in selectedIds, which isSelected reads and getSelectedIds
 * rebuilds. Each bind method needs the fragment's view to exist, because requireView throws
 * otherwise, and binds nothing when f.record is null.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

/**
 * Holds no mutable state of its own. Everything it reads or changes belongs to the fragment passed
 * in, so one object serves every fragment instance.
 */
object NursingCareEntryHelper2: Serializable {
    val TAG ="NursingCareEntryHelper2"
    val Y = "Y"
    val N = "N"

    /**
     * Wires the five page buttons to f.bindPage with zero-based indexes, so page1 asks for index 0
     * and page5 for index 4. Each lookup is cast to a nullable MaterialButton, so a layout without
     * one of these ids skips that button. A view that has the id but is not a MaterialButton would
     * throw on the cast.
     */
    fun bindPageButtons(ctx: Context, f: NursingCareEntryFragment) {
        (f.requireView().findViewById(R.id.page1) as MaterialButton?)?.setOnClickListener {
            f.bindPage(0)
        }
        (f.requireView().findViewById(R.id.page2) as MaterialButton?)?.setOnClickListener {
            f.bindPage(1)
        }
        (f.requireView().findViewById(R.id.page3) as MaterialButton?)?.setOnClickListener {
            f.bindPage(2)
        }
        (f.requireView().findViewById(R.id.page4) as MaterialButton?)?.setOnClickListener {
            f.bindPage(3)
        }
        (f.requireView().findViewById(R.id.page5) as MaterialButton?)?.setOnClickListener {
            f.bindPage(4)
        }
    }

    /**
     * Binds page one: the two date buttons, the arrival and history option lists, the numeric
     * measurement boxes and their text notes. Every section clears its container before adding
     * rows, so calling this again rebuilds the option rows instead of appending a second copy.
     */
    fun bindPage1(f: NursingCareEntryFragment) {
        f.record?.let { record ->
            //Date of Assessment
            run {
                /**
                 * convertServertoClient turns the stored server text into a Calendar. When it
                 * yields null, the form falls back to the current moment, so a record without an
                 * assessment date shows today.
                 */
                val dateOfAssessment = CommonUtils.convertServertoClient(record.dateOfAssessment) ?: Calendar.getInstance()

                (f.requireView().findViewById(R.id.assessmentDate) as Button?)?.text = CommonUtils.getFormattedDate(dateOfAssessment, CommonFunctions.getUserDateFormat())
                (f.requireView().findViewById(R.id.assessmentDate) as Button?)?.setTag(R.string.tag_calendar, dateOfAssessment)

                /**
                 * Writes the date back in server form straight away. A record that had no
                 * assessment date therefore holds today's date even if the user never opens the
                 * picker, and a stored date is rewritten in the form convertClienttoServer
                 * produces.
                 */
                record.dateOfAssessment = CommonUtils.convertClienttoServer(dateOfAssessment)
                (f.requireView().findViewById(R.id.assessmentDate) as Button?)?.setOnClickListener { f.onClickDateOfAssessment() }
            }
            //Arrival via
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutArrivalVia) as LinearLayout?)?.removeAllViews()

                // Multi-choice list: one checkbox row per master option is inflated and added in
                // list order. If nurArrivalviaList or its msaterDataList is null, the container
                // stays empty, because removeAllViews has already run.
                record.nurArrivalviaList?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            // Inflating with a null parent leaves the row root's layout_
                            // attributes unapplied, and addView then gives the row the
                            // LinearLayout's default layout params.
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutArrivalVia) as LinearLayout?)?.addView(dynamicItem)
                            // uiSelected is seeded before any toggle, so that when getSelectedIds
                            // rebuilds the text it keeps stored choices on rows the user never
                            // touched, not only the rows toggled now.
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            // Looked up inside the inflated row. If the row layout had no checkBox
                            // id, each step below would be skipped for this option, but the empty
                            // row would still stay in the container.
                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            // The initial state comes from selectedIds and is set before the
                            // listener is attached, so it does not fire the listener. uiSelected
                            // is set from selectedIds when the row is added, then follows toggles.
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            // Each toggle rebuilds selectedIds from the whole option list, not
                            // just from this item, so the ids follow msaterDataList order.
                            // Example: options 2, 5 and 9 with 5 and 9 ticked give ",5,9", and
                            // unticking 5 then gives ",9".
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Condition on arrival
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutConditionArrival) as LinearLayout?)?.removeAllViews()

                // Same checkbox pattern for nurConditiononList. The listener captures this
                // selectedData object, so if f.record were later replaced, these toggles would
                // still write into the old record's list.
                record.nurConditiononList?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutConditionArrival) as LinearLayout?)?.addView(dynamicItem)
                            // Seeded the same way as the arrival rows, so that untouched stored
                            // choices survive the first toggle in this list.
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Patient accompanied by
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutAccompaniedBy) as LinearLayout?)?.removeAllViews()

                // Third multi-choice list on the page, stored in accompaniedList. With an empty
                // msaterDataList no rows are added and selectedIds keeps its stored text, because
                // getSelectedIds only runs on a toggle.
                record.accompaniedList?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutAccompaniedBy) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                // When every box in this list is unticked, the rebuilt text is the
                                // empty string rather than null.
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Discharge memo from hospital
            run {
                (f.requireView().findViewById(R.id.rdgHospital) as RadioGroup?)?.removeAllViews()
                // Single-choice list: each option becomes a radio button in rdgHospital, and the
                // group's listener stores only the checked id as text. The listener is attached
                // after the loop, so the checks made while binding do not overwrite selectedIds.
                // Nothing happens when hospitalMemoDischargelist is null, apart from the group
                // already being emptied.
                record.hospitalMemoDischargelist?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            // The inflated row is added to the RadioGroup itself. The button is
                            // then found by R.id.radioButton, which returns the row itself when
                            // the row's root carries that id.
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgHospital) as RadioGroup?)?.addView(dynamicItem)

                            // Below, the button's view id is replaced by optionID, which must be
                            // non-null or the !! throws. The group listener reports that id, so
                            // the option number, not a layout id, becomes the stored selection.
                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            // Example: selectedIds "4" checks only the button whose optionID is 4.
                            // When the user then picks the option with id 6, the group listener
                            // writes "6", replacing the old text entirely.
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgHospital) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            //Date received in OP
            run {
                // Unlike the assessment date there is no fallback here. When convertServertoClient
                // yields null, the button keeps its layout text, gets no Calendar tag, and the
                // record field is left as it was. The click listener below is attached in both
                // cases.
                CommonUtils.convertServertoClient(record.hospitalMemoDateReceived)?.let { dateReceived ->

                    (f.requireView().findViewById(R.id.dateReceived) as Button?)?.text = CommonUtils.getFormattedDate(dateReceived, CommonFunctions.getUserDateFormat())
                    (f.requireView().findViewById(R.id.dateReceived) as Button?)?.setTag(R.string.tag_calendar, dateReceived)

                    // Rewrites the stored value in the form convertClienttoServer produces, the
                    // same round trip the assessment date makes.
                    record.hospitalMemoDateReceived = CommonUtils.convertClienttoServer(dateReceived)

                }
                (f.requireView().findViewById(R.id.dateReceived) as Button?)?.setOnClickListener { f.onClickDateReceived() }
            }



            run {
                (f.requireView().findViewById(R.id.edtWeightKg) as EditText?)?.setText(f.record?.weight?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtWeightKg) as EditText?)?.addTextChangedListener { value ->
                    f.record?.weight = value.toString().toDoubleOrNull()
                }
            }
            // Same pattern as weight. A null height shows an empty field, and any unparsable edit
            // stores null.
            run {
                (f.requireView().findViewById(R.id.edtHeight) as EditText?)?.setText(f.record?.height?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtHeight) as EditText?)?.addTextChangedListener { value ->
                    f.record?.height = value.toString().toDoubleOrNull()
                }
            }
            // Pulse rate is kept as a Double like the other measurements, so an entry such as "72"
            // is stored as 72.0. It is shown again through CommonUtils.convertString when the page
            // is rebound.
            run {
                (f.requireView().findViewById(R.id.edtPulseRate) as EditText?)?.setText(f.record?.pulseRate?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtPulseRate) as EditText?)?.addTextChangedListener { value ->
                    f.record?.pulseRate = value.toString().toDoubleOrNull()
                }
            }
            run {
                (f.requireView().findViewById(R.id.edtRespirationRate) as EditText?)?.setText(f.record?.respirationRate?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtRespirationRate) as EditText?)?.addTextChangedListener { value ->
                    f.record?.respirationRate = value.toString().toDoubleOrNull()
                }
            }
            // Temperature follows the same parse. The watcher is added after setText, so filling
            // the box from the record does not itself write back.
            run {
                (f.requireView().findViewById(R.id.edtTemperature) as EditText?)?.setText(f.record?.temperature?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtTemperature) as EditText?)?.addTextChangedListener { value ->
                    f.record?.temperature = value.toString().toDoubleOrNull()
                }
            }
            // Sitting, standing and lying each bind one box to one record property. Swapping the
            // view ids between these blocks would store each reading in the other's property.
            run {
                (f.requireView().findViewById(R.id.edtSitting) as EditText?)?.setText(f.record?.sitting?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtSitting) as EditText?)?.addTextChangedListener { value ->
                    f.record?.sitting = value.toString().toDoubleOrNull()
                }
            }
            // Standing reading: a null value shows an empty box, and clearing the box sets
            // standing back to null.
            run {
                (f.requireView().findViewById(R.id.edtStanding) as EditText?)?.setText(f.record?.standing?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtStanding) as EditText?)?.addTextChangedListener { value ->
                    f.record?.standing = value.toString().toDoubleOrNull()
                }
            }
            // Lying reading under the same rules. The watcher fires on every keystroke, so typing
            // "120" stores 1.0, then 12.0, then 120.0.
            run {
                (f.requireView().findViewById(R.id.edtLying) as EditText?)?.setText(f.record?.lying?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtLying) as EditText?)?.addTextChangedListener { value ->
                    f.record?.lying = value.toString().toDoubleOrNull()
                }
            }
            // Fasting value: partial input while typing also parses, so "5." stores 5.0, while a
            // lone "." stores null until a digit follows.
            run {
                (f.requireView().findViewById(R.id.edtFasting) as EditText?)?.setText(f.record?.fasting?.let { CommonUtils.convertString(it) } ?: "")
                (f.requireView().findViewById(R.id.edtFasting) as EditText?)?.addTextChangedListener { value ->
                    f.record?.fasting = value.toString().toDoubleOrNull()
                }
            }
            // Free-text pattern. The stored text is shown through CommonUtils.convertString, and
            // each keystroke writes the whole box text back. Unlike the numeric boxes, an emptied
            // box stores the empty string, not null.
            run {
                (f.requireView().findViewById(R.id.edtReasonForHospital) as EditText?)?.setText(CommonUtils.convertString(f.record?.hospitalization))
                (f.requireView().findViewById(R.id.edtReasonForHospital) as EditText?)?.addTextChangedListener { value ->
                    f.record?.hospitalization = value.toString()
                }
            }
            //Past Medical history
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutPastMedical) as LinearLayout?)?.removeAllViews()

                // Past medical history uses the checkbox pattern with the same row layout as the
                // arrival lists, so a change to fragment_nursing_care_entry_item_checkbox affects
                // every multi-choice list in this object.
                record.pastMedicalHistorylist?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutPastMedical) as LinearLayout?)?.addView(dynamicItem)
                            // Seeding uiSelected here matters for the same reason as above: the
                            // first toggle rebuilds the text for the whole list.
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Past Surgical history
            run {
                (f.requireView().findViewById(R.id.rdgSurgical) as RadioGroup?)?.removeAllViews()

                // Past surgical history is single-choice. Its note in the next block goes to
                // surgicalHistorySpecify, a separate field, so picking an option leaves the note
                // as typed.
                record.pastSurgicalHistorylist?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgSurgical) as RadioGroup?)?.addView(dynamicItem)

                            // One radio row per option. Option ids must be non-null because they
                            // become the buttons' view ids.
                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgSurgical) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // Bound whichever option is checked in rdgSurgical. The box stays editable and saved
            // even when no option is chosen.
            run {
                (f.requireView().findViewById(R.id.edtSurgical) as EditText?)?.setText(CommonUtils.convertString(f.record?.surgicalHistorySpecify))
                (f.requireView().findViewById(R.id.edtSurgical) as EditText?)?.addTextChangedListener { value ->
                    f.record?.surgicalHistorySpecify = value.toString()
                }
            }
            //Private Medication
            run {
                (f.requireView().findViewById(R.id.rdgPrivate) as RadioGroup?)?.removeAllViews()

                // Private medication: option rows go into rdgPrivate, and the group listener keeps
                // privateMedicationlist.selectedIds as the single checked id.
                record.privateMedicationlist?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgPrivate) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            // Read through isSelected, so a stored comma list such as ",2,5" would
                            // check each matching button in turn as the loop reaches it.
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgPrivate) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // Comment text for private medication, written to privateComments on every edit.
            run {
                (f.requireView().findViewById(R.id.edtPrivate) as EditText?)?.setText(CommonUtils.convertString(f.record?.privateComments))
                (f.requireView().findViewById(R.id.edtPrivate) as EditText?)?.addTextChangedListener { value ->
                    f.record?.privateComments = value.toString()
                }
            }
            //Advice given Not to take
            run {
                (f.requireView().findViewById(R.id.rdgAdviceGiven) as RadioGroup?)?.removeAllViews()

                // Advice given not to take: radio pattern on advicegivennottotakelist, with no
                // text box of its own on this page.
                record.advicegivennottotakelist?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgAdviceGiven) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            // Checked state comes from selectedIds only. A null selectedIds leaves
                            // every button unchecked, because isSelected then returns false.
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgAdviceGiven) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            //Allergies/ADR
            run {
                (f.requireView().findViewById(R.id.rdgAllergies) as RadioGroup?)?.removeAllViews()

                // Allergies keep the choice in allergiesReactionlist and the detail in
                // allergiesSpecify in the next block. The two are written independently.
                record.allergiesReactionlist?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgAllergies) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgAllergies) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // Writes allergiesSpecify on each keystroke, whichever allergy option is checked.
            run {
                (f.requireView().findViewById(R.id.edtAllergies) as EditText?)?.setText(CommonUtils.convertString(f.record?.allergiesSpecify))
                (f.requireView().findViewById(R.id.edtAllergies) as EditText?)?.addTextChangedListener { value ->
                    f.record?.allergiesSpecify = value.toString()
                }
            }
            //Medikawas Card
            run {
                (f.requireView().findViewById(R.id.rdgCard) as RadioGroup?)?.removeAllViews()

                // Last section on page one. Like the other single-choice groups, it clears rdgCard
                // first, so rebinding does not duplicate its buttons.
                record.medikAwasCardlist?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgCard) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            // Same check-from-text step as the other groups on this page.
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgCard) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
        }



    }

    /**
     * Binds page two, whose two option lists appear in RecyclerViews laid out as three-column
     * grids rather than in inflated rows. AdapterCheckBox is given the record's own list objects,
     * not copies made here, and an empty item callback, so this method adds no handling of its own
     * for item events.
     */
    fun bindPage2(f: NursingCareEntryFragment) {
        f.record?.let { record ->
            //Oreintation
            (f.requireView().findViewById(R.id.recyclerViewOrientation) as RecyclerView?)?.let { view ->
                view.removeAllViews()

                /**
                 * setHasFixedSize(true) tells RecyclerView that its own size does not depend on
                 * the adapter contents, so item changes need not re-measure it.
                 */
                view.setHasFixedSize(true)
                /**
                 * Three columns: eight orientation options, for example, fill rows of 3, 3 and 2.
                 */
                view.layoutManager = GridLayoutManager(f.requireContext(), 3)
                /**
                 * The trailing lambda is the item callback. Its body is empty, so item events
                 * change nothing outside the adapter.
                 */
                val adapter = AdapterCheckBox(record.orientationlist) { item ->

                }
                /**
                 * Setting a new adapter on each call replaces the previous one, so the grid is
                 * drawn again from the record's current list.
                 */
                view.setAdapter(adapter)
            }
            //Advice on safe keeping
            (f.requireView().findViewById(R.id.recyclerViewAdviceOnSafe) as RecyclerView?)?.let { view ->
                view.removeAllViews()

                view.setHasFixedSize(true)
                view.layoutManager = GridLayoutManager(f.requireContext(), 3)
                // Advice on safe keeping uses the same grid setup, on record.adviseSafekeeping.
                val adapter = AdapterCheckBox(record.adviseSafekeeping) { item ->

                }
                view.setAdapter(adapter)
            }
        }
    }

    /**
     * Binds page three. It mixes all three list styles: grids for breathingpattern,
     * othersRespiratory and mentalStatus, radio groups for the single choices, and inflated
     * checkbox rows for hearing, vision, speech and dentures. Free-text notes sit next to most
     * choices.
     */
    fun bindPage3(f: NursingCareEntryFragment) {
        f.record?.let { record ->
            //Breathing Pattern
            (f.requireView().findViewById(R.id.recyclerViewBreathing) as RecyclerView?)?.let { view ->
                view.removeAllViews()

                view.setHasFixedSize(true)
                view.layoutManager = GridLayoutManager(f.requireContext(), 3)
                /**
                 * Breathing pattern grid, three columns, with an empty callback like page two.
                 */
                val adapter = AdapterCheckBox(record.breathingpattern) { item ->

                }
                view.setAdapter(adapter)
            }
            //Sputum
            run {
                (f.requireView().findViewById(R.id.rdgSputum) as RadioGroup?)?.removeAllViews()

                // Sputum is single-choice, stored as one id in sputum.selectedIds.
                record.sputum?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgSputum) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            // A stored id that matches no option leaves the whole group unchecked.
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgSputum) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box edtOthersSputum edits record.sputumColour.
            run {
                (f.requireView().findViewById(R.id.edtOthersSputum) as EditText?)?.setText(CommonUtils.convertString(f.record?.sputumColour))
                (f.requireView().findViewById(R.id.edtOthersSputum) as EditText?)?.addTextChangedListener { value ->
                    f.record?.sputumColour = value.toString()
                }
            }
            //Haemoptysis
            run {
                (f.requireView().findViewById(R.id.rdgHaemopt) as RadioGroup?)?.removeAllViews()

                // Haemoptysis radio group, written only by its group listener.
                record.haemoptysis?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgHaemopt) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgHaemopt) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            //Others
            (f.requireView().findViewById(R.id.recyclerViewRespiratoryOthers) as RecyclerView?)?.let { view ->
                view.removeAllViews()

                view.setHasFixedSize(true)
                view.layoutManager = GridLayoutManager(f.requireContext(), 3)
                // Respiratory others grid on record.othersRespiratory, three columns.
                val adapter = AdapterCheckBox(record.othersRespiratory) { item ->

                }
                view.setAdapter(adapter)
            }
            //Mental Status
            (f.requireView().findViewById(R.id.recyclerViewMentalStatus) as RecyclerView?)?.let { view ->
                view.removeAllViews()

                view.setHasFixedSize(true)
                // Mental status uses five columns, so seven options, for example, fill rows of 5
                // and 2.
                view.layoutManager = GridLayoutManager(f.requireContext(), 5)
                val adapter = AdapterCheckBox(record.mentalStatus) { item ->

                }
                view.setAdapter(adapter)
            }
            //Hearing
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutHearing) as LinearLayout?)?.removeAllViews()

                // Hearing uses inflated checkbox rows, not a grid, so its selection is kept by
                // this object's listeners in hearing.selectedIds.
                record.hearing?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutHearing) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            // hearingSpecify text, bound apart from the hearing checkboxes.
            run {
                (f.requireView().findViewById(R.id.hearingSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.hearingSpecify))
                (f.requireView().findViewById(R.id.hearingSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.hearingSpecify = value.toString()
                }
            }
            //Vision
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutVision) as LinearLayout?)?.removeAllViews()

                // Vision checkbox list, the same pattern as hearing.
                record.vision?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutVision) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            // visionSpecify text box.
            run {
                (f.requireView().findViewById(R.id.visionSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.visionSpecify))
                (f.requireView().findViewById(R.id.visionSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.visionSpecify = value.toString()
                }
            }
            //Speech
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutSpeech) as LinearLayout?)?.removeAllViews()

                // Speech checkbox list. Each toggle rebuilds speech.selectedIds.
                record.speech?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutSpeech) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            // The box neuroLanguageSpoken edits record.languageSpoken.
            run {
                (f.requireView().findViewById(R.id.neuroLanguageSpoken) as EditText?)?.setText(CommonUtils.convertString(f.record?.languageSpoken))
                (f.requireView().findViewById(R.id.neuroLanguageSpoken) as EditText?)?.addTextChangedListener { value ->
                    f.record?.languageSpoken = value.toString()
                }
            }
            // The box neuroReligion edits record.religion.
            run {
                (f.requireView().findViewById(R.id.neuroReligion) as EditText?)?.setText(CommonUtils.convertString(f.record?.religion))
                (f.requireView().findViewById(R.id.neuroReligion) as EditText?)?.addTextChangedListener { value ->
                    f.record?.religion = value.toString()
                }
            }
            //Presence of Pain
            run {
                (f.requireView().findViewById(R.id.rdgPain) as RadioGroup?)?.removeAllViews()

                // presenceofPain is single-choice, and stateLocation in the next block holds its
                // free-text detail.
                record.presenceofPain?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgPain) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgPain) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // Writes stateLocation on each edit.
            run {
                (f.requireView().findViewById(R.id.stateLocation) as EditText?)?.setText(CommonUtils.convertString(f.record?.stateLocation))
                (f.requireView().findViewById(R.id.stateLocation) as EditText?)?.addTextChangedListener { value ->
                    f.record?.stateLocation = value.toString()
                }
            }
            //Appetite
            run {
                (f.requireView().findViewById(R.id.rdgApetite) as RadioGroup?)?.removeAllViews()

                // The appetite choice goes to appetite.selectedIds, while the apetiteSpecify box
                // below writes appetiteSpecify.
                record.appetite?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgApetite) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgApetite) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box apetiteSpecify edits record.appetiteSpecify.
            run {
                (f.requireView().findViewById(R.id.apetiteSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.appetiteSpecify))
                (f.requireView().findViewById(R.id.apetiteSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.appetiteSpecify = value.toString()
                }
            }
            //Fluid Restrictions
            run {
                (f.requireView().findViewById(R.id.rdgFluid) as RadioGroup?)?.removeAllViews()

                // fluidRestriction has no text box of its own. The next block is the diet group.
                record.fluidRestriction?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgFluid) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgFluid) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            //Diet Restriction
            run {
                (f.requireView().findViewById(R.id.rdgDiet) as RadioGroup?)?.removeAllViews()

                // dietRestriction radio group, with its detail in dietRestrictionSpecify below.
                record.dietRestriction?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgDiet) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgDiet) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box dietSpecify edits record.dietRestrictionSpecify.
            run {
                (f.requireView().findViewById(R.id.dietSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.dietRestrictionSpecify))
                (f.requireView().findViewById(R.id.dietSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.dietRestrictionSpecify = value.toString()
                }
            }
            //Diet Fluid
            run {
                (f.requireView().findViewById(R.id.rdgConsist) as RadioGroup?)?.removeAllViews()

                // dietFluidConsistency radio group in rdgConsist.
                record.dietFluidConsistency?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgConsist) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgConsist) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box consistSpecify edits record.dietFluidConsistencySpecify.
            run {
                (f.requireView().findViewById(R.id.consistSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.dietFluidConsistencySpecify))
                (f.requireView().findViewById(R.id.consistSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.dietFluidConsistencySpecify = value.toString()
                }
            }
            //Tube Feeding
            run {
                (f.requireView().findViewById(R.id.rdgTube) as RadioGroup?)?.removeAllViews()

                // tubeFeeding radio group in rdgTube.
                record.tubeFeeding?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgTube) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgTube) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box tubeSpecify edits record.tubeFeedingSpecify.
            run {
                (f.requireView().findViewById(R.id.tubeSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.tubeFeedingSpecify))
                (f.requireView().findViewById(R.id.tubeSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.tubeFeedingSpecify = value.toString()
                }
            }
            //Date last changed
            run {
                // Same no-fallback date pattern as the received date on page one. The click goes
                // to f.onClickDateChanged whether or not a date was stored.
                CommonUtils.convertServertoClient(record.dateLastChanged)?.let { dateLastChanged ->

                    (f.requireView().findViewById(R.id.dateLastChanged) as Button?)?.text = CommonUtils.getFormattedDate(dateLastChanged, CommonFunctions.getUserDateFormat())
                    (f.requireView().findViewById(R.id.dateLastChanged) as Button?)?.setTag(R.string.tag_calendar, dateLastChanged)

                    // Rewrites dateLastChanged through the client and server conversion only when
                    // a date was read.
                    record.dateLastChanged = CommonUtils.convertClienttoServer(dateLastChanged)

                }
                (f.requireView().findViewById(R.id.dateLastChanged) as Button?)?.setOnClickListener { f.onClickDateChanged() }
            }
            // supplementaryFeeding is plain text, not parsed as a number.
            run {
                (f.requireView().findViewById(R.id.supplementaryFeeding) as EditText?)?.setText(CommonUtils.convertString(f.record?.supplementaryFeeding))
                (f.requireView().findViewById(R.id.supplementaryFeeding) as EditText?)?.addTextChangedListener { value ->
                    f.record?.supplementaryFeeding = value.toString()
                }
            }
            //Dentures
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutDentures) as LinearLayout?)?.removeAllViews()

                // Dentures: last checkbox list on page three, using the same seeding and rebuild
                // steps as hearing.
                record.dentures?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutDentures) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
        }
    }

    /**
     * Page four fills its checkbox lists by calling addView directly with inflated checkbox
     * rows, the same way as the other LinearLayout blocks.
     */
    fun bindPage4(f: NursingCareEntryFragment) {
        // Only integrity, elimination, complaints, adaptiveAids and problem are checkbox lists
        // here. The other choices are radio groups, each followed by a comment box.
        f.record?.let { record ->
            //Integrity
            run {
                (f.requireView().findViewById(R.id.recyclerViewIntegrity) as LinearLayout?)?.removeAllViews()

                /**
                 * The recyclerViewIntegrity view is cast to LinearLayout, so it must be a
                 * LinearLayout or a subclass in the layout, or the cast throws.
                 */
                record.integrity?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.recyclerViewIntegrity) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            // The box skinOthers edits record.integrityOthers.
            run {
                (f.requireView().findViewById(R.id.skinOthers) as EditText?)?.setText(CommonUtils.convertString(f.record?.integrityOthers))
                (f.requireView().findViewById(R.id.skinOthers) as EditText?)?.addTextChangedListener { value ->
                    f.record?.integrityOthers = value.toString()
                }
            }
            // siteAndSize is kept as entered text.
            run {
                (f.requireView().findViewById(R.id.siteAndSize) as EditText?)?.setText(CommonUtils.convertString(f.record?.siteAndSize))
                (f.requireView().findViewById(R.id.siteAndSize) as EditText?)?.addTextChangedListener { value ->
                    f.record?.siteAndSize = value.toString()
                }
            }
            // bardenScale is stored as text, not parsed like the page-one measurements, so any
            // characters typed are kept.
            run {
                (f.requireView().findViewById(R.id.bardenScale) as EditText?)?.setText(CommonUtils.convertString(f.record?.bardenScale))
                (f.requireView().findViewById(R.id.bardenScale) as EditText?)?.addTextChangedListener { value ->
                    f.record?.bardenScale = value.toString()
                }
            }
            //Elimination
            run {
                (f.requireView().findViewById(R.id.dynamicLayoutBowel) as LinearLayout?)?.removeAllViews()

                // The container dynamicLayoutBowel holds the elimination options.
                record.elimination?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.dynamicLayoutBowel) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Complaints
            run {
                (f.requireView().findViewById(R.id.recyclerViewComplaints) as LinearLayout?)?.removeAllViews()

                // recyclerViewComplaints is also cast to LinearLayout and filled with checkbox
                // rows, like integrity.
                record.complaints?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.recyclerViewComplaints) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Adaptive Aids
            run {
                (f.requireView().findViewById(R.id.recyclerViewAdaptive) as LinearLayout?)?.removeAllViews()

                // adaptiveAids rows in recyclerViewAdaptive, under the same LinearLayout cast
                // rule.
                record.adaptiveAids?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.recyclerViewAdaptive) as LinearLayout?)?.addView(dynamicItem)
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            // The box catherType edits record.catheterType.
            run {
                (f.requireView().findViewById(R.id.catherType) as EditText?)?.setText(CommonUtils.convertString(f.record?.catheterType))
                (f.requireView().findViewById(R.id.catherType) as EditText?)?.addTextChangedListener { value ->
                    f.record?.catheterType = value.toString()
                }
            }
            //Date last changed
            run {
                // No-fallback date again, for dateCatheterType. The click goes to
                // f.onClickDateChangedCatherType.
                CommonUtils.convertServertoClient(record.dateCatheterType)?.let { dateCatheterType ->

                    (f.requireView().findViewById(R.id.dateLastChangedCatherType) as Button?)?.text = CommonUtils.getFormattedDate(dateCatheterType, CommonFunctions.getUserDateFormat())
                    (f.requireView().findViewById(R.id.dateLastChangedCatherType) as Button?)?.setTag(R.string.tag_calendar, dateCatheterType)

                    record.dateCatheterType = CommonUtils.convertClienttoServer(dateCatheterType)

                }
                (f.requireView().findViewById(R.id.dateLastChangedCatherType) as Button?)?.setOnClickListener { f.onClickDateChangedCatherType() }
            }
            //Independent Walking
            run {
                (f.requireView().findViewById(R.id.rdgIndepedent) as RadioGroup?)?.removeAllViews()

                // From here through twoMan, each choice is a radio group in its own RadioGroup,
                // followed by a comment box with its own record field.
                record.indepedentWalking?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgIndepedent) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgIndepedent) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box indepedentWalking edits record.indepedentComment.
            run {
                (f.requireView().findViewById(R.id.indepedentWalking) as EditText?)?.setText(CommonUtils.convertString(f.record?.indepedentComment))
                (f.requireView().findViewById(R.id.indepedentWalking) as EditText?)?.addTextChangedListener { value ->
                    f.record?.indepedentComment = value.toString()
                }
            }
            //Wheel chair
            run {
                (f.requireView().findViewById(R.id.rdgWheelChair) as RadioGroup?)?.removeAllViews()

                // wheelChair radio group in rdgWheelChair.
                record.wheelChair?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgWheelChair) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgWheelChair) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box wheelChair edits record.wheelChairComment. It shares only a similar name
            // with the group above.
            run {
                (f.requireView().findViewById(R.id.wheelChair) as EditText?)?.setText(CommonUtils.convertString(f.record?.wheelChairComment))
                (f.requireView().findViewById(R.id.wheelChair) as EditText?)?.addTextChangedListener { value ->
                    f.record?.wheelChairComment = value.toString()
                }
            }
            //Supervision
            run {
                (f.requireView().findViewById(R.id.rdgSupervision) as RadioGroup?)?.removeAllViews()

                // supervision radio group.
                record.supervision?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgSupervision) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgSupervision) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box supervision edits record.supervisionComment.
            run {
                (f.requireView().findViewById(R.id.supervision) as EditText?)?.setText(CommonUtils.convertString(f.record?.supervisionComment))
                (f.requireView().findViewById(R.id.supervision) as EditText?)?.addTextChangedListener { value ->
                    f.record?.supervisionComment = value.toString()
                }
            }
            //Contact guard assistance
            run {
                (f.requireView().findViewById(R.id.rdgContactGuard) as RadioGroup?)?.removeAllViews()

                // record.contact fills rdgContactGuard.
                record.contact?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgContactGuard) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgContactGuard) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box contactGuard edits record.contactComment.
            run {
                (f.requireView().findViewById(R.id.contactGuard) as EditText?)?.setText(CommonUtils.convertString(f.record?.contactComment))
                (f.requireView().findViewById(R.id.contactGuard) as EditText?)?.addTextChangedListener { value ->
                    f.record?.contactComment = value.toString()
                }
            }
            //Close guard assistance
            run {
                (f.requireView().findViewById(R.id.rdgCloseGuard) as RadioGroup?)?.removeAllViews()

                // record.close fills rdgCloseGuard.
                record.close?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgCloseGuard) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgCloseGuard) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box closeGuard edits record.closeComment.
            run {
                (f.requireView().findViewById(R.id.closeGuard) as EditText?)?.setText(CommonUtils.convertString(f.record?.closeComment))
                (f.requireView().findViewById(R.id.closeGuard) as EditText?)?.addTextChangedListener { value ->
                    f.record?.closeComment = value.toString()
                }
            }
            //One man Asistance
            run {
                (f.requireView().findViewById(R.id.rdgCneManAssist) as RadioGroup?)?.removeAllViews()

                // record.oneMan fills rdgCneManAssist.
                record.oneMan?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgCneManAssist) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgCneManAssist) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box oneManAssist edits record.oneManComment.
            run {
                (f.requireView().findViewById(R.id.oneManAssist) as EditText?)?.setText(CommonUtils.convertString(f.record?.oneManComment))
                (f.requireView().findViewById(R.id.oneManAssist) as EditText?)?.addTextChangedListener { value ->
                    f.record?.oneManComment = value.toString()
                }
            }
            //Two man Asistance
            run {
                (f.requireView().findViewById(R.id.rdgTwoManAssist) as RadioGroup?)?.removeAllViews()

                // record.twoMan fills rdgTwoManAssist.
                record.twoMan?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgTwoManAssist) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgTwoManAssist) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box twoManAssist edits record.twoManComment.
            run {
                (f.requireView().findViewById(R.id.twoManAssist) as EditText?)?.setText(CommonUtils.convertString(f.record?.twoManComment))
                (f.requireView().findViewById(R.id.twoManAssist) as EditText?)?.addTextChangedListener { value ->
                    f.record?.twoManComment = value.toString()
                }
            }
            //Safety Problem
            run {
                (f.requireView().findViewById(R.id.recyclerViewProblem) as LinearLayout?)?.removeAllViews()

                // Multi-choice rows added straight into the LinearLayout. The selection is kept in
                // selectedIds as the comma form built by getSelectedIds.
                record.problem?.let { selectedData ->
                    selectedData.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_checkbox, null)
                            (f.requireView().findViewById(R.id.recyclerViewProblem) as LinearLayout?)?.addView(dynamicItem)
                            // Seeding and the checked state below come from the same isSelected
                            // call, so row and flag agree when binding ends.
                            data.uiSelected = isSelected(selectedData.selectedIds, data.optionID)

                            val checkBox: CheckBox? = dynamicItem.findViewById(R.id.checkBox)
                            val editText: EditText? = dynamicItem.findViewById(R.id.editText)

                            //region set individual settings for dynamic view item here
                            checkBox?.text = CommonUtils.convertString(data.optionDescription)
                            checkBox?.isChecked = isSelected(selectedData.selectedIds, data.optionID)
                            checkBox?.setOnCheckedChangeListener { button, isChecked ->
                                data.uiSelected = isChecked
                                selectedData.selectedIds = getSelectedIds(selectedData.msaterDataList)
                            }
                            //endregion
                        }
                    }
                }
            }
            //Sleep problems
            run {
                (f.requireView().findViewById(R.id.rdgSleepProblem) as RadioGroup?)?.removeAllViews()

                // sleep radio group, last choice on page four.
                record.sleep?.let {
                    it.msaterDataList?.let { list ->
                        for (data in list) {
                            val dynamicItem = f.getLayoutInflater().inflate(R.layout.fragment_nursing_care_entry_item_radiobutton, null)
                            (f.requireView().findViewById(R.id.rdgSleepProblem) as RadioGroup?)?.addView(dynamicItem)

                            val radioButton: RadioButton? = dynamicItem.findViewById(R.id.radioButton)

                            //region set individual settings for dynamic view item here
                            radioButton?.id = data.optionID!!
                            radioButton?.text = CommonUtils.convertString(data.optionDescription)
                            radioButton?.isChecked = isSelected(it.selectedIds, data.optionID)
                            //endregion
                        }
                    }
                    (f.requireView().findViewById(R.id.rdgSleepProblem) as RadioGroup?)?.setOnCheckedChangeListener { button, id ->
                        it.selectedIds = "$id"
                    }
                }
            }
            // The box sleepProblemSpecify edits record.sleepSpecify.
            run {
                (f.requireView().findViewById(R.id.sleepProblemSpecify) as EditText?)?.setText(CommonUtils.convertString(f.record?.sleepSpecify))
                (f.requireView().findViewById(R.id.sleepProblemSpecify) as EditText?)?.addTextChangedListener { value ->
                    f.record?.sleepSpecify = value.toString()
                }
            }



        }
    }

    /**
     * Binds page five's two text boxes. The let receiver is not read, so the guard only checks
     * that f.record is non-null, and the fields are read and written through f.record again.
     */
    fun bindPage5(f: NursingCareEntryFragment) {
        f.record?.let {
            // assessedBy is plain text written on every edit.
            run {
                (f.requireView().findViewById(R.id.assessedBy) as EditText?)?.setText(CommonUtils.convertString(f.record?.assessedBy))
                (f.requireView().findViewById(R.id.assessedBy) as EditText?)?.addTextChangedListener { value ->
                    f.record?.assessedBy = value.toString()
                }
            }
            // obtainedBy, same pattern.
            run {
                (f.requireView().findViewById(R.id.obtainedBy) as EditText?)?.setText(CommonUtils.convertString(f.record?.obtainedBy))
                (f.requireView().findViewById(R.id.obtainedBy) as EditText?)?.addTextChangedListener { value ->
                    f.record?.obtainedBy = value.toString()
                }
            }



        }
    }

    /**
     * Shows one instituted care plan entry in a dialog built from
     * fragment_nursing_care_ncp_dialog. The dialog is shown first and its three text views are
     * filled afterwards. This works because dialogView is the same view tree the dialog displays.
     * point must be non-null, or the !! throws after the dialog is already on screen.
     */
    fun showNCPDetails(ctx: Context, inflater: LayoutInflater, it: RespondGetNursingCareAssessment.InstituedNCPList) {
        val dialogBuilder = AlertDialog.Builder(ctx)
        // A dialog view has no parent yet, so it is inflated with a null root and attached through
        // setView.
        val dialogView = inflater.inflate(R.layout.fragment_nursing_care_ncp_dialog, null)
        dialogBuilder.setView(dialogView)
        // Cancelable, so the back key dismisses it. No buttons or listeners are added, so nothing
        // is reported back to the caller.
        dialogBuilder.setCancelable(true)

        val alertDialog = dialogBuilder.create()
        // Showing before filling the views is fine, since the texts are set on the same dialogView
        // objects.
        alertDialog.show()

        (dialogView.findViewById(R.id.textView1) as TextView?)?.let { view ->
            view.text = CommonUtils.convertString(it.point!!)
        }
        (dialogView.findViewById(R.id.textView2) as TextView?)?.let { view ->
            view.text = CommonUtils.convertString(it.problems)
        }
        (dialogView.findViewById(R.id.textView3) as TextView?)?.let { view ->
            view.text = CommonUtils.convertString(it.activities)
        }
    }

    /**
     * Tells whether an option number appears in a comma-separated id text. A null ids gives false.
     * Otherwise the text is split on commas, and each trimmed piece is compared with the number's
     * text through CommonUtils.isStringSame. Example: ids ",3, 7" with integer 7 splits into "",
     * "3" and " 7". The last trims to "7" and matches. A null integer is compared as the text
     * "null".
     */
    fun isSelected(ids: String?, integer: Int?): Boolean {
        ids?.let {
            // A text without commas gives one piece, so a single id written by a radio group
            // listener, such as "12", is read the same way.
            val list = it.split(",")

            list?.let {
                for (s in it) {
                    // Trimming lets spaced lists such as "3, 7" match. This s is the trimmed copy
                    // and shadows the loop variable.
                    val s = s?.trim().toString()
                    // Each piece is compared whole against the number's text, so with ids "12" the
                    // option 1 is tested against "12", not against part of it.
                    if (CommonUtils.isStringSame(s, "$integer")) {
                        // Returns on the first match, so a duplicated id in the text does not
                        // change the result.
                        return true
                    }
                }
            }
        }
        // Reached when ids is null or no piece matched.
        return false
    }

    /**
     * Builds the selection text from the uiSelected flags in list order, writing a comma before
     * every id, so the result starts with a comma. Example: options 2, 5 and 9 with 5 and 9
     * selected give ",5,9". No selection, or a null list, gives the empty string. A selected item
     * with a null optionID adds ",null".
     */
    fun getSelectedIds(list: ArrayList<RespondGetNursingCareAssessment.MsaterDataList>?): String {
        var string = ""
        list?.let {
            for (data in it) {
                if (data.uiSelected) {
                    // The comma goes before the id, so no trailing comma appears, and isSelected
                    // reads this form back by splitting on commas.
                    string = "${string},${data.optionID}"
                }
            }
        }
        // Returned as a fresh text each call. The checkbox listeners store it in selectedIds in
        // place of the old value.
        return string
    }

}
