/*
 * A fragment that shows an entry form for a stroke rehabilitation physiotherapy assessment of one
 * resident. newInstance packs the resident, an optional existing record, a draft flag and several
 * option lists into the arguments bundle; onCreate unpacks them and takes the shared user list
 * from MobiApplication. After the view exists, init wires the assessment and next-review date
 * buttons, the review-period spinner, the "next review by" multi-select dialog and the close,
 * clear and save buttons, then binds a record. The reviewer choice lives in three parallel arrays
 * indexed like userList, and the ID and name strings are rebuilt from them. bindNextReviewBy must
 * run before the dialog or bindSelectedNextReviewUsers, because both read those arrays.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationEntryFragment
import java.util.ArrayList
import java.util.Calendar

/**
 * Form state is kept in fields between lifecycle callbacks, and every view lookup goes through
 * requireView(), so that work is valid only from onViewCreated onward.
 */
class PTStrokeRehabEntryFragment : MobiFragment() {

    /**
     * Filled from the arguments bundle in onCreate; null when the caller passed null.
     */
    private var theResident: PatientProfile? = null
    private var record: ResponsePTReAssessmentForm.Record? = null
    /**
     * Set from getBoolean in onCreate, which yields false when the key is absent, so after
     * onCreate it is never null.
     */
    private var isDraft:Boolean? = null
    private var FunctionalOptions:ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>? = null
    private var MobilityStatusOptions:ArrayList<ResponsePTReAssessmentForm.Option>? = null
    private var SittingBalanceOptions:ArrayList<ResponsePTReAssessmentForm.Option>? = null
    private var StandingBalanceOptions:ArrayList<ResponsePTReAssessmentForm.Option>? = null
    private var ADLAssessmentOptions:ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>? = null

    /**
     * Falls back to an empty list in onCreate, so the later `!!` size checks never hit null.
     */
    private var userList : ArrayList<User>? = null
    /**
     * Selected reviewer IDs joined by ";" in checkedNames order, for example "3;7"; empty when
     * nobody is selected.
     */
    var selectedNextReviewByUserIDs: String? = null
    /**
     * Display names of the same reviewers joined by ", ", shown in the nextReviewBy view.
     */
    var selectedNextReviewByUserNames: String? = null
    /**
     * userIds, displayNames and checkedNames are index-aligned with userList: entry i of each
     * describes userList[i].
     */
    var userIds: IntArray? = null
    var displayNames: Array<String>? = null
    /**
     * This array is handed to the dialog as its checked state, so ticks made in the dialog are
     * written straight back here.
     */
    var checkedNames: BooleanArray? = null

    companion object{

        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"
        const val PARAM_RECORD = "PARAM_RECORD"
        const val PARAM_IS_DRAFT   = "PARAM_IS_DRAFT"
        const val PARAM_FunctionalOptions   = "PARAM_FunctionalOptions"
        const val PARAM_MobilityStatusOptions   = "PARAM_MobilityStatusOptions"
        const val PARAM_SittingBalanceOptions   = "PARAM_SittingBalanceOptions"
        const val PARAM_StandingBalanceOptions   = "PARAM_StandingBalanceOptions"
        const val PARAM_ADLAssessmentOptions   = "PARAM_ADLAssessmentOptions"

        val TAG: String = PTStrokeRehabEntryFragment::class.java.simpleName

        /**
         * All lists travel as Serializable values in the bundle, so the fragment can be recreated
         * from its arguments alone.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: ResponsePTReAssessmentForm.Record?,
                        isDraft: Boolean, FunctionalOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?, MobilityStatusOptions: ArrayList<ResponsePTReAssessmentForm.Option>?,
                        SittingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>?, StandingBalanceOptions: ArrayList<ResponsePTReAssessmentForm.Option>?, ADLAssessmentOptions: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?): PTStrokeRehabEntryFragment {
            val fragment = PTStrokeRehabEntryFragment()
            val args = Bundle()
            args.putSerializable(PARAM_THE_RESIDENT, theResident)
            args.putSerializable(PARAM_RECORD, record)
            args.putBoolean(PARAM_IS_DRAFT, isDraft)
            args.putSerializable(PARAM_FunctionalOptions, FunctionalOptions)
            args.putSerializable(PARAM_MobilityStatusOptions, MobilityStatusOptions)
            args.putSerializable(PARAM_SittingBalanceOptions, SittingBalanceOptions)
            args.putSerializable(PARAM_StandingBalanceOptions, StandingBalanceOptions)
            args.putSerializable(PARAM_ADLAssessmentOptions, ADLAssessmentOptions)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments() throws IllegalStateException if the fragment was created without an
        // arguments bundle, for example not through newInstance.
        requireArguments().let {
            theResident = it.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
            record = it.getSerializable(PARAM_RECORD) as ResponsePTReAssessmentForm.Record?
            isDraft = it.getBoolean(PARAM_IS_DRAFT)
            // These casts are unchecked, so a list holding another element type only fails later,
            // when its elements are used.
            FunctionalOptions = it.getSerializable(PARAM_FunctionalOptions) as ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?
            MobilityStatusOptions = it.getSerializable(PARAM_MobilityStatusOptions) as ArrayList<ResponsePTReAssessmentForm.Option>?
            SittingBalanceOptions = it.getSerializable(PARAM_SittingBalanceOptions) as ArrayList<ResponsePTReAssessmentForm.Option>?
            StandingBalanceOptions = it.getSerializable(PARAM_StandingBalanceOptions) as ArrayList<ResponsePTReAssessmentForm.Option>?
            ADLAssessmentOptions = it.getSerializable(PARAM_ADLAssessmentOptions) as ArrayList<ResponsePTReAssessmentForm.ADLAssessmentOptions>?
        }
        // The list is shared application state rather than an argument, so it reflects whatever
        // MobiApplication holds when the fragment is created.
        userList = MobiApplication.userList
        if (userList == null) {
            userList = java.util.ArrayList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pt_stroke_rehab_entry, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init runs here rather than in onCreate because it calls requireView(), which throws
        // until onCreateView has returned a view.
        init(view)
        handlePermission()

    }

    fun init(v:View){

        bindAssessmentDateLayout()
        // With an empty user list, bindNextReviewBy is skipped, so the period spinner gets no
        // adapter and nextReviewBy keeps its layout text.
        if (userList!!.size > 0)
            // An empty ID string means no reviewer starts preselected.
            bindNextReviewBy("")

        val close = requireView().findViewById(R.id.close) as Button?
        if (close != null) {
            close.setOnClickListener { requireActivity().onBackPressed() }
        }
        val clear = requireView().findViewById(R.id.clear) as Button?
        if (clear != null) {
            clear.setOnClickListener { clearData() }
        }
        val save = requireView().findViewById(R.id.save) as Button?
        if(save!=null) {
            save.setOnClickListener {
                if (isValidData()) {
                    saveData()
                }
            }
        }

        // A blank Record is created for a new form, so bindData always receives a non-null record
        // to normalize.
        if(record == null)
            record = ResponsePTReAssessmentForm.Record()
        bindData(record)
    }

    fun bindAssessmentDateLayout(){
        val assessmentDate = requireView().findViewById(R.id.assessmentDate) as Button?
        if(assessmentDate!=null) {
            // The button's tag holds the assessment Calendar that the period listener reads, so it
            // starts as today before the user picks any date.
            assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance())
            assessmentDate.text =
                CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
            assessmentDate.setOnClickListener {

                // The callback reads the Calendar back from the button's tag and redraws the text
                // from it, which keeps the tag and the shown date in step.
                CommonUtils.showDatePicker(
                    assessmentDate.context, requireView().findViewById<Button>(R.id.assessmentDate),
                    View.OnClickListener { v: View ->
                        val calendar = v.getTag(R.string.tag_calendar) as Calendar
                        val assessmentDate = requireView().findViewById<Button>(R.id.assessmentDate)
                        assessmentDate.text = CommonUtils.getFormattedDate(
                            calendar,
                            CommonFunctions.getUserDateFormat()
                        )
                    },
                    true
                )
            }
        }

        val nextReviewDate = requireView().findViewById(R.id.nextReviewDate) as Button?
        if(nextReviewDate!=null) {
            nextReviewDate.setOnClickListener {
                // The tag is reset to the current moment on every click, before the picker opens.
                nextReviewDate.setTag(R.string.tag_calendar, Calendar.getInstance())
                CommonUtils.showNextReviewDatePicker(
                    requireContext(),
                    requireView().findViewById<Button>(R.id.nextReviewDate)
                )
            }
        }

        val period = requireView().findViewById<Spinner>(R.id.period)
        // Choosing a review period recalculates the next review date from the assessment date
        period.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val period = requireView().findViewById<Spinner>(R.id.period)
                // The selected entry's text, one of the next_review_type strings, is the period
                // key passed to calcNextReview.
                val selectedPeriod: String = period.getSelectedItem().toString()
                val calendarAssessment: Calendar = requireView().findViewById<Button>(R.id.assessmentDate)
                    .getTag(R.string.tag_calendar) as Calendar
                // The calculation starts from the Calendar stored in the assessment button's tag,
                // not from its displayed text.
                val calendarNextReview = CalculationCalendar.calcNextReview(calendarAssessment, selectedPeriod)
                // A null result, for a period calcNextReview does not handle, leaves the next
                // review date tag and text unchanged.
                if (calendarNextReview != null) {
                    requireView().findViewById<Button>(R.id.nextReviewDate)
                        .setTag(R.string.tag_calendar, calendarNextReview)
                    val nextReviewDate = requireView().findViewById<Button>(R.id.nextReviewDate)
                    nextReviewDate.setText(
                        CommonUtils.getFormattedDate(
                            calendarNextReview,
                            CommonFunctions.getUserDateFormat()
                        )
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
    fun bindNextReviewBy(selectedIds: String) {
        // Both strings are cleared first, so an earlier selection does not survive a rebind.
        this.selectedNextReviewByUserIDs = "";
        this.selectedNextReviewByUserNames = "";

        // Each call allocates new arrays sized to the current user list, which drops any earlier
        // ticks.
        userIds = IntArray(userList!!.size)
        displayNames = Array<String>(userList!!.size) { "" };
        checkedNames = BooleanArray(userList!!.size)

        for ((i, item) in userList!!.withIndex()) {
            // UserID and UserDisplayName are read from the user's map as strings, and the ID is
            // converted with CommonUtils.convertInteger.
            val UserID = item.mapUser["UserID"] as String?
            val UserDisplayName = item.mapUser["UserDisplayName"] as String?
            userIds!![i] = CommonUtils.convertInteger(UserID)
            // Kotlin's nullable String plus turns a missing name into the text "null" rather than
            // throwing.
            displayNames!![i] = UserDisplayName + "";
            checkedNames!![i] = false;
        }
        // For example, "3;7" ticks the entries whose userIds are 3 and 7. IDs that match no user
        // are ignored, and a repeated ID just sets the same entry again.
        if (!Strings.isEmptyOrWhitespace(selectedIds)) {
            try{
                //pre select
                val selectedUserIDs = selectedIds.split(";".toRegex()).toTypedArray()
                for (i in userIds!!.indices) {
                    for (strSelectedUserID in selectedUserIDs) {
                        val selectedUserID: Int = CommonUtils.convertInteger(strSelectedUserID)
                        if (selectedUserID == userIds!![i]) {
                            checkedNames!![i] = true
                        }
                    }
                }
                // The ID and name strings are rebuilt from the new ticks; any exception here is
                // logged and the ticks set so far are kept.
                bindSelectedNextReviewUsers()
            }
            catch (ex:Exception){
                Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
            }
        }

        // The period spinner's choices come from the next_review_type string array resource.
        val data = resources.getStringArray(R.array.next_review_type)
        val adapter = ArrayAdapter(context!!, R.layout.spinner_item_small, data)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        val period = requireView().findViewById<Spinner>(R.id.period)
        period.setAdapter(adapter)

        val nextreviewBy = requireView().findViewById(R.id.nextReviewBy) as TextView?
        if(nextreviewBy!=null) {
            nextreviewBy.setOnClickListener {
                // A new dialog is built on every click from the current displayNames and
                // checkedNames, so earlier ticks show as checked.
                val dlg: AlertDialog.Builder = AlertDialog.Builder(context!!)
                dlg.setMultiChoiceItems(
                    displayNames,
                    checkedNames,
                    object : DialogInterface.OnMultiChoiceClickListener {
                        override fun onClick(dialog: DialogInterface, item: Int, isChecked: Boolean) {
                            // Each tick changes checkedNames at once, while the ID and name
                            // strings change only when Select is pressed.
                            checkedNames!![item] = isChecked
                        }
                    })

                dlg.setCancelable(true)
                dlg.setPositiveButton("Select",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Select turns the current ticks into the ID and name strings and
                            // refreshes the label.
                            bindSelectedNextReviewUsers()
                            dialog.dismiss()
                        }
                    })
                dlg.setNegativeButton("Cancel",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Cancel only dismisses: ticks made before it stay in checkedNames,
                            // and the strings keep their earlier value.
                            dialog.dismiss()
                        }
                    })

                val dialog: AlertDialog = dlg.create()
                dialog.show()
            }
        }
        // Shows either the joined names or the "Select" placeholder.
        displayNextReviewByNames()
    }

    fun bindSelectedNextReviewUsers() {
        val selectedUserIDs:StringBuilder = StringBuilder()
        val selectedUserNames:StringBuilder = StringBuilder()
        // Each ticked index appends its ID with ";" and its name with ", ", so checked users 3
        // "Ann" and 7 "Bob" give "3;7;" and "Ann, Bob, " before removeLastString is applied with
        // each separator.
        for ((i, item) in checkedNames!!.withIndex()) {
            if (item) {
                selectedUserIDs.append(userIds!![i].toString())
                selectedUserIDs.append(";")
                selectedUserNames.append(displayNames!![i])
                selectedUserNames.append(", ")
            }
        }
        // An empty builder means nothing was ticked, so both strings become empty and the label
        // falls back to "Select".
        if (selectedUserIDs.length > 0) {
            this.selectedNextReviewByUserIDs = CommonUtils.removeLastString(selectedUserIDs.toString(), ";")
            this.selectedNextReviewByUserNames = CommonUtils.removeLastString(selectedUserNames.toString(), ", ")
        } else {
            this.selectedNextReviewByUserIDs = ""
            this.selectedNextReviewByUserNames = ""
        }
        displayNextReviewByNames()
    }

    fun displayNextReviewByNames() {

        // A layout without a nextReviewBy view makes the text assignment throw; the exception is
        // logged here instead of reaching the caller.
        try{
            // A null, empty or whitespace-only name string shows the "Select" placeholder.
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames))
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = "Select"
            else
            {
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }

        }
        catch (ex:Exception){
            Log.d(PTInitialEvaluationEntryFragment.TAG, ex.message, ex)
        }
    }

    fun handlePermission(){

    }
    fun clearData(){
        // The record ID is kept across the reset, so clearing blanks the form fields but still
        // refers to the same stored record.
        val recordID: Int? = record?.recordID
        this.record = ResponsePTReAssessmentForm.Record()
        this.record!!.recordID = recordID

        // Rebinding the blank record brings the views back to empty defaults.
        bindData(record)
    }
    fun isValidData() : Boolean{
        return false
    }

    fun saveData(){
    }

    private fun bindData(record: ResponsePTReAssessmentForm.Record?){
        // A null record is skipped, so nothing is bound in that case.
        if (record != null){
            // Each list field is replaced with an empty list when null, so the binders that follow
            // can read these lists without null checks.
            if(record.diagnosis == null){
                record.diagnosis = ArrayList()
            }
            if(record.currentProblems == null){
                record.currentProblems = ArrayList()
            }
            if(record.currentPTInterfentions == null){
                record.currentPTInterfentions = ArrayList()
            }
            if(record.additionalPTInterfentions == null){
                record.additionalPTInterfentions = ArrayList()
            }

            // The record is bound only after its lists exist; spinners are bound before radio
            // buttons.
            bindSpinners(record)
            bindRadioButtons(record)
        }

    }

    fun bindSpinners(c: ResponsePTReAssessmentForm.Record?){

    }
    fun bindRadioButtons(c: ResponsePTReAssessmentForm.Record?){

    }
}
