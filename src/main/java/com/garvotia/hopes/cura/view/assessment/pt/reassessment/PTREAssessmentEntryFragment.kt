/*
 * Shows an editable form for a ResponsePTReAssessmentForm.Record, built from the resident, record,
 * draft flag and option lists that newInstance packs into the arguments and onCreate unpacks.
 * After the view exists, init wires the date buttons, the period spinner and the next-review-by
 * picker, then bindData fills the text lists, the mobility spinner and two groups of radio-button
 * rows. The widget listeners write the user's choices straight into the record object held in the
 * record field, so that object is the form's live state. The next-review-by picker keeps its state
 * in three parallel arrays that bindNextReviewBy rebuilds from userList. It also keeps two joined
 * strings that bindSelectedNextReviewUsers rebuilds from those arrays.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.ADLAssessmentOptions
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.Option
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationEntryFragment
import java.util.Calendar
import kotlin.jvm.JvmStatic

class PTREAssessmentEntryFragment : MobiFragment() {

    /**
     * Parallel arrays sized to userList: index i in userIds, displayNames and checkedNames all
     * describe userList[i], and the picker dialog edits checkedNames in place.
     */
    var userIds: IntArray? = null
    var displayNames: Array<String?>? = null
    var checkedNames: BooleanArray? = null

    /**
     * Checked user IDs joined with ";" and their names joined with ", ", rebuilt by
     * bindSelectedNextReviewUsers; both are empty when nobody is selected.
     */
    var selectedNextReviewByUserIDs: String? = null
    var selectedNextReviewByUserNames: String? = null

    private var theResident: PatientProfile? = null
    /**
     * The record the form edits; spinner and radio listeners write into this object, and clearData
     * swaps in a fresh one.
     */
    private var record: ResponsePTReAssessmentForm.Record? = null
    private var isDraft: Boolean? = null
    /**
     * Each entry becomes one row under dynamicLayoutFunctional, and the whole list also supplies
     * the radio choices shown in every such row.
     */
    private var FunctionalOptions: ArrayList<ADLAssessmentOptions>? = null
    private var MobilityStatusOptions: ArrayList<Option>? = null
    private var SittingBalanceOptions: ArrayList<Option>? = null
    private var StandingBalanceOptions: ArrayList<Option>? = null
    private var ADLAssessmentOptions: ArrayList<ADLAssessmentOptions>? = null
    /**
     * Copied from MobiApplication.userList in onCreate and replaced by an empty list when that is
     * null, so later code can read its size without a null check.
     */
    private var userList: ArrayList<User>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set, so the fragment must be created
        // through newInstance or given an equivalent Bundle.
        val bundle = requireArguments()
        if (bundle != null) {
            theResident = bundle.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
            record = bundle.getSerializable(PARAM_RECORD) as ResponsePTReAssessmentForm.Record?
            isDraft = bundle.getBoolean(PARAM_IS_DRAFT)
            FunctionalOptions = bundle.getSerializable(PARAM_FunctionalOptions) as ArrayList<ADLAssessmentOptions>?
            MobilityStatusOptions =
                bundle.getSerializable(PARAM_MobilityStatusOptions) as ArrayList<Option>?
            SittingBalanceOptions =
                bundle.getSerializable(PARAM_SittingBalanceOptions) as ArrayList<Option>?
            StandingBalanceOptions =
                bundle.getSerializable(PARAM_StandingBalanceOptions) as ArrayList<Option>?
            ADLAssessmentOptions =
                bundle.getSerializable(PARAM_ADLAssessmentOptions) as ArrayList<ADLAssessmentOptions>?
        }
        // The next-review-by picker is built from this list; when it is empty, init skips
        // bindNextReviewBy entirely.
        userList = MobiApplication.userList
        if (userList == null) userList = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pt_reassessment_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init looks views up through requireView, so it can only run once onCreateView has
        // returned a view.
        init(view)
        handlePermission()
    }

    /**
     * Binding order matters: bindAssessmentDateLayout attaches the period listener before
     * bindNextReviewBy gives the spinner its adapter. The record is created if missing before
     * bindData reads it.
     */
    fun init(v: View) {

        bindAssessmentDateLayout()

        // With no users, bindNextReviewBy is skipped, so the period spinner gets no adapter and
        // the nextReviewBy view gets no click handler.
        if (userList!!.size > 0) {
            bindNextReviewBy("")
        }

        val close = requireView().findViewById<Button>(R.id.close)
        close?.setOnClickListener { v1 -> requireActivity().onBackPressed() }

        val clear = requireView().findViewById<Button>(R.id.clear)
        clear?.setOnClickListener { v1 -> clearData() }

        val save = requireView().findViewById<Button>(R.id.save)
        save?.setOnClickListener { v1 -> if (isValidData()) saveData() }


        // A blank record is created when none was passed in, so bindData and every listener have
        // an object to write into.
        if (record == null) record = ResponsePTReAssessmentForm.Record()
        bindData(record)
    }

    /**
     * Sets up the assessment date, next review date and period spinner; the period listener
     * derives the next review date from the Calendar stored in the assessment date's tag.
     */
    fun bindAssessmentDateLayout() {
        val assessmentDate = requireView().findViewById<Button>(R.id.assessmentDate)
        if (assessmentDate != null) {
            // The tag starts as today's Calendar; the period listener reads this tag, so it must
            // be set before the spinner can report a selection.
            assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance())
            assessmentDate.setText(
                CommonUtils.getFormattedDate(
                    Calendar.getInstance(),
                    CommonFunctions.getUserDateFormat()
                )
            )
            assessmentDate.setOnClickListener(View.OnClickListener { v ->
                CommonUtils.showDatePicker(
                    assessmentDate.getContext(),
                    requireView().findViewById<Button>(R.id.assessmentDate),
                    View.OnClickListener { v ->
                        val selectedDate = v.getTag(R.string.tag_calendar) as Calendar
                        val assessmentDate2 =
                            requireView().findViewById<Button>(R.id.assessmentDate)
                        assessmentDate2.setText(
                            CommonUtils.getFormattedDate(
                                selectedDate, CommonFunctions.getUserDateFormat()
                            )
                        )
                    },
                    true
                )
            })
        }
        val nextReviewDate = requireView().findViewById<Button>(R.id.nextReviewDate)
        if (nextReviewDate != null) {
            nextReviewDate.setOnClickListener(View.OnClickListener {
                // The tag is reset to the current time on every click, before the picker opens.
                nextReviewDate.setTag(R.string.tag_calendar, Calendar.getInstance())
                CommonUtils.showNextReviewDatePicker(
                    requireContext(),
                    requireView().findViewById<Button>(R.id.nextReviewDate)
                )
            })
        }
        val period = requireView().findViewById<Spinner>(R.id.period)
        period.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected entry's text is the period string passed to calcNextReview together
                // with the assessment date.
                val sf = requireView().findViewById<Spinner>(R.id.period).getSelectedItem()
                    .toString()
                val da = requireView().findViewById<Button>(R.id.assessmentDate)
                    .getTag(R.string.tag_calendar) as Calendar
                val nd =
                    if (da == null) CalculationCalendar.calcNextReview(
                        Calendar.getInstance(),
                        sf
                    ) else CalculationCalendar.calcNextReview(da, sf)
                // Only a non-null result updates the next review button, so a selection that
                // yields no date leaves the previous date and tag unchanged.
                if (nd != null) {
                    val nextReviewDate =
                        requireView().findViewById<Button>(R.id.nextReviewDate)
                    // The Calendar is stored in the tag as well as shown as text.
                    nextReviewDate.setTag(R.string.tag_calendar, nd)
                    nextReviewDate.text = CommonUtils.getFormattedDate(
                        nd,
                        CommonFunctions.getUserDateFormat()
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Rebuilds the picker arrays with every user unchecked, then ticks each user whose ID appears
     * in the ";"-separated selectedIds. It then sets the period adapter, wires the picker dialog
     * and refreshes the shown names.
     */
    fun bindNextReviewBy(selectedIds: String) {
        // Cleared first so that an empty selectedIds leaves no earlier selection behind.
        selectedNextReviewByUserIDs = ""
        selectedNextReviewByUserNames = ""
        userIds = IntArray(userList!!.size)
        displayNames =
            arrayOfNulls(userList!!.size)
        checkedNames = BooleanArray(userList!!.size)
        for (i in userList!!.indices) {
            // IDs and display names are read from each user's mapUser by key, and the ID is
            // converted to an Int for matching.
            val userID = userList!![i].mapUser["UserID"] as String?
            val userName = userList!![i].mapUser["UserDisplayName"] as String?
            userIds!![i] = CommonUtils.convertInteger(userID)
            // String interpolation turns a null name into the text "null".
            displayNames!![i] = "$userName"
            checkedNames!![i] = false
        }
        if (!Strings.isEmptyOrWhitespace(selectedIds)) {
            try {
                // Example: selectedIds "3;7" with userIds [7, 5, 3] ticks indexes 0 and 2. An ID
                // that matches no user is ignored, and a repeated ID just ticks the same index
                // again.
                val selected = selectedIds.split(";".toRegex()).toTypedArray()
                for (i in userIds!!.indices) {
                    for (sel in selected) {
                        val userid = CommonUtils.convertInteger(sel)
                        if (userid == userIds!![i]) {
                            checkedNames!![i] = true
                        }
                    }
                }
                bindSelectedNextReviewUsers()
            } catch (ex: java.lang.Exception) {
                // Any failure while parsing is logged and the picker keeps whatever ticks were set
                // before it.
                Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
            }
        }
        val stArray: Array<String> = resources.getStringArray(R.array.next_review_type)
        val stringList: ArrayAdapter<String> =
            ArrayAdapter<String>(context!!, R.layout.spinner_item_small, stArray)
        stringList.setDropDownViewResource(R.layout.spinner_dropdown_item)
        val status = requireView().findViewById<Spinner>(R.id.period)
        // Setting the adapter makes the spinner report its first entry to the listener from
        // bindAssessmentDateLayout. That entry is the prompt, no period, so the next review date
        // is left as it is.
        status.adapter = stringList
        val caNextReviewByUsers = requireView().findViewById<TextView>(R.id.nextReviewBy)
        if (caNextReviewByUsers != null) {
            caNextReviewByUsers.setOnClickListener(View.OnClickListener { v ->
                val builder = AlertDialog.Builder(
                    context!!
                )
                // The dialog shows and edits checkedNames itself. Ticks made before Cancel stay in
                // the array, but the selected strings and label are only rebuilt when Select is
                // pressed.
                builder.setMultiChoiceItems(
                    displayNames!!,
                    checkedNames
                ) { dialog, which, isChecked ->
                    checkedNames!![which] = isChecked
                }
                builder.setCancelable(true)
                builder.setPositiveButton(
                    "Select"
                ) { dialog, which ->
                    bindSelectedNextReviewUsers()
                    dialog.dismiss()
                }
                builder.setNegativeButton(
                    "Cancel"
                ) { dialog, which -> dialog.dismiss() }
                val alert = builder.create()
                alert.show()
            })
        }
        // Runs after the selection strings are reset, so the label reads "Select" unless
        // selectedIds produced a match.
        displayNextReviewByNames()
    }

    /**
     * Joins the IDs and names of the checked entries in array order. The trailing separator is
     * then passed to removeLastString.
     */
    fun bindSelectedNextReviewUsers() {
        // This local builder shadows the userIds field, which is why the field is reached through
        // this.userIds below.
        val userIds = StringBuilder()
        val userNames = StringBuilder()
        for (i in checkedNames!!.indices) {
            if (checkedNames!![i]) {
                // Example: entries 0 and 2 checked with IDs 7 and 3 and names A and C give "7;3;"
                // and "A, C, " before the trailing separator is trimmed.
                userIds.append(this.userIds!![i])
                userIds.append(";")
                userNames.append(displayNames!![i])
                userNames.append(", ")
            }
        }
        if (userIds.length > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(userIds.toString(), ";")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(userNames.toString(), ", ")
        } else {
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByUserNames = ""
        }
        displayNextReviewByNames()
    }

    /**
     * Shows "Select" when no names are chosen, otherwise the joined names; failures are only
     * logged.
     */
    fun displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                val caNextReviewByUsers = requireView().findViewById<TextView>(R.id.nextReviewBy)
                caNextReviewByUsers.text = "Select"
            } else {
                val caNextReviewByUsers = requireView().findViewById<TextView>(R.id.nextReviewBy)
                // Both lookups return the same view, so the text from the second assignment is
                // what stays shown.
                caNextReviewByUsers.text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                val nextReviewBy = requireView().findViewById<TextView>(R.id.nextReviewBy)
                nextReviewBy.text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }
        } catch (ex: java.lang.Exception) {
            Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
        }
    }

    /**
     * Keeps only the recordID of the current record, then rebinds the whole form from an empty
     * record.
     */
    fun clearData() {
        val recordID = if (record != null) record!!.recordID else null
        record = ResponsePTReAssessmentForm.Record()
        record!!.recordID = recordID
        bindData(record)
    }


    /**
     * Makes sure the four text lists exist before handing them to FormHelper.bindTextList with
     * their layout and add button. It then binds the spinner and radio rows for the same record.
     */
    private fun bindData(record: ResponsePTReAssessmentForm.Record?) {
        record?.let {
            /**
             * Lists are created on the record itself, so whatever FormHelper adds to them lands in
             * the record being edited.
             */
            if (it.diagnosis == null) it.diagnosis = ArrayList()
            if (it.currentProblems == null) it.currentProblems = ArrayList()
            if (it.currentPTInterfentions == null) it.currentPTInterfentions = ArrayList()
            if (it.additionalPTInterfentions == null) it.additionalPTInterfentions = ArrayList()

            val dynamicLayoutDiagnosis = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDiagnosis)
            val addDiagnosis = requireView().findViewById<FloatingActionButton>(R.id.addDiagnosis)
            FormHelper.bindTextList(layoutInflater,dynamicLayoutDiagnosis,addDiagnosis,it.diagnosis!!, R.string.diagnosis)

            val dynamicLayoutCurrentProblem = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCurrentProblem)
            val addCurrentProblem = requireView().findViewById<FloatingActionButton>(R.id.addCurrentProblem)
            FormHelper.bindTextList(layoutInflater,dynamicLayoutCurrentProblem,addCurrentProblem,it.currentProblems!!, R.string.current_problems)

            val dynamicLayoutCurrentPT = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutCurrentPT)
            val addCurrentPT = requireView().findViewById<FloatingActionButton>(R.id.addCurrentPT)
            FormHelper.bindTextList(layoutInflater,dynamicLayoutCurrentPT,addCurrentPT,it.currentPTInterfentions!!, R.string.current_pt_intervention)

            val dynamicLayoutAdditionalPT = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAdditionalPT)
            val addAdditionalPT = requireView().findViewById<FloatingActionButton>(R.id.addAdditionalPT)
            FormHelper.bindTextList(layoutInflater,dynamicLayoutAdditionalPT,addAdditionalPT,it.additionalPTInterfentions!!, R.string.additional_pt_intervention)

            bindSpinners(record)
            bindRadioButtons(record)
        }
    }

    /**
     * Fills the mobility spinner from MobilityStatusOptions and preselects
     * record.mobilityStatusID. The listener then keeps that ID in step with the selection.
     */
    fun bindSpinners(record: ResponsePTReAssessmentForm.Record?) {

        FormHelper.buildSpinner(requireContext(), MobilityStatusOptions, requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus), record?.mobilityStatusID)

        // Attached after buildSpinner, so any selection made while the spinner is built is not
        // routed through this listener.
        requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is treated as no choice and stored as an empty string. Position n
                // maps to option n-1, so position 2 stores the optionID of
                // MobilityStatusOptions[1].
                if (position>0) {
                    record?.mobilityStatusID = MobilityStatusOptions?.get(position-1)?.optionID
                } else {
                    record?.mobilityStatusID=""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    }


    /**
     * Builds one radio row per FunctionalOptions entry, then one per ADLAssessmentOptions entry.
     * Each check writes the chosen ID and name into record.functionalList or
     * record.ADLAssessmentList, keyed by the row's optionID.
     */
    fun bindRadioButtons(record: ResponsePTReAssessmentForm.Record?) {

        // Old rows are removed first, so rebinding after clearData does not stack a second set of
        // rows.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutFunctional)?.removeAllViews()
        FunctionalOptions?.forEach { options ->
            val item = layoutInflater?.inflate(R.layout.item_pt_initial_evaluation_degree, null)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutFunctional)?.addView(item)

            item?.findViewById<TextView>(R.id.title)?.text = CommonUtils.convertString(options.optionName)

            val rdoGroupDegree = item?.findViewById<RadioGroup>(R.id.rdoGroupDegree)
            // The current choice comes from the entry in functionalList whose optionID matches
            // this row.
            FormHelper.buildADLAssessmentRadioButton(requireContext(), FunctionalOptions, rdoGroupDegree, FormHelper.getSelectedValueOptionID(options.optionID, record?.functionalList))
            // The listener is attached after the group is built, so any checking done while
            // building does not reach this handler.
            rdoGroupDegree?.setOnCheckedChangeListener { group, checkedId ->
                val rb = group.findViewById<RadioButton>(checkedId)
                // When the group is cleared, checkedId is -1, no button is found, and the record
                // is left as it was.
                if (rb != null) {
                    // Each radio button carries its option ID and name in tags; both are copied
                    // into the record.
                    val selectedADLID = rb.getTag(R.string.tag_id) as String?
                    val selectedADLText = rb.getTag(R.string.tag_name) as String?
                    if (record?.functionalList == null) {
                        record?.functionalList = ArrayList()
                    }
                    var found = false
                    // Every entry with this row's optionID is updated, not just the first one, and
                    // a missing selectedValue is created first.
                    record?.functionalList?.forEach { adl ->
                        if (CommonUtils.isStringSame(adl.optionID, options.optionID)) {
                            found = true
                            if (adl.selectedValue == null) adl.selectedValue =
                                ResponsePTReAssessmentForm.SelectedValue()
                            adl.selectedValue?.optionID = selectedADLID
                            adl.selectedValue?.optionName = selectedADLText
                        }
                    }
                    // Example: the first check on row "R1" with no matching entry appends one
                    // ADLAssessmentList with optionID R1 and the chosen value. A later check on
                    // the same row updates that entry instead of adding another.
                    if (!found) {
                        val functionalList = record?.functionalList!!
                        val newGrp = ResponsePTReAssessmentForm.ADLAssessmentList()
                        newGrp.optionID = options.optionID
                        newGrp.optionName = options.optionName
                        newGrp.selectedValue = ResponsePTReAssessmentForm.SelectedValue(selectedADLID, selectedADLText)

                        functionalList.add(newGrp)
                    }
                }
                rdoGroupDegree?.invalidate()

            }
        }

        // Same row building and write-back as the functional section, but driven by
        // ADLAssessmentOptions and stored in record.ADLAssessmentList.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)?.removeAllViews()
        ADLAssessmentOptions?.forEach { options ->
            val item = layoutInflater?.inflate(R.layout.item_pt_initial_evaluation_degree, null)
            requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)?.addView(item)

            item?.findViewById<TextView>(R.id.title)?.text = CommonUtils.convertString(options.optionName)

            val rdoGroupDegree = item?.findViewById<RadioGroup>(R.id.rdoGroupDegree)
            // Each row again offers the full ADLAssessmentOptions list as its choices, preselected
            // from the matching ADLAssessmentList entry.
            FormHelper.buildADLAssessmentRadioButton(requireContext(), ADLAssessmentOptions, rdoGroupDegree, FormHelper.getSelectedValueOptionID(options.optionID, record?.ADLAssessmentList))
            rdoGroupDegree?.setOnCheckedChangeListener { group, checkedId ->
                val rb = group.findViewById<RadioButton>(checkedId)
                if (rb != null) {
                    val selectedADLID = rb.getTag(R.string.tag_id) as String?
                    val selectedADLText = rb.getTag(R.string.tag_name) as String?
                    if (record?.ADLAssessmentList == null) {
                        record?.ADLAssessmentList = ArrayList()
                    }
                    var found = false
                    record?.ADLAssessmentList?.forEach { adl ->
                        if (CommonUtils.isStringSame(adl.optionID, options.optionID)) {
                            found = true
                            if (adl.selectedValue == null) adl.selectedValue =
                                ResponsePTReAssessmentForm.SelectedValue()
                            adl.selectedValue?.optionID = selectedADLID
                            adl.selectedValue?.optionName = selectedADLText
                        }
                    }
                    // A row with no entry yet in ADLAssessmentList gets one appended on its first
                    // check.
                    if (!found) {
                        val adlAssessmentList = record?.ADLAssessmentList!!
                        val newGrp = ResponsePTReAssessmentForm.ADLAssessmentList()
                        newGrp.optionID = options.optionID
                        newGrp.optionName = options.optionName
                        newGrp.selectedValue = ResponsePTReAssessmentForm.SelectedValue(selectedADLID, selectedADLText)

                        adlAssessmentList.add(newGrp)
                    }
                }
                rdoGroupDegree?.invalidate()

            }
        }



    }


    /**
     * Gate for the save button: saveData is called only when this returns true.
     */
    fun isValidData(): Boolean {
        return false
    }


    fun saveData() {

    }

    /**
     * Called from onViewCreated right after init.
     */
    fun handlePermission() {}


    companion object {
        /**
         * These keys link newInstance to onCreate; each value is read back under the same key it
         * was stored with.
         */
        val TAG = PTREAssessmentEntryFragment::class.java.simpleName
        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"
        const val PARAM_RECORD = "PARAM_RECORD"
        const val PARAM_IS_DRAFT = "PARAM_IS_DRAFT"
        const val PARAM_FunctionalOptions = "PARAM_FunctionalOptions"
        const val PARAM_MobilityStatusOptions = "PARAM_MobilityStatusOptions"
        const val PARAM_SittingBalanceOptions = "PARAM_SittingBalanceOptions"
        const val PARAM_StandingBalanceOptions = "PARAM_StandingBalanceOptions"
        const val PARAM_ADLAssessmentOptions = "PARAM_ADLAssessmentOptions"


        /**
         * Packs every argument into a Bundle that onCreate unpacks. Null option lists are stored
         * as null and come back as null fields, so no rows or spinner items are built for them.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: ResponsePTReAssessmentForm.Record?, isDraft:Boolean, FunctionalOptions:ArrayList<ADLAssessmentOptions>?, MobilityStatusOptions:ArrayList<Option>?, SittingBalanceOptions:ArrayList<Option>?, StandingBalanceOptions:ArrayList<Option>?, ADLAssessmentOptions:ArrayList<ADLAssessmentOptions>?): PTREAssessmentEntryFragment {
            val fragment = PTREAssessmentEntryFragment()
            val args = Bundle()
            args.putSerializable(PARAM_THE_RESIDENT, theResident)
            args.putSerializable(PARAM_RECORD, record)
            args.putBoolean(PARAM_IS_DRAFT, isDraft)
            args.putSerializable(PARAM_FunctionalOptions, FunctionalOptions)
            args.putSerializable(PARAM_MobilityStatusOptions, MobilityStatusOptions)
            args.putSerializable(PARAM_SittingBalanceOptions, SittingBalanceOptions)
            args.putSerializable(PARAM_StandingBalanceOptions, StandingBalanceOptions)
            args.putSerializable(PARAM_ADLAssessmentOptions, ADLAssessmentOptions)
            fragment.setArguments(args)
            return fragment
        }
    }
}
