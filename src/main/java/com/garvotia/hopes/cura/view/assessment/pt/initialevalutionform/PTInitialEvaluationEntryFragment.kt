/*
 * Shows an evaluation form for one resident, fills it from the server and sends the edited answers
 * back when the user saves. The fragment reads the resident and the user list from its arguments
 * and the application, then sets up the date buttons, the Next Review By picker and the buttons in
 * init. After that it starts an asynchronous load. When the response succeeds, bindData fills text
 * boxes, spinners, radio groups, check boxes and goal lists, and attaches listeners that write
 * each change into the shared History object. The save button builds a request from three sources:
 * the text boxes directly, History for choices and other texts, and the option lists held in
 * Result for check boxes.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CalculationCalendar
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.CommonResponseSaveForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTInitialEvaluationForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the loaded form in the History and Result fields and the Next Review By picks in parallel
 * arrays. The listeners and saveData both read these fields, so all of them must work on the same
 * objects.
 */
class PTInitialEvaluationEntryFragment : MobiFragment() {

    /**
     * Null when the arguments carry no resident; in that case no form is loaded and the save
     * button does nothing.
     */
    private var theResident: PatientProfile? = null
    /**
     * Candidate users for Next Review By; the userIds, displayNames and checkedNames arrays are
     * indexed in the same order as this list.
     */
    private var userList: ArrayList<User> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no Bundle was set; newInstance always sets one, and the
        // nullable cast lets a missing resident become null instead of failing.
        requireArguments().let {
            theResident = it.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
        }
        // Falls back to an empty list, so size is zero and init skips the Next Review By setup
        // entirely.
        userList = if (MobiApplication.userList != null) {
            MobiApplication.userList
        } else {
            ArrayList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pt_initial_evaluation_entry, container, false)
    }

    /**
     * init runs here and not in onCreate because it calls requireView, which throws until the view
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and date tags are in place before the load starts, so the async response can
        // overwrite the assessment date tag with the saved one.
        init(view)
        handlePermission()
        theResident?.let {
            loadData(it.patientReferenceNo, true)
        }
    }

    /**
     * The form is fetched once per view in onViewCreated, so coming back to this fragment keeps
     * edits held in the views or in History.
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * Wires the static parts of the form that do not depend on the server response.
     */
    fun init(v: View) {
        bindAssessmentDateLayout()
        // With no users, bindNextReviewBy is skipped, so the period spinner gets no adapter and
        // the Next Review By label gets no click listener.
        if (userList.size > 0) {
            // An empty ID string means no user starts checked and the label shows "Select".
            val strNextReviewBy: String = ""
            bindNextReviewBy(strNextReviewBy)
        }

        FormHelper.bindPaging(v, requireContext())
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Close leaves the screen through the activity's back handling, so unsaved edits
                // are dropped.
                requireActivity().onBackPressed()
            }
        })
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saving needs a resident for the reference number; the request itself is built in
                // saveData.
                theResident?.let {
                    if (isValidData())
                        saveData(it.patientReferenceNo)
                }
            }
        })
    }

    /**
     * Reloads the form for the same resident and rebinds every section from the fresh response.
     */
    fun refreshFragment() {
        showProgressIndicator()
        theResident?.let {
            loadData(it.patientReferenceNo, true)
        }
    }

    fun handlePermission() {
    }

    //Common
    fun isValidData(): Boolean {
        // Always returns true, so any click on save with a resident present sends the request.
        return true
    }

    //assessment date and next review date
    fun bindAssessmentDateLayout() {
        val btnDate = requireView().findViewById<Button?>(R.id.assessmentDate)
        if (btnDate != null) {
            // The assessment date starts as now; bindData replaces it with the saved date when the
            // history has one.
            btnDate.setTag(R.string.tag_calendar, Calendar.getInstance())
            btnDate.text =
                CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat())
            btnDate.setOnClickListener(AssessmentDateClickListener(btnDate, this@PTInitialEvaluationEntryFragment))
        }

        // The next review button gets no tag here; it only gets one once a period is picked, and
        // until then saveData sends a null next review date.
        val btnNextReview = requireView().findViewById<Button>(R.id.nextReviewDate)
        if (btnNextReview != null) {
            btnNextReview.setOnClickListener(
                NextReviewDateClickListener(
                    btnNextReview,
                    this@PTInitialEvaluationEntryFragment
                )
            )
        }

        val spinner = requireView().findViewById<Spinner>(R.id.period)
        // Each period pick recomputes the next review date from the assessment date currently in
        // the tag, so the period must be picked again after the assessment date is changed.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedPeriod = requireView().findViewById<Spinner>(R.id.period).selectedItem.toString()
                var assessmentDate = requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar
                if (assessmentDate == null)
                    assessmentDate = Calendar.getInstance()

                // A null result leaves the next review tag and text as they were.
                val nextReviewDate: Calendar? = CalculationCalendar.calcNextReview(assessmentDate, selectedPeriod)
                if (nextReviewDate != null) {
                    requireView().findViewById<Button>(R.id.nextReviewDate).setTag(R.string.tag_calendar, nextReviewDate)
                    requireView().findViewById<Button>(R.id.nextReviewDate).text =
                        CommonUtils.getFormattedDate(
                            nextReviewDate,
                            CommonFunctions.getUserDateFormat()
                        )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    //Next Review By, lists all users and marks the saved Next Review By users as checked.
    var selectedNextReviewByUserNames: String? = ""
    var selectedNextReviewByUserIDs: String? = ""
    var userIds: IntArray? = null
    var displayNames: Array<String?>? = null
    var checkedNames: BooleanArray? = null
    /**
     * Rebuilds the three parallel arrays from userList, clears the previous picks, then checks the
     * users whose IDs appear in the semicolon list. Example: users with IDs [7, 9, 12] and
     * selectedIds "12;7" give checkedNames [true, false, true], and bindSelectedNextReviewUsers
     * then builds "7;12;" in userList order, not in the order given.
     */
    fun bindNextReviewBy(selectedIds: String) {
        selectedNextReviewByUserIDs = ""
        selectedNextReviewByUserNames  = ""
        userIds = IntArray(userList.size)
        displayNames = arrayOfNulls<String>(userList.size)
        checkedNames = BooleanArray(userList.size)

        for (i in userIds!!.indices) {
            // The map values are cast to String?, so a value of another type throws here, outside
            // the try block below.
            val userID = userList[i].mapUser["UserID"] as String?
            val displayName = userList[i].mapUser["UserDisplayName"] as String?
            userIds!![i] = CommonUtils.convertInteger(userID)
            // A null display name becomes the text "null" through string concatenation.
            displayNames!![i] = displayName + ""
            checkedNames!![i] = false
        }

        // An empty or whitespace-only list skips the marking, and the ID and name fields stay at
        // the "" set above.
        if (!Strings.isEmptyOrWhitespace(selectedIds)) {
            try {
                val selectedUserIDArr =
                    selectedIds.split(";".toRegex()).toTypedArray()
                // Each user is compared with every selected ID, so a duplicate ID only sets the
                // same flag again.
                for (i in userIds!!.indices) {
                    for (selectedUserID in selectedUserIDArr) {
                        val userID = CommonUtils.convertInteger(selectedUserID)
                        if (userID == userIds!![i]) {
                            checkedNames!![i] = true
                        }
                    }
                }
                bindSelectedNextReviewUsers()
            } catch (ex: Exception) {
                Log.d(TAG, ex.message, ex)
            }
        }

        // The period spinner gets its adapter only here, so it has choices only when userList is
        // not empty.
        val nextReviewTypes = resources.getStringArray(R.array.next_review_type)
        val nextReviewAdapter =
            ArrayAdapter(context!!, R.layout.spinner_item_small, nextReviewTypes)
        nextReviewAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        val s = requireView().findViewById<Spinner>(R.id.period)
        s.adapter = nextReviewAdapter

        requireView().findViewById<TextView>(R.id.nextReviewBy)
            .setOnClickListener(NextReviewByClickListener(this))
        displayNextReviewByNames()
    }

    //get selected next review by users, set in user ids and user names
    fun bindSelectedNextReviewUsers() {
        val selectedUserIDs = StringBuilder()
        val selectedUserNames = StringBuilder()
        for (i in checkedNames!!.indices) {
            if (checkedNames!![i]) {
                selectedUserIDs.append(userIds!![i]).append(";")
                selectedUserNames.append(displayNames!![i]).append(", ")
            }
        }

        // A non-empty builder always ends with one separator, which is handed to removeLastString
        // along with that separator.
        if (selectedUserIDs.isNotEmpty()) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(selectedUserIDs.toString(), ";")
            selectedNextReviewByUserNames = CommonUtils.removeLastString(selectedUserNames.toString(), ", ")
        } else {
            selectedNextReviewByUserIDs = ""
            selectedNextReviewByUserNames = ""
        }
        displayNextReviewByNames()
    }

    //display selected next review by user names
    fun displayNextReviewByNames() {
        // Falls back to the "Select" prompt when no user is picked; errors are only logged,
        // leaving the label unchanged.
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                requireView().findViewById<TextView>(R.id.nextReviewBy).text = "Select"
            } else {
                requireView().findViewById<TextView>(R.id.nextReviewBy).text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ", ")
                requireView().findViewById<TextView>(R.id.nextReviewBy).text =
                    CommonUtils.removeLastString(selectedNextReviewByUserNames, ",")
            }
        } catch (ex: Exception) {
            Log.d(TAG, ex.message, ex)
        }
    }

    //Form
    var History: ResponsePTInitialEvaluationForm.history? = null
    var Result: ResponsePTInitialEvaluationForm.result? = null
    /**
     * Sends the request asynchronously through Retrofit's enqueue, whose callbacks arrive on the
     * main thread on Android, so binding views in onResponse is allowed.
     */
    private fun loadData(patientReferenceNo: String, isAllDetails: Boolean) {
        showProgressIndicator()
        val request = RequestPTInitialEvaluationForm(requireContext(), patientReferenceNo)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService.getPTInitialEvaluationForm(request)
        call.enqueue(object : Callback<ResponsePTInitialEvaluationForm?> {
            override fun onResponse(
                call: Call<ResponsePTInitialEvaluationForm?>,
                response: Response<ResponsePTInitialEvaluationForm?>
            ) {
                hideProgressIndicator()
                // The view can be gone when the response returns, and bindData's requireView calls
                // would then throw.
                if (view == null) return
                // Only a body whose status reports success is bound; any other answer leaves the
                // form as init set it.
                if (response.body()?.getStatus()?.getSuccess() == true) {
                    response.body()?.result?.let {
                        // The History field is assigned before binding. The listeners created in
                        // bindData and the reads in saveData then work on the same object, an
                        // empty one when the resident has no evaluation yet.
                        History = it.getHistory() ?: ResponsePTInitialEvaluationForm.history()
                        bindData(it, History)
                    }

                }
            }

            // A network failure only hides the progress indicator; the form stays unfilled and no
            // message is shown.
            override fun onFailure(call: Call<ResponsePTInitialEvaluationForm?>, t: Throwable) {
                hideProgressIndicator()
            }
        })
    }

    /**
     * The History parameter shadows the field, but loadData passes the field's own object, so
     * listeners created here write into what saveData later reads. Result is kept so saveData can
     * read the check box selections from its option lists.
     */
    private fun bindData(it: ResponsePTInitialEvaluationForm.result?, History: ResponsePTInitialEvaluationForm.history?) {
        if (it != null) {
            Result = it

            if (History != null && History.getAssessmentDate() != null) {
                // A server date that fails to convert falls back to now, so the tag always holds a
                // Calendar after this step.
                val assessmentDate: Calendar = CommonUtils.convertServertoClient(History.getAssessmentDate()) ?: Calendar.getInstance()

                val b = requireView().findViewById<Button?>(R.id.assessmentDate)
                b?.setTag(R.string.tag_calendar, assessmentDate)

                requireView().findViewById<Button?>(R.id.assessmentDate)?.text = CommonUtils.getFormattedDate(assessmentDate, CommonFunctions.getUserDateFormat())
            }
            // The goal sections receive History so that added or edited goals end up in the lists
            // saveData sends.
            bindTextBoxes(History)
            bindSpinners(it, History)
            bindRadioButtons(it, History)
            bindCheckBoxes(it, History)
            FormHelper.bindShortTermGoals(layoutInflater, requireView().findViewById<LinearLayout?>(R.id.dynamicLayoutShortTerm), requireView().findViewById<FloatingActionButton?>(R.id.addShortTerm), History)
            FormHelper.bindLongTermGoals(layoutInflater, requireView().findViewById<LinearLayout?>(R.id.dynamicLayoutLongTerm), requireView().findViewById<FloatingActionButton?>(R.id.addLongTerm), History)
        }
    }

    //Form,PTInitialEvaluationForm
    fun bindTextBoxes(History: ResponsePTInitialEvaluationForm.history?) {
        requireView().findViewById<EditText>(R.id.edtDiagnosis)?.setText(CommonUtils.convertString(History?.getDiagnosis()))
        requireView().findViewById<EditText>(R.id.edtInvestigations)?.setText(CommonUtils.convertString(History?.getInvestigations()))
        requireView().findViewById<EditText>(R.id.edtPastMedicalHistory)?.setText(CommonUtils.convertString(History?.getPastMedicalHistory()))
        requireView().findViewById<EditText>(R.id.edtAmbulatoryStatus)?.setText(CommonUtils.convertString(History?.getAmbulatoryStatus()))
        requireView().findViewById<EditText>(R.id.edtSocialPrimaryCaregiver)?.setText(CommonUtils.convertString(History?.getPrimaryCaregiver()))

        requireView().findViewById<EditText>(R.id.edtOccupationOthers)?.setText(CommonUtils.convertString(History?.getOccupationOthers()))
        requireView().findViewById<EditText>(R.id.edtChiefComplaints)?.setText(CommonUtils.convertString(History?.getChiefComplaints()))

        requireView().findViewById<EditText>(R.id.edtDeepTendonReflex)?.setText(CommonUtils.convertString(History?.getDeepTendonReflex()))
        requireView().findViewById<EditText>(R.id.edtTightness)?.setText(CommonUtils.convertString(History?.getTightness()))
        requireView().findViewById<EditText>(R.id.edtROM)?.setText(CommonUtils.convertString(History?.getROM()))
        requireView().findViewById<EditText>(R.id.edtMMT)?.setText(CommonUtils.convertString(History?.getMMT()))

        requireView().findViewById<EditText>(R.id.edtMobilityStatusOthers)?.setText(CommonUtils.convertString(History?.getMobilityStatusOthers()))
        requireView().findViewById<EditText>(R.id.edtAdditionalInfo)?.setText(CommonUtils.convertString(History?.getAdditionalInfo()))
        requireView().findViewById<EditText>(R.id.edtRehabPotential)?.setText(CommonUtils.convertString(History?.getPotential()))

        requireView().findViewById<EditText>(R.id.edtAdditionalInfo)?.setText(CommonUtils.convertString(History?.getAdditionalInfo()))
    }

    //Form,PTInitialEvaluationForm
    fun bindSpinners(it: ResponsePTInitialEvaluationForm.result, History: ResponsePTInitialEvaluationForm.history?) {
        //Occupation
        val occupations: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getOccupationOptions()
        val spOccupation = requireView().findViewById<Spinner>(R.id.spinnerOccupation)
        // The listener is attached after buildSpinner, so a preselection made while building is
        // not reported through it.
        FormHelper.buildSpinner(requireContext(), occupations, spOccupation, History?.getOccupationID())
        spOccupation.onItemSelectedListener = OccupationSpinnerListener(History, it)

        //GripLeft
        val gripLefts: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getGripOptions()
        val spGripLeft = requireView().findViewById<Spinner>(R.id.spinnerGripLeft)
        FormHelper.buildSpinner(requireContext(), gripLefts, spGripLeft, History?.getGripStrengthLeftID())
        spGripLeft.onItemSelectedListener = GripLeftSpinnerListener(History, it)

        //GripRight
        val gripRights: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getGripOptions()
        val spGripRight = requireView().findViewById<Spinner>(R.id.spinnerGripRight)
        FormHelper.buildSpinner(requireContext(), gripRights, spGripRight, History?.getGripStrengthRightID())
        spGripRight.onItemSelectedListener = GripRightSpinnerListener(History, it)

        //AbilityLeft
        val abilityLefts: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getAbilityOptions()
        val spAbilityLeft = requireView().findViewById<Spinner>(R.id.spinnerAbilityLeft)
        FormHelper.buildSpinner(requireContext(), abilityLefts, spAbilityLeft, History?.getAbilityToReleaseLeftID())
        spAbilityLeft.onItemSelectedListener = AbilityLeftSpinnerListener(History, it)

        //AbilityRight
        val abilityRights: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getAbilityOptions()
        val spAbilityRight = requireView().findViewById<Spinner>(R.id.spinnerAbilityRight)
        FormHelper.buildSpinner(requireContext(), abilityRights, spAbilityRight, History?.getAbilityToReleaseRightID())
        spAbilityRight.onItemSelectedListener = AbilityRightSpinnerListener(History, it)

        //BalanceSittingStatic
        val balanceSittingStatics: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getBalanceSittingStaticOptions()
        val spBalanceSittingStatic = requireView().findViewById<Spinner>(R.id.spinnerBalanceSittingStatic)
        FormHelper.buildSpinner(requireContext(), balanceSittingStatics, spBalanceSittingStatic, History?.getBalanceSittingStaticID())
        spBalanceSittingStatic.onItemSelectedListener = BalanceSittingStaticSpinnerListener(History, it)

        //BalanceSittingDynamic
        val balanceSittingDynamics: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getBalanceSittingDynamicOptions()
        val spBalanceSittingDynamic = requireView().findViewById<Spinner>(R.id.spinnerBalanceSittingDynamic)
        FormHelper.buildSpinner(requireContext(), balanceSittingDynamics, spBalanceSittingDynamic, History?.getBalanceSittingDynamicID())
        spBalanceSittingDynamic.onItemSelectedListener = BalanceSittingDynamicSpinnerListener(History, it)

        //BalanceStandingStatic
        val balanceStandingStatics: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getBalanceStandingStaticOptions()
        val spBalanceStandingStatic = requireView().findViewById<Spinner>(R.id.spinnerBalanceStandingStatic)
        FormHelper.buildSpinner(requireContext(), balanceStandingStatics, spBalanceStandingStatic, History?.getBalanceStandingStaticID())
        spBalanceStandingStatic.onItemSelectedListener = BalanceStandingStaticSpinnerListener(History, it)

        //BalanceStandingDynamic
        val balancestandingDynamics: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getBalanceStandingDynamicOptions()
        val spBalanceStandingDynamic = requireView().findViewById<Spinner>(R.id.spinnerBalanceStandingDynamic)
        FormHelper.buildSpinner(requireContext(), balancestandingDynamics, spBalanceStandingDynamic, History?.getBalanceStandingDynamicID())
        spBalanceStandingDynamic.onItemSelectedListener = BalanceStandingDynamicSpinnerListener(History, it)

        //MobilityStatus
        val mobilityStatuses: ArrayList<ResponsePTInitialEvaluationForm.Option>? = it.getMobilityStatusOptions()
        val spMobilityStatus = requireView().findViewById<Spinner>(R.id.spinnerMobilityStatus)
        FormHelper.buildSpinner(requireContext(), mobilityStatuses, spMobilityStatus, History?.getMobilityStatusID())
        spMobilityStatus.onItemSelectedListener = MobilityStatusSpinnerListener(History, it)
    }

    //Form,PTInitialEvaluationForm
    fun bindRadioButtons(it: ResponsePTInitialEvaluationForm.result, History: ResponsePTInitialEvaluationForm.history?) {
        //Hemineglect
        FormHelper.buildRadioButton(requireContext(), it.getHemineglectOptions(), requireView().findViewById(R.id.rdoGroupHemineglect), History?.getHemineglectID())
        requireView().findViewById<RadioGroup>(R.id.rdoGroupHemineglect).setOnCheckedChangeListener(HemineglectCheckedChangeListener(History))

        //Tone
        FormHelper.buildRadioButton(requireContext(), it.getToneOptions(), requireView().findViewById(R.id.rdoGroupTone), History?.getToneID())
        requireView().findViewById<RadioGroup>(R.id.rdoGroupTone).setOnCheckedChangeListener(ToneCheckedChangeListener(History))

        //ToleranceSitting
        FormHelper.buildRadioButton(requireContext(), it.getToleranceSittingOptions(), requireView().findViewById(R.id.rdoGroupToleranceSitting), History?.getToleranceSittingID())
        requireView().findViewById<RadioGroup>(R.id.rdoGroupToleranceSitting).setOnCheckedChangeListener(ToleranceSittingCheckedChangeListener(History))

        //ToleranceStanding
        FormHelper.buildRadioButton(requireContext(), it.getToleranceStandingOtions(), requireView().findViewById(R.id.rdoGroupToleranceStanding), History?.getToleranceStandingID())
        requireView().findViewById<RadioGroup>(R.id.rdoGroupToleranceStanding).setOnCheckedChangeListener(ToleranceStandingCheckedChangeListener(History))

        //GaitPattern
        FormHelper.buildRadioButton(requireContext(), it.getGaitPatternOptions(), requireView().findViewById(R.id.rdoGroupGaitPattern), History?.getPatternID())
        requireView().findViewById<RadioGroup>(R.id.rdoGroupGaitPattern).setOnCheckedChangeListener(GaitPatternCheckedChangeListener(History))
        // others text box for the gait pattern
        val others = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        // Clearing the container first stops a reload from stacking a second others box.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPattern)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPattern).addView(others)

        val edtOthers = others.findViewById<EditText>(R.id.others)
        edtOthers.setHint(R.string.other)
        edtOthers.setText(CommonUtils.convertString(History?.getPatternOthers()))
        FormHelper.bindEditTextListener(edtOthers, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(value: String) {
                History?.setPatternOthers(value)
            }
        })

        //GaitAssistant
        FormHelper.buildRadioButton(requireContext(), it.getGaitAssistanceOptions(), requireView().findViewById(R.id.rdoGroupGaitAssistant), History?.getAssistanceID())
        requireView().findViewById<RadioGroup>(R.id.rdoGroupGaitAssistant).setOnCheckedChangeListener(GaitAssistantCheckedChangeListener(History))

        //ADL Assessment
        requireView().findViewById<LinearLayout?>(R.id.dynamicLayoutDegree)?.removeAllViews()
        it.getADLAssessmentOptions()?.forEach { ADLAssessment ->
            val degreeLayout = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_degree, null)
            requireView().findViewById<LinearLayout?>(R.id.dynamicLayoutDegree)?.addView(degreeLayout)

            val tvOptionName = degreeLayout.findViewById<TextView>(androidx.media.R.id.title)
            var rdoGroup = degreeLayout.findViewById<RadioGroup>(R.id.rdoGroupDegree)
            tvOptionName?.setText(CommonUtils.convertString(ADLAssessment.getOptionName()))
            // Uses the latest history entry for this ADL option; with no entry, or a null option
            // ID, the empty string leaves the row without a preselected answer.
            val latestADLAssessmentHistory = FormHelper.getLatestADLAssessmentHistory(ADLAssessment.getOptionID(), History?.getADLAssessmentList())
            val optionID = (if (latestADLAssessmentHistory != null)
                latestADLAssessmentHistory.getOptionID()
            else
                "") ?: ""
            FormHelper.buildADLAssessmentRadioButton(requireContext(), ADLAssessment.getOptions(), rdoGroup, optionID)
            // The listener gets the ADL option, its group and History, so picks update the ADL
            // list that saveData sends as it is.
            rdoGroup?.setOnCheckedChangeListener(ADLOptionCheckedChangeListener(ADLAssessment, rdoGroup, History))
        }
    }


    // set spoken language others
    //Form,PTInitialEvaluationForm
    fun bindCheckBoxes(it: ResponsePTInitialEvaluationForm.result, History: ResponsePTInitialEvaluationForm.history?) {
        //SpokenLanguage
        FormHelper.bindCheckBox(layoutInflater, it.getSpokenLanguageOptions(), requireView().findViewById(R.id.dynamicLayoutSpokenLanguage), History?.getSpokenLanguageList())
        val others = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        // Nothing here clears this container before the others box is added.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSpokenLanguage).addView(others)

        val edtOthers = others.findViewById<EditText>(R.id.others)
        edtOthers.setHint(R.string.other)
        edtOthers.setText(CommonUtils.convertString(History?.getSpokenLanguageOthers()))
        FormHelper.bindEditTextListener(edtOthers, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(value: String) {
                History?.setSpokenLanguageOthers(value)
            }
        })

        //MentalStatus
        FormHelper.bindCheckBox(
            layoutInflater,
            it.getMentalStatusOptions(),
            requireView().findViewById(R.id.dynamicLayoutMentalStatus),
            History?.getMentalStatusList()
        )

        //Orientation
        FormHelper.bindCheckBox(layoutInflater, it.getOrientationOptions(), requireView().findViewById(R.id.dynamicLayoutOrientation), History?.getOrientationList())

        //Cardiopulmonary
        FormHelper.bindCheckBox(layoutInflater, it.getCardiopulmonaryOptions(), requireView().findViewById(R.id.dynamicLayoutCardiopulmonary), History?.getCardiopulmonaryStatusList())

        //speech
        FormHelper.bindCheckBox(layoutInflater, it.getSpeechOptions(), requireView().findViewById(R.id.dynamicLayoutSpeech), History?.getSpeechList())
        val othersSpeech = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutSpeech).addView(othersSpeech)

        val edtOthersSpeech = othersSpeech.findViewById<EditText>(R.id.others)
        edtOthersSpeech.setHint(R.string.other)
        edtOthersSpeech.setText(CommonUtils.convertString(History?.getSpeechOthers()))
        FormHelper.bindEditTextListener(edtOthersSpeech, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(value: String) {
                History?.setSpeechOthers(value)
            }
        })

        //palpation
        FormHelper.bindCheckBox(layoutInflater, it.getPalpationOptions(), requireView().findViewById(R.id.dynamicLayoutPalpation), History?.getPalpationList())
        val othersPalpation = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPalpation).addView(othersPalpation)

        // The palpation free-text box holds location and grade rather than "other", and it writes
        // to the LocationAndGrade field of History.
        val edtLocationAndGrade = othersPalpation.findViewById<EditText>(R.id.others)
        edtLocationAndGrade.setHint(R.string.location_grade)
        edtLocationAndGrade.setText(CommonUtils.convertString(History?.getLocationAndGrade()))
        FormHelper.bindEditTextListener(edtLocationAndGrade, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(value: String) {
                History?.setLocationAndGrade(value)
            }
        })

        //gait aid
        FormHelper.bindCheckBox(layoutInflater, it.getGaitAidOptions(), requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAid), History?.getAidList())
        val othersGaitAid = layoutInflater.inflate(R.layout.item_pt_initial_evaluation_others, null)
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAid).addView(othersGaitAid)

        val edtGaitAidOthers = othersGaitAid.findViewById<EditText>(R.id.others)
        edtGaitAidOthers.setHint(R.string.other)
        edtGaitAidOthers.setText(CommonUtils.convertString(History?.getAidOthers()))
        FormHelper.bindEditTextListener(edtGaitAidOthers, object : FormHelper.EditTextCallBack {
            override fun onTextChanged(value: String) {
                History?.setAidOthers(value)
            }
        })

        //InterventionType
        FormHelper.bindCheckBox(layoutInflater, it.getInterventionTypeOptions(), requireView().findViewById<LinearLayout>(R.id.dynamicLayoutInterventionType), History?.getInterventionType())
    }

    //Form,PTInitialEvaluationForm
    fun saveData(patientReferenceNo: String?) {
        val request = RequestSavePTInitialEvaluationForm(requireContext(), patientReferenceNo)
        // The tag is set in bindAssessmentDateLayout and replaced in bindData, so this cast holds
        // as long as the button exists.
        val assessmentDate: Calendar = requireView().findViewById<Button>(R.id.assessmentDate).getTag(R.string.tag_calendar) as Calendar
        request.setAssessmentDate(CommonUtils.convertClienttoServer(assessmentDate))
        // Next review date and next review users are sent as picked in the period spinner and the
        // Next Review By list. A date that was never computed is sent as null.
        request.setNextReviewByUserIDs(selectedNextReviewByUserIDs)
        val nextReviewDate = requireView().findViewById<Button?>(R.id.nextReviewDate)?.getTag(R.string.tag_calendar) as Calendar?
        request.setNextReviewDate(nextReviewDate?.let { CommonUtils.convertClienttoServer(it) })

        // With a missing EditText, ?.text is null and toString() of null gives the text "null".
        request.setDiagnosis(requireView().findViewById<EditText?>(R.id.edtDiagnosis)?.text.toString())
        request.setInvestigations(requireView().findViewById<EditText?>(R.id.edtInvestigations)?.text.toString())
        request.setPastMedicalHistory(requireView().findViewById<EditText?>(R.id.edtPastMedicalHistory)?.text.toString())
        request.setAmbulatoryStatus(requireView().findViewById<EditText?>(R.id.edtAmbulatoryStatus)?.text.toString())
        request.setPrimaryCaregiver(requireView().findViewById<EditText?>(R.id.edtSocialPrimaryCaregiver)?.text.toString())

        // An ID that was never chosen is sent as "" rather than null.
        request.setOccupationID(History?.getOccupationID() ?: "")
        request.setOccupationOthers(requireView().findViewById<EditText?>(R.id.edtOccupationOthers)?.text.toString())
        request.setChiefComplaints(requireView().findViewById<EditText?>(R.id.edtChiefComplaints)?.text.toString())
        request.setHemineglectID(History?.getHemineglectID() ?: "")

        val spokenLanguages = FormHelper.getSelectedOptionsList(Result?.getSpokenLanguageOptions())
        request.setSpokenLanguageList(spokenLanguages)
        request.setSpokenLanguageOthers(History?.getSpokenLanguageOthers() ?: "")

        val mentalStatuses = FormHelper.getSelectedOptionsList(Result?.getMentalStatusOptions())
        request.setMentalStatusList(mentalStatuses)
        val orientations = FormHelper.getSelectedOptionsList(Result?.getOrientationOptions())
        request.setOrientationList(orientations)
        val speeches = FormHelper.getSelectedOptionsList(Result?.getSpeechOptions())
        request.setSpeechList(speeches)
        request.setSpeechOthers(History?.getSpeechOthers() ?: "")
        val cardiopulmonarys = FormHelper.getSelectedOptionsList(Result?.getCardiopulmonaryOptions())
        request.setCardiopulmonaryStatusList(cardiopulmonarys)
        val palpations = FormHelper.getSelectedOptionsList(Result?.getPalpationOptions())
        request.setPalpationList(palpations)
        request.setLocationAndGrade(History?.getLocationAndGrade() ?: "")

        request.setToneID(History?.getToneID() ?: "")
        request.setDeepTendonReflex(requireView().findViewById<EditText?>(R.id.edtDeepTendonReflex)?.text.toString())
        request.setTightness(requireView().findViewById<EditText?>(R.id.edtTightness)?.text.toString())
        request.setROM(requireView().findViewById<EditText?>(R.id.edtROM)?.text.toString())
        request.setMMT(requireView().findViewById<EditText?>(R.id.edtMMT)?.text.toString())
        request.setGripStrengthRightID(History?.getGripStrengthRightID() ?: "")
        request.setGripStrengthLeftID(History?.getGripStrengthLeftID() ?: "")

        request.setAbilityToReleaseRightID(History?.getAbilityToReleaseRightID() ?: "")
        request.setAbilityToReleaseLeftID(History?.getAbilityToReleaseLeftID() ?: "")
        request.setBalanceSittingStaicsID(History?.getBalanceSittingStaticID() ?: "")
        request.setBalanceSittingDynamicID(History?.getBalanceSittingDynamicID() ?: "")
        request.setBalanceStandingStaticID(History?.getBalanceStandingStaticID() ?: "")
        request.setBalanceStandingDynamicID(History?.getBalanceStandingDynamicID() ?: "")
        request.setToleranceSittingID(History?.getToleranceSittingID() ?: "")
        request.setToleranceStandingID(History?.getToleranceStandingID() ?: "")
        request.setPatternID(History?.getPatternID() ?: "")
        request.setPatternOthers(History?.getPatternOthers() ?: "")
        request.setAssistanceID(History?.getAssistanceID() ?: "")

        val aids = FormHelper.getSelectedOptionsList(Result?.getGaitAidOptions())
        request.setAidList(aids)
        request.setAidOthers(History?.getAidOthers() ?: "")
        request.setMobilityStatusID(History?.getMobilityStatusID() ?: "")
        request.setMobilityStatusOthers(requireView().findViewById<EditText?>(R.id.edtMobilityStatusOthers)?.text.toString())
        // The ADL list goes out as History holds it, including entries the radio listeners added
        // or changed.
        request.setADLAssessmentList(History?.getADLAssessmentList() ?: ArrayList())
        request.setAdditionalInfo(requireView().findViewById<EditText?>(R.id.edtAdditionalInfo)?.text.toString())
        request.setPotential(requireView().findViewById<EditText?>(R.id.edtRehabPotential)?.text.toString())

        val interventionTypes = FormHelper.getSelectedOptionsList(Result?.getInterventionTypeOptions())
        request.setInterventionType(interventionTypes)
        request.setShortTermGoals(History?.getShortTermGoals() ?: ArrayList())
        request.setLongTermGoals(History?.getLongTermGoals() ?: ArrayList())

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call = apiService.savePTInitialEvaluationForm(request)

        call.enqueue(object : Callback<CommonResponseSaveForm?> {
            override fun onResponse(
                call: Call<CommonResponseSaveForm?>,
                response: Response<CommonResponseSaveForm?>
            ) {
                hideProgressIndicator()
                // A success toast needs both a successful status and a result above zero; any
                // other answer ends silently after the progress indicator is hidden.
                if (response.body()?.getStatus()?.getSuccess() == true) {
                    if (response.body()?.getResult()!! > 0) {
                        AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                    }
                }
            }

            override fun onFailure(call: Call<CommonResponseSaveForm?>, t: Throwable) {
                hideProgressIndicator()
            }
        })
    }

    /**
     * The argument key is shared between newInstance and onCreate, so the two must keep using the
     * same constant.
     */
    companion object {
        val TAG = "PTInitialEvaluationEntryFragment"

        val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"

        /**
         * Puts the resident in the arguments Bundle as a Serializable, which onCreate casts back.
         * A null resident is stored as null, so the fragment opens without loading anything.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): PTInitialEvaluationEntryFragment {
            return PTInitialEvaluationEntryFragment().apply {
                val args = Bundle()
                args.putSerializable(PARAM_THE_RESIDENT, theResident)
                arguments = args
            }
        }
    }
}
