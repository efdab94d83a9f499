/*
 * Runs the entry screen for one incident report record. newInstance packs the resident, user list,
 * record and lookup lists into the argument bundle, and onCreate unpacks them next to the
 * logged-in user's details. onViewCreated wires the buttons and decides hasPermission from menu
 * rights, then bindData sets the record's enable flag and footer buttons from its pendingStatus
 * and hands the fragment to IncidentReport2Helper to fill each page. Saves and deletes go through
 * JSONWebServiceKotlin with a numeric token, and onJSONResponse branches on that token to chain
 * follow-up requests before reloading through refresh. Fields such as saveStatus,
 * saveFormComplete, CompletedBy and ManagerCompletedBy carry intent across these asynchronous
 * steps, so each must be set before the request whose response reads it.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertContacts
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertContactsDetail
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertRoles
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Category
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.DosageTypes
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.IncidentReportRecordDetail
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.InterventionPositions
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Location
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PRNMedications
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PersonInvolveOthers
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PersonInvolveResidents
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PersonInvolveStaffs
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.ReviewingManagers
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Type
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.UOMs
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.WorkFlowMapping
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar

/**
 * Serves as its own web service callback for every request except saveDefaultPersonInvolve, which
 * passes an anonymous callback, and as the click listener for its buttons, so one onClick
 * dispatches on the view id.
 */
class IncidentReport2EntryFragment : MobiFragment(), JSONWebServiceInterface, View.OnClickListener {

    var userList: java.util.ArrayList<User>? = null

    /**
     * A null resident puts the screen in general mode: handlePermission then checks the general
     * menu rights, and every request sends an empty patientReferenceNo.
     */
    var theResident: PatientProfile? = null

    /**
     * Stays false until handlePermission runs and is never set back to false. It gates the clear,
     * saveNew and saveDraft clicks and whether the clear button may be shown.
     */
    var hasPermission = false

    /**
     * DRAFT is the value onClick and onResume put into saveStatus before saving, and SAVE is what
     * onResume writes into isBodyMapCompleted.
     */
    val DRAFT: String = "S"
    val SAVE: String = "Y"
    /**
     * saveData copies this into the request's activeStatus. It keeps its last value between saves,
     * so the sign-complete path in onActivityResult sends whatever status was last set, or null if
     * none was set.
     */
    var saveStatus: String? = null

    /**
     * Start as "N/A" (and null for the id) and are replaced in onCreate only when shared
     * preferences return user details.
     */
    var loginUserName: String = "N/A"
    var loginUserDisplayName: String = "N/A"
    var loginUserID: String? = null

    /**
     * The record being edited. Every request builder reads from it, and a successful detail
     * response (token 628) replaces it with the parsed template. When it is null, expressions like
     * "" + Record?.incidentReportID produce the text "null".
     */
    var Record: IncidentReportRecordDetail? = null
    /**
     * Lookup lists restored from the arguments in onCreate. This class only assigns them there, so
     * their contents are whatever the caller passed to newInstance.
     */
    var incidentCategory: java.util.ArrayList<Category>? = null
    var incidentType: java.util.ArrayList<Type>? = null
    var incidentLocation1: java.util.ArrayList<Location>? = null
    var incidentLocation2: java.util.ArrayList<Location>? = null
    var WorkFlowMappingList: java.util.ArrayList<WorkFlowMapping>? = null
    var personInvolveStaffs: PersonInvolveStaffs? = null
    var personInvolveResidents: PersonInvolveResidents? = null
    var personInvolveOthers: PersonInvolveOthers? = null
    var typeOfIntervention: java.util.ArrayList<String>? = null
    var interventionPositions: java.util.ArrayList<InterventionPositions>? = null
    var PRNMedications: java.util.ArrayList<PRNMedications>? = null
    var UOMs: java.util.ArrayList<UOMs>? = null
    var dosageTypes: java.util.ArrayList<DosageTypes>? = null
    var alertRoles: java.util.ArrayList<AlertRoles>? = null
    var alertContacts: java.util.ArrayList<AlertContacts>? = null
    var ReviewingManagers: java.util.ArrayList<ReviewingManagers>? = null

    /**
     * Compared against Record.pendingStatus in clearData, bindData and showFooterButtons. Any
     * other value, including null, falls into the else branches and is treated like a draft.
     */
    val STATUS_DRAFT: String = "Draft"
    val STATUS_PENDING: String = "Pending for Manager Review"
    val STATUS_COMPLETED: String = "Completed"

    companion object {
        var TAG: String = "IncidentReport2EntryFragment"

        /**
         * Each key is written in newInstance and read back in onCreate, so both sides must use the
         * same constant. The literal keys THE_RESIDENT and USER_LIST follow the same rule.
         */
        const val PARAM_Record = "Record"
        const val PARAM_IncidentCategory = "IncidentCategory"
        const val PARAM_IncidentType = "IncidentType"
        const val PARAM_IncidentLocation1 = "IncidentLocation1"
        const val PARAM_IncidentLocation2 = "IncidentLocation2"
        const val PARAM_WorkFlowMappingList = "WorkFlowMappingList"
        const val PARAM_PersonInvolveStaffs = "PersonInvolveStaffs"
        const val PARAM_PersonInvolveResidents = "PersonInvolveResidents"
        const val PARAM_PersonInvolveOthers = "PersonInvolveOthers"
        const val PARAM_TypeOfIntervention = "TypeOfIntervention"
        const val PARAM_InterventionPositions = "InterventionPositions"
        const val PARAM_PRNMedications = "PRNMedications"
        const val PARAM_UOMs = "UOMs"
        const val PARAM_DosageTypes = "DosageTypes"
        const val PARAM_AlertRoles = "AlertRoles"
        const val PARAM_AlertContacts = "AlertContacts"
        const val PARAM_ReviewingManagers = "ReviewingManagers"

        /**
         * Prefix that marks base64 PNG data as a data URI.
         */
        const val SIGNATURE_BASE64 = "data:image/png;base64,"

        /**
         * Lives in the companion, so it is shared by all instances. When it is true, onResume
         * saves a draft without validation, and a successful 627 response clears it. A failed save
         * leaves it set, so the next onResume tries again. It must not be null because onResume
         * unwraps it with !!.
         */
        @JvmField
        var isRequireToSave: Boolean? = false

        /**
         * Builds the fragment with all its inputs in the argument bundle rather than in fields, so
         * the system can restore them when it recreates the fragment.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?, userList: java.util.ArrayList<User>?,
            detail: IncidentReportRecordDetail?,
            IncidentCategory: java.util.ArrayList<Category>?,
            IncidentType: java.util.ArrayList<Type>?,
            IncidentLocation1: java.util.ArrayList<Location>?,
            IncidentLocation2: java.util.ArrayList<Location>?,
            WorkFlowMappingList: java.util.ArrayList<WorkFlowMapping>?,
            PersonInvolveStaffs: PersonInvolveStaffs?,
            PersonInvolveResidents: PersonInvolveResidents?,
            PersonInvolveOthers: PersonInvolveOthers?,
            TypeOfIntervention: java.util.ArrayList<String>?,
            InterventionPositions: java.util.ArrayList<InterventionPositions>?,
            PRNMedications: java.util.ArrayList<PRNMedications>?,
            UOMs: java.util.ArrayList<UOMs>?,
            DosageTypes: java.util.ArrayList<DosageTypes>?,
            AlertRoles: java.util.ArrayList<AlertRoles>?,
            AlertContacts: java.util.ArrayList<AlertContacts>?,
            ReviewingManagers: java.util.ArrayList<ReviewingManagers>?
        ) =
            IncidentReport2EntryFragment().apply {
                // Each object is stored with putSerializable, so every model type passed here must
                // be Serializable.
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("USER_LIST", userList)
                    putSerializable(PARAM_Record, detail)
                    putSerializable(PARAM_IncidentCategory, IncidentCategory)
                    putSerializable(PARAM_IncidentType, IncidentType)
                    putSerializable(PARAM_IncidentLocation1, IncidentLocation1)
                    putSerializable(PARAM_IncidentLocation2, IncidentLocation2)
                    putSerializable(PARAM_WorkFlowMappingList, WorkFlowMappingList)
                    putSerializable(PARAM_PersonInvolveStaffs, PersonInvolveStaffs)
                    putSerializable(PARAM_PersonInvolveResidents, PersonInvolveResidents)
                    putSerializable(PARAM_PersonInvolveOthers, PersonInvolveOthers)
                    // Stored as a string list to match the getStringArrayList read in onCreate.
                    // Reading it with getSerializable would not match this put.
                    putStringArrayList(PARAM_TypeOfIntervention, TypeOfIntervention)
                    putSerializable(PARAM_InterventionPositions, InterventionPositions)
                    putSerializable(PARAM_PRNMedications, PRNMedications)
                    putSerializable(PARAM_UOMs, UOMs)
                    putSerializable(PARAM_DosageTypes, DosageTypes)
                    putSerializable(PARAM_AlertRoles, AlertRoles)
                    putSerializable(PARAM_AlertContacts, AlertContacts)
                    putSerializable(PARAM_ReviewingManagers, ReviewingManagers)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, every field below stays null.
        arguments?.let {
            // Each cast is unchecked against the generic type. A missing key gives null rather
            // than an exception because every target type is nullable.
            theResident =
                arguments?.getSerializable("THE_RESIDENT") as PatientProfile?
            userList =
                arguments?.getSerializable("USER_LIST") as java.util.ArrayList<User>?
            Record = arguments?.getSerializable(PARAM_Record) as IncidentReportRecordDetail?
            incidentCategory = arguments?.getSerializable(PARAM_IncidentCategory) as java.util.ArrayList<Category>?
            incidentType = arguments?.getSerializable(PARAM_IncidentType) as java.util.ArrayList<Type>?
            incidentLocation1 = arguments?.getSerializable(PARAM_IncidentLocation1) as java.util.ArrayList<Location>?
            incidentLocation2 = arguments?.getSerializable(PARAM_IncidentLocation2) as java.util.ArrayList<Location>?
            WorkFlowMappingList = arguments?.getSerializable(PARAM_WorkFlowMappingList) as java.util.ArrayList<WorkFlowMapping>?
            personInvolveStaffs = arguments?.getSerializable(PARAM_PersonInvolveStaffs) as PersonInvolveStaffs?
            personInvolveResidents = arguments?.getSerializable(PARAM_PersonInvolveResidents) as PersonInvolveResidents?
            personInvolveOthers = arguments?.getSerializable(PARAM_PersonInvolveOthers) as PersonInvolveOthers?
            typeOfIntervention = arguments?.getStringArrayList(PARAM_TypeOfIntervention)
            interventionPositions =
                arguments?.getSerializable(PARAM_InterventionPositions) as java.util.ArrayList<InterventionPositions>?
            PRNMedications = arguments?.getSerializable(PARAM_PRNMedications) as java.util.ArrayList<PRNMedications>?
            UOMs = arguments?.getSerializable(PARAM_UOMs) as java.util.ArrayList<UOMs>?
            dosageTypes = arguments?.getSerializable(PARAM_DosageTypes) as java.util.ArrayList<DosageTypes>?
            alertRoles = arguments?.getSerializable(PARAM_AlertRoles) as java.util.ArrayList<AlertRoles>?
            alertContacts = arguments?.getSerializable(PARAM_AlertContacts) as java.util.ArrayList<AlertContacts>?
            ReviewingManagers = arguments?.getSerializable(PARAM_ReviewingManagers) as java.util.ArrayList<ReviewingManagers>?
        }

        // Read after the arguments so the login fields are ready before onViewCreated binds
        // anything.
        val userDetails =
            SharedPreferenceUtils.getUserDetails(lifecycleActivity)
        if (userDetails != null) {
            loginUserName = userDetails.userName
            loginUserDisplayName = userDetails.userDisplayName
            loginUserID = userDetails.userId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_incident_report2_entry, container, false)
    }

    /**
     * The order matters. handlePermission must set hasPermission before bindData decides whether
     * the clear button is visible. handlePermission always hides clear, and bindData may show it
     * again for draft records.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        handlePermission()
        bindData()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * A pending isRequireToSave turns every resume into a draft save that skips isValidData.
     * Before it sends, it marks the body map as completed and clears saveFormComplete so the 627
     * response does not chain the complete-sign request.
     */
    override fun onResume() {
        super.onResume()
        getAppActionBar().subtitle = "Entry Screen"

        if (isRequireToSave!!) {
            saveStatus = DRAFT
            saveFormComplete = false
            Record?.isBodyMapCompleted = SAVE
            saveData()
        }
    }

    /**
     * Reloads the record by its current id, using this fragment as the callback, and marks the
     * list screen for a reload through its static flag. The progress indicator shown here is
     * hidden in onJSONResponse or onJSONError.
     */
    fun refresh() {
        showProgressIndicator()
        val wsh = WSHLoadIncidentReport2()
        wsh.loadIncidentReport2Detail(
            requireContext(), this,
            true, theResident, Record?.incidentReportID
        )

        IncidentReport2ListFragment.refreshRequired = true
    }

    /**
     * Uses requireView() rather than the v parameter. This works because it runs from
     * onViewCreated, after the view exists.
     */
    fun initView(v: View) {

        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }

        IncidentReport2Helper.bindPageButtons(requireContext(), this);

        // Clicked only after IncidentReport2Helper.bindPageButtons has run, so any listener that
        // call sets on page1 is the one triggered.
        val page1 = requireView().findViewById<MaterialButton>(R.id.page1)
        page1?.callOnClick()

        // Each lookup is null-checked, so a layout without one of these buttons simply gets no
        // listener for it.
        val close = requireView().findViewById<Button>(R.id.close)
        if (close != null) {
            close.setOnClickListener(this)
        }
        val careplan = requireView().findViewById<Button>(R.id.carePlan)
        if (careplan != null) {
            careplan.setOnClickListener(this)
        }
        val clear = requireView().findViewById<Button>(R.id.clear)
        if (clear != null) {
            clear.setOnClickListener(this)
        }
        val saveDraft = requireView().findViewById<Button>(R.id.saveDraft)
        if (saveDraft != null) {
            saveDraft.setOnClickListener(this)
        }

        val totalScoreLayout = requireView().findViewById<LinearLayout>(R.id.totalScoreLayout)
        if (totalScoreLayout != null) {
            totalScoreLayout.setOnClickListener(this)
        }
    }

    /**
     * In resident mode the resident menu key is used, otherwise the general one. Either add or
     * edit rights are enough to grant hasPermission.
     */
    fun handlePermission() {
        if (theResident == null) {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_INCIDENTREPORT_2")
                || PermissionHelper.GeneralMenuCanEdit("TABL_G_INCIDENTREPORT_2")
            ) {
                hasPermission = true
            }
        } else {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT_2")
                || PermissionHelper.ResidentMenuCanEdit("TABL_R_INCIDENTREPORT_2")
            ) {
                hasPermission = true
            }
        }
        // Enables or disables the save buttons to match hasPermission, whatever their visibility.
        // showFooterButtons later controls which of them are shown.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(
                R.id.saveDraft
            ),
            hasPermission,
            true
        )
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(
                R.id.saveForm
            ),
            hasPermission,
            true
        )

        // Hidden here whatever the rights are. bindData, which runs next, shows it again only for
        // editable statuses when hasPermission is true.
        val clear = requireView().findViewById<Button>(R.id.clear)
        if (clear != null) {
            clear.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The picker callback reads the chosen Calendar from the clicked view's tag_calendar
            // tag and writes the formatted date only into the button text.
            // Record.incidentReportDate is not changed here.
            R.id.assessmentDate -> {
                CommonUtils.showDatePicker(context,
                    requireView().findViewById<Button>(R.id.assessmentDate),
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val cal = v.getTag(R.string.tag_calendar) as Calendar
                            val assessmentDate =
                                requireView().findViewById<Button>(R.id.assessmentDate)
                            assessmentDate!!.text =
                                CommonUtils.getFormattedDate(
                                    cal, CommonFunctions.getUserDateFormat()
                                )
                        }

                    }, true)
            }
            // Without permission this returns silently, whereas the saveNew and saveDraft branches
            // show a permission alert.
            R.id.clear -> {
                if (!hasPermission) {
                    return
                }
                clearData()
            }
            R.id.close -> {
                lifecycleActivity!!.onBackPressed()
            }
            R.id.saveNew -> {
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(context)
                    return
                }
                doSaveNew()
            }
            // Sets DRAFT and clears saveFormComplete before validating, so that a successful 627
            // response follows the draft path instead of the complete-sign chain.
            R.id.saveDraft -> {
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(context)
                    return
                }

                saveStatus = DRAFT
                saveFormComplete = false
                if (isValidData()) {
                    saveData()
                }
            }
            // The clicked view itself is passed to the helper, which needs it to show the stored
            // signature image.
            R.id.reviewByImage -> {
                IncidentReport2Helper.showSignImage(
                    context!!,
                    layoutInflater,
                    view
                );
            }
            R.id.reviewByLogin -> {
                IncidentReport2Helper.showLoginByInfo(context, view)
            }
            R.id.completeByImage -> {
                IncidentReport2Helper.showSignImage(
                    context!!,
                    layoutInflater,
                    view
                );
            }
            R.id.loginByCompleteForm -> {
                IncidentReport2Helper.showLoginByInfo(context, view)
            }
            // The clicked view is cast to Button, so this id must belong to a Button in the
            // layout.
            R.id.nextReviewDate -> {
                CommonUtils.showNextReviewDatePicker(
                    context, view as Button
                );
            }
        }
    }

    /**
     * Pending and completed records keep their data. Any other status, including null, resets the
     * header fields: text to null, ids to 0 and yes/no flags to "N", and the debrief is replaced
     * with a new empty one. bindData runs in both cases so the screen shows the current record.
     */
    fun clearData() {
        val status = Record?.pendingStatus
        // Pending and completed records are not cleared
        if (status != STATUS_PENDING && status != STATUS_COMPLETED) {
            Record?.incidentReferenceNo = null
            Record?.incidentReportDate = null
            Record?.incidentReportStartTime = null
            Record?.incidentReportEndTime = null
            // Zero ids are what isValidData rejects with its <= 0 checks, so a cleared record
            // fails validation at "Please select Category" until a category is picked again.
            Record?.incidentCategory = 0
            Record?.incidentType = null
            Record?.otherIncidentType = null
            Record?.incidentLocation1 = 0
            Record?.incidentLocation2 = 0
            Record?.otherIncidentLocation = null
            Record?.isConfidential = "N"
            Record?.isPoliceContacted = "N"
            Record?.isAnySuspicion = "N"
            Record?.isSeriousInjury = "N"
            Record?.antecedent = null
            Record?.behaviour = null
            Record?.consequence = null
            Record?.detailsOfAndEffectiveness = null
            Record?.effectOfPhysicalIntervention = null
            Record?.injuriesSustained = "N"
            Record?.personSupportedInjured = "N"
            Record?.anyStaffInjured = "N"
            Record?.isBodyMapCompleted = "N"
            Record?.documentAccessURL = null
            Record?.documentDisplayName = null
            Record?.patientBodyMapID = 0
            Record?.incidentDebrief = SDMIncidentReport2.IncidentDebrief()
        }

        bindData()
    }

    fun checkValidDate() {
    }

    fun doSaveNew() {
    }

    /**
     * Holds the last validation toast so isValidData can cancel it before showing the next one,
     * keeping one message on screen.
     */
    var toast: Toast? = null

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its message and
     * returns false. A null or whitespace-only string counts as empty, so a null Record already
     * fails at the date check and the !! unwraps below are reached only when a Record exists.
     */
    fun isValidData(): Boolean {
        toast?.cancel()

        if (Strings.isEmptyOrWhitespace(Record?.incidentReportDate)) {
            toast = Toast.makeText(
                context,
                "Please select Assessment Date",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentReportStartTime)) {
            toast = Toast.makeText(
                context,
                "Please select Start Time",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentReportEndTime)) {
            toast = Toast.makeText(
                context,
                "Please select End Time",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentType)) {
            toast = Toast.makeText(
                context,
                "Please select Incident Type",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }
        // A category id of 0, as set by clearData, fails here with "Please select Category".
        if (Record?.incidentCategory!! <= 0) {
            toast = Toast.makeText(
                context,
                "Please select Category",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }
        if (Strings.isEmptyOrWhitespace(Record?.incidentReportStartTime)) {
            toast = Toast.makeText(
                context,
                "Please select Start Time",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }

        // The free-text fields are checked only while visible, and their text is read from the
        // view, not from Record.
        val categoryOthers = requireView().findViewById<EditText>(R.id.categoryOthers)
        if (categoryOthers != null && categoryOthers.visibility == View.VISIBLE) {
            if (Strings.isEmptyOrWhitespace(
                    categoryOthers?.text.toString()
                )
            ) {
                toast = Toast.makeText(
                    context,
                    "Please enter Category Other",
                    Toast.LENGTH_SHORT
                )
                toast?.show()
                return false;
            }
        }
        // Both location ids must be positive. A record with location 1 set to 4 and location 2
        // still 0 stops at "Please select Incident Location 2".
        if (Record?.incidentLocation1!! <= 0) {
            toast = Toast.makeText(
                context,
                "Please select Incident Location 1",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }
        if (Record?.incidentLocation2!! <= 0) {
            toast = Toast.makeText(
                context,
                "Please select Incident Location 2",
                Toast.LENGTH_SHORT
            )
            toast?.show()
            return false;
        }

        val location2Others = requireView().findViewById<EditText>(R.id.location2Others)
        if (location2Others != null && location2Others.visibility == View.VISIBLE) {
            if (Strings.isEmptyOrWhitespace(
                    location2Others?.text.toString()
                )
            ) {
                toast = Toast.makeText(
                    context,
                    "Please enter Location 2 Other",
                    Toast.LENGTH_SHORT
                )
                toast?.show()
                return false;
            }
        }

        return true
    }

    /**
     * Returns false as soon as any of the staff, resident or others lists has an entry. It returns
     * true when Record is null or all three lists are null or empty.
     */
    fun isPersonInvolveEmpty(): Boolean {
        if (Record != null) {
            if (Record!!.personInvolvedStaffList != null && Record!!.personInvolvedStaffList!!.size > 0) {
                return false
            } else if (Record!!.personInvolvedResidentList != null && Record!!.personInvolvedResidentList!!.size > 0) {
                return false
            } else if (Record!!.personInvolvedOthersList != null && Record!!.personInvolvedOthersList!!.size > 0) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the save request from Record and sends it with token 627 without validating it, so
     * callers that need validation must call isValidData first. Numeric ids are turned into text
     * by string concatenation, for example an incidentReportID of 0 becomes "0".
     */
    fun saveData() {
        showProgressIndicator()
        val save = SDMIncidentReport2.SDMIncidentReport2Save(requireContext())
        save.incidentReportID = "" + Record?.incidentReportID
        save.incidentRefNo = Record?.incidentReferenceNo
        // Without a resident the server receives an empty reference number, which is the general
        // mode.
        save.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        save.incidentDateTime = Record?.incidentReportDate
        save.incidentReportStartTime = Record?.incidentReportStartTime
        save.incidentReportEndTime = Record?.incidentReportEndTime
        save.incidentType = Record?.incidentType
        save.incidentCategory = "" + Record?.incidentCategory

        // The two "other" texts come from the EditTexts rather than Record. If a view is missing,
        // the chained toString() on null sends the text "null".
        val otherIncidentType = requireView().findViewById<EditText>(R.id.categoryOthers)
        save.otherIncidentType = otherIncidentType?.text.toString()

        save.incidentLocation1 = "" + Record?.incidentLocation1
        save.incidentLocation2 = "" + Record?.incidentLocation2

        val otherIncidentLocation1  = requireView().findViewById<EditText>(R.id.location2Others)
        save.otherIncidentLocation = otherIncidentLocation1?.text.toString()

        save.isConfidential = Record?.isConfidential
        save.isPoliceContacted = Record?.isPoliceContacted
        save.isAnySuspicion = Record?.isAnySuspicion
        save.isSeriousInjury = Record?.isSeriousInjury
        save.antecedent = Record?.antecedent
        save.behaviour = Record?.behaviour
        save.consequence = Record?.consequence
        save.detailsOfAndEffectiveness = Record?.detailsOfAndEffectiveness
        save.effectOfPhysicalIntervention = Record?.effectOfPhysicalIntervention
        // The status comes from the field set by the caller, so callers must set saveStatus before
        // this runs.
        save.activeStatus = saveStatus
        save.injuriesSustained = Record?.injuriesSustained
        save.personSupportedInjured= Record?.personSupportedInjured
        save.isBodyMapCompleted = Record?.isBodyMapCompleted
        save.anyStaffInjured = Record?.anyStaffInjured
        // Token 627 selects the save branch in onJSONResponse, which stores the returned id and
        // chains the follow-up requests.
        JSONWebServiceKotlin.doSaveIncidentReport2(
            627,
            this,
            save
        )
    }

    /**
     * Each delete sends the record id, the resident reference and the id of the item to remove,
     * and shows the progress indicator first. Token 630 shares one success branch with the other
     * delete tokens, which shows "Deleted Successfully." and reloads through refresh.
     */
    fun deleteAlertContact(it: AlertContactsDetail) {
        showProgressIndicator()

        val alert =
            SDMIncidentReport2.SDMIncidentReport2DeleteAlert(requireContext())
        alert.incidentReportID = "" + Record?.incidentReportID
        alert.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        alert.alertID = "" + it.alertID

        JSONWebServiceKotlin.doDeleteAlertContact(
            630,
            this,
            alert
        )
    }

    /**
     * Sent with token 632. A null id is sent as the text "null".
     */
    fun deletePersonInvolve(personInvolvedId: Int?) {
        showProgressIndicator()

        val alert =
            SDMIncidentReport2.SDMIncidentReport2DeletePersonInvolve(requireContext())
        alert.incidentReportID = "" + Record?.incidentReportID
        alert.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        alert.personInvolvedID = "" + personInvolvedId

        JSONWebServiceKotlin.doDeletePersonInvolve(
            632,
            this,
            alert
        )
    }

    /**
     * Sent with token 634 and handled by the shared delete branch.
     */
    fun deletePRNMedication(prnMedicationId: Int?) {
        showProgressIndicator()

        val medication =
            SDMIncidentReport2.SDMDeleteMedication(requireContext())
        medication.incidentReportID = "" + Record?.incidentReportID
        medication.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        medication.pRNMedicationID = "" + prnMedicationId

        JSONWebServiceKotlin.doDeletePRNMedication(
            634,
            this,
            medication
        )
    }

    /**
     * Sent with token 635 and handled by the shared delete branch.
     */
    fun deletePhysicalIntervention(physicalInterventionId: Int?) {
        showProgressIndicator()

        val intervention =
            SDMIncidentReport2.SDMDeletePhysicalIntervention(requireContext())
        intervention.incidentReportID = "" + Record?.incidentReportID
        intervention.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        intervention.physicalInterventionID = "" + physicalInterventionId

        JSONWebServiceKotlin.doDeletePhysicalIntervention(
            635,
            this,
            intervention
        )
    }

    /**
     * Sent with token 636 and handled by the shared delete branch.
     */
    fun deletePhysicalInterventionDetail(physicalInterventionDetailId: Int?) {
        showProgressIndicator()

        val detail =
            SDMIncidentReport2.SDMDeletePhysicalInterventionDetail(requireContext())
        detail.incidentReportID = "" + Record?.incidentReportID
        detail.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        detail.physicalInterventionDetailID = "" + physicalInterventionDetailId

        JSONWebServiceKotlin.doDeletePhysicalInterventionDetail(
            636,
            this,
            detail
        )
    }

    /**
     * Sent with token 638 and handled by the shared delete branch.
     */
    fun deleteDocument(uploadDocumentId: Int?) {
        showProgressIndicator()

        val document =
            SDMIncidentReport2.SDMDeleteDocument(requireContext())
        document.incidentReportID = "" + Record?.incidentReportID
        document.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        document.uploadDocumentID = "" + uploadDocumentId

        JSONWebServiceKotlin.doDeleteDocument(
            638,
            this,
            document
        )
    }

    /**
     * Sent with token 640 and handled by the shared delete branch.
     */
    fun deleteComment(reviewCommentId: Int?) {
        showProgressIndicator()

        val comment =
            SDMIncidentReport2.SDMDeleteComment(requireContext())
        comment.incidentReportID = "" + Record?.incidentReportID
        comment.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        comment.reviewCommentID = "" + reviewCommentId

        JSONWebServiceKotlin.doDeleteComment(
            640,
            this,
            comment
        )
    }

    /**
     * Saves the debrief section with token 644. A null staffId throws at the !! unwrap.
     */
    fun saveSignStaff(staffId: Int?, name: String?) {
        showProgressIndicator()

        // The staff list is replaced with a single entry only when staffId is positive and
        // isSaveStaffInvolvedList is true. Otherwise it is emptied, so the call saveSignStaff(0,
        // "") from the 627 branch sends an empty list. Either way a new list object is assigned,
        // so references to the old list no longer point at Record.
        if (staffId!! > 0 && Record?.incidentDebrief?.isSaveStaffInvolvedList == true) {
            Record?.incidentDebrief?.staffInvolvedInDebrief = ArrayList()
            Record?.incidentDebrief?.staffInvolvedInDebrief?.add(
                SDMIncidentReport2.PersonInvolvedStaffList().apply {
                    this.staffId = staffId
                    staffName = name
                }
            )
        } else {
            Record?.incidentDebrief?.staffInvolvedInDebrief = ArrayList()
        }

        val staff =
            SDMIncidentReport2.SDMSaveDebrief(requireContext())
        staff.incidentReportID = "" + Record?.incidentReportID
        staff.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        staff.areThereAnySettingEvents = Record?.incidentDebrief?.areThereAnySettingEvents
        staff.areThereAnyImmediateTriggers = Record?.incidentDebrief?.areThereAnyImmediateTriggers
        staff.whatSpecificInterventions = Record?.incidentDebrief?.whatSpecificInterventions
        staff.wasThereAnything = Record?.incidentDebrief?.wasThereAnything
        staff.whatDoYouThink = Record?.incidentDebrief?.whatDoYouThink
        staff.howAreYouFeelingAbout = Record?.incidentDebrief?.howAreYouFeelingAbout
        staff.ifAnyInjuriesWereSustained= Record?.incidentDebrief?.ifAnyInjuriesWereSustained
        staff.areThereAnyOtherDetails = Record?.incidentDebrief?.areThereAnyOtherDetails
        staff.debriefDate = Record?.incidentDebrief?.debriefDate
        staff.debriefTime = Record?.incidentDebrief?.debriefTime
        staff.staffInvolvedInDebrief = Record?.incidentDebrief?.staffInvolvedInDebrief

        JSONWebServiceKotlin.doSaveDebrief(
            644,
            this,
            staff
        )
    }

    /**
     * Stamps the completion with the device's current time, converted to server format, and sends
     * it with token 642. The 642 branch then reloads this screen and the parent list.
     */
    fun saveSignFormComplete(completedByUserId: String?) {
        showProgressIndicator()
        val save =
            SDMIncidentReport2.SDMSaveSignFormComplete(requireContext())
        save.incidentReportID = "" + Record?.incidentReportID
        save.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        save.completedByUserID = completedByUserId
        save.completedDateTime =
            CommonUtils.convertClienttoServer(Calendar.getInstance())
        JSONWebServiceKotlin.doSaveSignFormComplete(
            642,
            this,
            save
        )
    }

    /**
     * Copies every manager review field from Record and sends them with token 645. A null
     * reviewManager is sent as the text "null" because of the string concatenation.
     */
    fun saveManagerReview() {
        showProgressIndicator()

        val save = SDMIncidentReport2.SDMSaveManagerReview(requireContext())
        save.incidentReportID = "" + Record?.incidentReportID
        save.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        save.reviewManager = "" + Record?.managerReview?.reviewManager
        save.reviewDate = Record?.managerReview?.reviewDate
        save.followUpActions = Record?.managerReview?.followUpActions
        save.immediateActionTaken = Record?.managerReview?.immediateActionTaken
        save.lessonsLearnt = Record?.managerReview?.lessonsLearnt

        save.medicationOverview = Record?.managerReview?.medicationOverview
        save.medicationAssistSought = Record?.managerReview?.medicationAssistSought
        save.medicationAdviceGivenBy = Record?.managerReview?.medicationAdviceGivenBy
        save.medicationImmediateActionsTaken = Record?.managerReview?.medicationImmediateActionsTaken
        save.medicationWhyIncidentHappened = Record?.managerReview?.medicationWhyIncidentHappened
        save.medicationAvoidInFuture = Record?.managerReview?.medicationAvoidInFuture
        save.medicationWhatActionsTaken = Record?.managerReview?.medicationWhatActionsTaken

        save.isDebrief = Record?.managerReview?.isDebrief
        save.debriefDetail = Record?.managerReview?.debriefDetail
        save.peopleInvolvedInDebrief = Record?.managerReview?.peopleInvolvedInDebrief
        save.isSafeguardAlertCompleted = Record?.managerReview?.isSafeguardAlertCompleted
        save.safeguardAlertCompletedDetail = Record?.managerReview?.safeguardAlertCompletedDetail
        save.isCQCNotificationCompleted = Record?.managerReview?.isCQCNotificationCompleted
        save.cQCNotificationCompletedDetail = Record?.managerReview?.cQCNotificationCompletedDetail
        save.cQCNotificationCompletedBy = Record?.managerReview?.cQCNotificationCompletedBy
        save.cQCNotificationCompletedDate = Record?.managerReview?.cQCNotificationCompletedDate
        save.managerCompletedBy = Record?.managerReview?.managerCompletedBy
        save.managerCompletedDate = Record?.managerReview?.managerCompletedDate

        JSONWebServiceKotlin.doSaveManagerReview(
            645,
            this,
            save
        )
    }

    /**
     * Sent with token 643. The 643 branch clears ManagerCompletedBy, so the next manager review
     * does not sign again.
     */
    fun saveSignManager(completedByUserId: String?) {
        showProgressIndicator()

        val save = SDMIncidentReport2.SDMSaveSignManager(requireContext())
        save.incidentReportID = "" + Record?.incidentReportID
        save.patientReferenceNo = (theResident?.patientReferenceNo ?: "")
        save.completedByUserID = completedByUserId
        save.completedDateTime =
            CommonUtils.convertClienttoServer(Calendar.getInstance())

        JSONWebServiceKotlin.doSaveSignManager(
            643,
            this,
            save
        )
    }

    /**
     * Responses that arrive after the fragment is detached are dropped before any view work.
     * Otherwise the indicator is hidden and the token selects the branch, with success and failure
     * handled in separate chains.
     */
    override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
        if (!isAdded) {
            return
        }
        hideProgressIndicator()

        if (status.isSuccess) {
            // A parsed detail replaces Record and rebinds every page. If parsing yields no result
            // or no template, nothing else happens for this token.
            if (token == 628) {
                val result =
                    Gson().fromJson(
                        response,
                        SDMIncidentReport2.SDMIncidentReport2DetailGet.ParserGetTemplate::class.java
                    )
                if (result != null) {
                    val template = result.result

                    if (template != null) {

                        Record = template

                        bindData()
                        return
                    }
                }
            } else if (token == 627) {
                // Cleared on any successful status, before the result is checked, so a resume
                // after a rejected save does not retry it.
                isRequireToSave = false
                val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
                progressBar!!.visibility = View.GONE

                val resp = Gson().fromJson(
                    response, ResponseModel.SaveRecordReturnsLong::class.java
                )
                // A positive result is the saved record's id. It is written back into Record so
                // that follow-up requests target the saved row, for example a new record then
                // sends "57" instead of "0" when the server returns 57.
                if (resp.Result > 0L) {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Saved Successfully."
                    )

                    Record?.incidentReportID = resp.Result.toInt()

                    // When the record asks for a default person involved, that request is the only
                    // follow-up here and its own callback does the refresh. A null flag throws at
                    // the !! unwrap.
                    val isSaveDefault = Record?.isSaveDefaultPersonInvolve
                    if (isSaveDefault!!) {
                        saveDefaultPersonInvolve()
                    } else {
                        //Debrief
                        val incidentDebrief = Record?.incidentDebrief
                        // When a debrief exists it is saved next, using the last staff entry or
                        // (0, ""). The complete-sign step then waits for the 644 response instead
                        // of running here.
                        if (incidentDebrief != null) {
                            val staffInvolvedInDebrief =
                                incidentDebrief.staffInvolvedInDebrief
                            if (staffInvolvedInDebrief != null && staffInvolvedInDebrief.size > 0) {
                                val position: Int = staffInvolvedInDebrief.size - 1

                                saveSignStaff(
                                    incidentDebrief.staffInvolvedInDebrief!![position].staffId,
                                    incidentDebrief.staffInvolvedInDebrief!![position].staffName
                                )
                            } else {
                                saveSignStaff(
                                    0,
                                    ""
                                )
                            }
                        }
                        //Complete
                        else if (saveFormComplete) {
                            saveFormComplete = false
                            saveSignFormComplete(CompletedBy)
                        }

                        // Runs right after the chained request is sent, without waiting for its
                        // response.
                        refresh();

                        getParent()?.refreshFragment();
                    }
                    IncidentReport2ListFragment.refreshRequired = true
                }
            } //Debrief
            else if (token == 644) {
                val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
                progressBar!!.visibility = View.GONE

                val resp =
                    Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                if (resp.Result > 0L) {
                    if (saveFormComplete) {
                        saveFormComplete = false
                        saveSignFormComplete(CompletedBy)
                    }
                    //Draft
                    else {
                        AppUtils.showToastTransactionStatusMessage(
                            lifecycleActivity,
                            "Saved Successfully."
                        )
                        IncidentReport2ListFragment.refreshRequired = true

                        refresh();
                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to save the data, Please try again."
                    )
                }
            } //Complete
            else if (token == 642) {
                val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
                progressBar!!.visibility = View.GONE

                val resp =
                    Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                if (resp.Result > 0L) {

                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Saved Successfully."
                    )
                    IncidentReport2ListFragment.refreshRequired = true

                    refresh();

                    getParent()?.refreshFragment();
                } else {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to save the data, Please try again."
                    )
                }
            } //Manager Review
            else if (token == 645) {
                val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
                progressBar!!.visibility = View.GONE

                val resp =
                    Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                if (resp.Result > 0L) {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Saved Successfully."
                    )

                    if (!Strings.isEmptyOrWhitespace(ManagerCompletedBy)) {
                        saveSignManager(ManagerCompletedBy)
                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to save the data, Please try again."
                    )
                }
            } //Sign Manager
            else if (token == 643) {
                val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
                progressBar!!.visibility = View.GONE

                val resp =
                    Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                if (resp.Result > 0L) {
                    ManagerCompletedBy = null;
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Saved Successfully."
                    )
                    IncidentReport2ListFragment.refreshRequired = true

                    refresh();
                } else {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to save the data, Please try again."
                    )
                }
            } else if (token == 630
                || token == 632
                || token == 634
                || token == 635
                || token == 636
                || token == 638
                || token == 640
            ) {
                val resp =
                    Gson().fromJson(
                        response,
                        ResponseModel.SaveRecordReturnsLong::class.java
                    )
                if (resp.Result > 0L) {

                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Deleted Successfully."
                    )

                    refresh();
                } else {
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to delete the data, Please try again."
                    )
                }
            }
        } else {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
            if (progressBar != null) {
                progressBar.visibility = View.GONE
            }
            if (
                token == 603 ||
                token == 627 ||
                token == 644 ||
                token == 645 ||
                token == 642 ||
                token == 643
            ) {
                val message = status.message
                val msg =
                    if (!Strings.isEmptyOrWhitespace(message)) message else "Failed to save the data, Please try again."
                AppUtils.showToastTransactionStatusMessage(
                    lifecycleActivity,
                    msg
                )
            } else if (token == 628) {
                Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            } else if (token == 630
                || token == 632
                || token == 634
                || token == 635
                || token == 636
                || token == 638
                || token == 640
            ) {
                AppUtils.showToastTransactionStatusMessage(
                    lifecycleActivity,
                    "Failed to delete the data, Please try again."
                )
            }
        }
    }

    /**
     * Responses are handled as raw strings in onJSONResponse, so the parsed form is not used.
     */
    override fun onJSONParse(token: Int, responseObject: Response) {
        //Do nothing
    }

    /**
     * Transport errors. The detached check comes first, as in onJSONResponse. Only tokens 602, 603
     * and the delete tokens show a message, and every other token, including the save chain's,
     * only hides the progress bar.
     */
    override fun onJSONError(status: ResponseStatus, token: Int, exception: MobiException) {
        if (!isAdded) {
            return
        }
        hideProgressIndicator()

        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress)
        progressBar!!.visibility = View.GONE
        if (token == 602) {
            AppUtils.showToastTransactionStatusMessage(
                lifecycleActivity,
                "Failed to load the data, Please try again."
            )
        } else if (token == 603) {
            val message = status.message
            val msg =
                if (!Strings.isEmptyOrWhitespace(message)) message else "Failed to save the data, Please try again."
            AppUtils.showToastTransactionStatusMessage(
                lifecycleActivity,
                msg
            )
        } else if (token == 630
            || token == 632
            || token == 634
            || token == 635
            || token == 636
            || token == 638
            || token == 640
        ) {
            val message = status.message
            val msg =
                if (!Strings.isEmptyOrWhitespace(message)) message else "Failed to delete the data, Please try again."
            AppUtils.showToastTransactionStatusMessage(
                lifecycleActivity,
                msg
            )
        }
    }

    /**
     * Derives the editable state from pendingStatus. Draft and any unknown or null status set
     * enable to true, and pending or completed set it to false. The footer is then updated and
     * every page is bound in a fixed order, all synchronously between showing and hiding the
     * indicator.
     */
    fun bindData() {
        showProgressIndicator()
        val status = Record?.pendingStatus
        if (status == STATUS_DRAFT) {
            Record?.enable = true

            // The clear button is shown only with permission, and it is never hidden in this
            // branch, so a button already visible stays visible.
            if (hasPermission) {
                val clear = requireView().findViewById<Button>(R.id.clear)
                if (clear != null) {
                    clear.visibility = View.VISIBLE
                }
            }
        } else if (status == STATUS_PENDING) {
            Record?.enable = false

            val clear = requireView().findViewById<Button>(R.id.clear)
            if (clear != null) {
                clear.visibility = View.GONE
            }
        } else if (status == STATUS_COMPLETED) {
            Record?.enable = false

            val clear = requireView().findViewById<Button>(R.id.clear)
            if (clear != null) {
                clear.visibility = View.GONE
            }
        } else {
            Record?.enable = true

            if (hasPermission) {
                val clear = requireView().findViewById<Button>(R.id.clear)
                if (clear != null) {
                    clear.visibility = View.VISIBLE
                }
            }
        }

        showFooterButtons()

        // Each page binder receives the fragment itself, so it reads Record, the lookup lists and
        // enable from the fields set above.
        IncidentReport2Helper.bindPage1(this);

        IncidentReport2Helper.bindPage2(this);

        IncidentReport2Helper.bindPage3(this);

        IncidentReport2Helper.bindPage4(this);

        IncidentReport2Helper.bindPage5(this);

        IncidentReport2Helper.bindPage6(this);

        IncidentReport2Helper.bindPage7(this);
        IncidentReport2Helper.bindUploadDocumentLayout(this)
        IncidentReport2Helper.bindReviewCommentLayout(this)


        hideProgressIndicator()
    }

    /**
     * Only draft and unknown statuses show saveDraft. The pending branch does not touch saveForm,
     * so it keeps whatever visibility it already had.
     */
    fun showFooterButtons() {
        val status = Record?.pendingStatus
        if (status == STATUS_DRAFT) {
            val saveDraft = requireView().findViewById<Button>(R.id.saveDraft)
            if (saveDraft != null) {
                saveDraft.visibility = View.VISIBLE
            }
            val saveForm = requireView().findViewById<Button>(R.id.saveForm)
            if (saveForm != null) {
                saveForm.visibility = View.GONE
            }
            val clear = requireView().findViewById<Button>(R.id.clear)
            if (clear != null) {
                clear.visibility = if (hasPermission) View.VISIBLE else View.GONE
            }
        } else if (status == STATUS_PENDING) {
            val saveDraft = requireView().findViewById<Button>(R.id.saveDraft)
            if (saveDraft != null) {
                saveDraft.visibility = View.GONE
            }
            val clear = requireView().findViewById<Button>(R.id.clear)
            if (clear != null) {
                clear.visibility = View.GONE
            }
        } else if (status == STATUS_COMPLETED) {
            val saveDraft = requireView().findViewById<Button>(R.id.saveDraft)
            if (saveDraft != null) {
                saveDraft.visibility = View.GONE
            }
            val saveForm = requireView().findViewById<Button>(R.id.saveForm)
            if (saveForm != null) {
                saveForm.visibility = View.GONE
            }
            val clear = requireView().findViewById<Button>(R.id.clear)
            if (clear != null) {
                clear.visibility = View.GONE
            }
        } else {
            val saveDraft = requireView().findViewById<Button>(R.id.saveDraft)
            if (saveDraft != null) {
                saveDraft.visibility = View.VISIBLE
            }
            val saveForm = requireView().findViewById<Button>(R.id.saveForm)
            if (saveForm != null) {
                saveForm.visibility = View.GONE
            }
            val clear = requireView().findViewById<Button>(R.id.clear)
            if (clear != null) {
                clear.visibility = if (hasPermission) View.VISIBLE else View.GONE
            }
        }
    }

    /*SIGNATURE*/
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: kotlin.Array<String>, grantResults: IntArray
    ) {
        // The sign dialog opens when the first requested permission was granted. An empty result
        // is ignored.
        if (requestCode == requestCodeWritePermission) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // SIGN_DIALOG is the request code that onActivityResult checks to accept the
                // dialog's result.
                IncidentReport2Helper.showSignDialog(this, requestCodeWritePermission, SIGN_DIALOG)
            }
        }
    }

    /**
     * The permission request code that onRequestPermissionsResult compares against before opening
     * the sign dialog.
     */
    var requestCodeWritePermission: Int = 1
    val SIGN_DIALOG = 100
    /**
     * Views that onActivityResult fills after a login sign. While they are null, those updates do
     * nothing.
     */
    var selectedImageView: ImageView? = null
    var selectedLoginBy: TextView? = null

    /**
     * The user id from the last complete-form sign. The 627 and 644 branches pass it to
     * saveSignFormComplete.
     */
    var CompletedBy: String? = ""
    var CompletedDate: String? = ""
    /**
     * Null means no manager sign is pending. The 645 branch signs only when it holds a non-blank
     * id.
     */
    var ManagerCompletedBy: String? = null

    /**
     * Select which save the login result triggers. They are checked in the order staff, complete
     * form, CQC, manager, and only the first true flag acts.
     */
    var isSignStaff: Boolean = false
    var isSignCompleteIncidentForm: Boolean = false
    var isSignCQC: Boolean = false
    var isSignManager: Boolean = false

    /**
     * Acts only on an OK result from the sign dialog with data while attached, and only on login
     * results. Any other result leaves the record untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SIGN_DIALOG && resultCode == Activity.RESULT_OK && data != null) {
            if (isAdded) {
                val isLogin = data.getBooleanExtra("isLogin", false)
                if (isLogin) {
                    val id = data.getStringExtra("userID")
                    val name = data.getStringExtra("userName")
                    val displayName = data.getStringExtra("userDisplayName")
                    val calendar = Calendar.getInstance()
                    val dateStr = CommonUtils.getFormattedDate(
                        calendar,
                        CommonFunctions.getUserDateTimeFormat()
                    )

                    // trimIndent drops the blank first and last lines and the shared indentation,
                    // leaving displayName and dateStr on two lines.
                    selectedLoginBy?.setText(
                        ("\n" +
                                "                                                " + displayName + "\n" +
                                "                                                " + dateStr + "\n" +
                                "                                                ").trimIndent()
                    )
                    // The tags hold the signer's name, display name and time, so later code can
                    // read them from the view.
                    selectedLoginBy?.setTag(R.string.tag_id, name)
                    selectedLoginBy?.setTag(R.string.tag_id_2, displayName)
                    selectedLoginBy?.setTag(R.string.tag_id_3, calendar)
                    selectedLoginBy?.visibility = View.VISIBLE

                    // Clearing the image tags and hiding the image makes the login signature
                    // replace any drawn signature for this slot.
                    selectedImageView?.setTag(R.string.tag_id, null)
                    selectedImageView?.setTag(R.string.tag_id_2, null)
                    selectedImageView?.setTag(R.string.tag_id_3, null)
                    selectedImageView?.setTag(R.string.tag_id_4, null)
                    selectedImageView?.setTag(R.string.tag_id_5, null)
                    selectedImageView?.visibility = View.GONE

                    //DEBRIEF
                    if (isSignStaff) {
                        // Setting this before saveSignStaff makes that method keep the signed
                        // staff member instead of emptying the list.
                        Record?.incidentDebrief?.isSaveStaffInvolvedList = true

                        Record?.incidentDebrief?.staffInvolvedInDebrief = ArrayList()

                        val staffInvolvedInDebrief = Record?.incidentDebrief?.staffInvolvedInDebrief
                        if (staffInvolvedInDebrief != null) {
                            val staff = SDMIncidentReport2.PersonInvolvedStaffList()
                            staff.staffId = CommonUtils.convertInteger(id)
                            staff.staffName = displayName

                            saveSignStaff(CommonUtils.convertInteger(id), displayName)

                            staffInvolvedInDebrief.add(staff)
                        }
                    }
                    //COMPLETE
                    else if (isSignCompleteIncidentForm) {
                        // CompletedBy is read by the 627 and 644 branches. saveFormComplete makes
                        // the save chain end with saveSignFormComplete, and saveData runs here
                        // without isValidData. The record's own completedBy and completedDate are
                        // also set.
                        CompletedBy = id
                        CompletedDate =
                            CommonUtils.convertClienttoServer(calendar)

                        val record = Record
                        if (record != null) {
                            record.completedBy = id
                            record.completedDate =
                                CommonUtils.convertClienttoServer(calendar)

                            saveFormComplete = true
                            saveData()
                        }
                    }
                    //MANAGER REVIEW
                    else if (isSignCQC) {
                        // With no managerReview on the record, the CQC sign is neither stored nor
                        // saved.
                        val managerReview = Record?.managerReview
                        if (managerReview != null) {
                            managerReview.cQCNotificationCompletedBy = id
                            managerReview.cQCNotificationCompletedDate =
                                CommonUtils.convertClienttoServer(calendar)

                            saveManagerReview()
                        }
                    }
                    //SIGN MANAGER
                    else if (isSignManager) {
                        // Set before the review is saved so the 645 response can chain
                        // saveSignManager with this id.
                        ManagerCompletedBy = id

                        saveManagerReview()
                    }

                    // Tapping the login text shows the same name and time in a dialog.
                    selectedLoginBy?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            CommonUIFunctions.showAlertDialog(
                                context, "",
                                ("\n" +
                                        "                                                " + displayName + "\n" +
                                        "                                                " + dateStr + "\n" +
                                        "                                                ").trimIndent()
                            )
                        }
                    })
                }

            }
        }
    }

    /**
     * True only between a complete-form sign and the chained saveSignFormComplete call. Each chain
     * step resets it before sending, and both draft paths set it to false.
     */
    var saveFormComplete: Boolean = false

    /**
     * Adds the resident as a person involved of type "R", with the record's default role and
     * initials, using its own callback. Its token 631 therefore never reaches this fragment's
     * onJSONResponse. This method shows no progress indicator of its own.
     */
    fun saveDefaultPersonInvolve() {
        val reserve =
            SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve(requireContext())
        reserve.personInvolvedID = ""
        reserve.incidentReportID = "" + Record?.incidentReportID
        reserve.patientReferenceNo = theResident?.patientReferenceNo
        reserve.personInvolvedType = "R"
        reserve.staffId = ""
        reserve.staffName = ""
        // The profile id is converted to an integer for the request.
        reserve.residentId = CommonUtils.convertInteger(theResident?.patientProfileID)
        reserve.residentName = theResident?.patientName
        reserve.roleId = Record?.defaultRoleID
        reserve.othersName = ""
        reserve.initials = Record?.defaultInitial

        JSONWebServiceKotlin.doSavePersonInvolve(
            631,
            object : JSONWebServiceInterface {
                override fun onJSONResponse(
                    status: ResponseStatus?,
                    response: String?,
                    token: Int
                ) {
                    if (!isAdded) {
                        return
                    }
                    // A non-success status takes no action and triggers no refresh, whereas a
                    // transport error in onJSONError still reloads both screens.
                    if (status != null && status.isSuccess) {
                        // success response from the server

                        if (token == 631) {
                            val resp =
                                Gson().fromJson(
                                    response,
                                    ResponseModel.SaveRecordReturnsLong::class.java
                                )
                            if (resp.Result > 0L) {

                                refresh();

                                getParent()?.refreshFragment();
                            }
                        }
                    }
                }

                override fun onJSONParse(token: Int, responseObject: Response?) {
                }

                override fun onJSONError(
                    status: ResponseStatus?,
                    token: Int,
                    exception: MobiException?
                ) {
                    refresh();

                    getParent()?.refreshFragment();
                }
            },
            reserve
        )
    }

    /**
     * Prefers the direct parent fragment. Otherwise it returns the first list fragment held by the
     * same fragment manager, or null when there is none, so callers use ?. on the result.
     */
    fun getParent(): IncidentReport2ListFragment? {
        if (parentFragment is IncidentReport2ListFragment) {
            return parentFragment as IncidentReport2ListFragment
        }

        // parentFragmentManager throws if the fragment is not associated with a manager, so this
        // method must only be called while the fragment is added.
        val fragmentManager = parentFragmentManager

        val fragmentList = fragmentManager?.fragments
        if (fragmentList != null) {
            for (frag in fragmentList) {
                if (frag is IncidentReport2ListFragment) {
                    return frag
                }
            }
        }

        return null
    }
}
