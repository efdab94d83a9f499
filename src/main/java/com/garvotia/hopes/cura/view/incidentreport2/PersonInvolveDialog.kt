/*
 * Shows a full-screen bottom-sheet form for adding one person involved in an incident report (a
 * staff member, a resident or someone else) and saves it through a web-service call. newInstance
 * packs the resident, the report ID and the three option sets into the arguments. onViewCreated
 * then unpacks them with restoreValue and wires the widgets with init. Spinner, radio and text
 * listeners write into the shared draft object `data`. The save button runs isValidData and then
 * saveData, which copies the draft into a new request and posts it. On success it refreshes the
 * parent entry fragment.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Collections

/**
 * The layout has three sub-layouts, one per person type, and only the one matching the checked
 * radio button is visible at a time.
 */
class PersonInvolveDialog : FullScreenBottomSheetDialog() {
    var theResident: PatientProfile? = null
    /**
     * Option sets for the three sub-layouts. Their userList and roleList are sorted in place by
     * the bind methods, and the spinner listeners index into those same sorted lists.
     */
    var PersonInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs? = null
    var PersonInvolveResidents: SDMIncidentReport2.PersonInvolveResidents? = null
    var PersonInvolveOthers: SDMIncidentReport2.PersonInvolveOthers? = null
    /**
     * Working draft that every listener writes into and that saveData copies from. It stays null
     * when the dialog has no arguments, and every write goes through `data?.` so it is then
     * skipped.
     */
    var data: SDMIncidentReport2SavePersonInvolve? = null

    // Default: Staff
    val TYPE_STAFF = "S"
    /**
     * Codes stored in data.personInvolvedType by the radio listener and compared in isValidData to
     * decide which field must be filled.
     */
    val TYPE_RESIDENT = "R"
    val TYPE_OTHER = "O"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflated view is what init and the bind methods search with findViewById, so they
        // can only run after this returns.
        return inflater.inflate(R.layout.dialog_incident_report2_person_involve, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Restoring must come first: the bind methods read the option sets and write into `data`,
        // and both are filled by restoreValue.
        restoreValue(savedInstanceState)
        init()
    }

    /**
     * Uses the companion TAG as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Values come only from the fragment arguments written by newInstance; savedInstanceState is
     * not read.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            // The casts accept null, so a missing key leaves that field null and the related
            // spinner shows only the placeholder entry.
            theResident = args.getSerializable(PARAM_RESIDENT) as PatientProfile?
            PersonInvolveStaffs = args.getSerializable(PARAM_STAFFS) as SDMIncidentReport2.PersonInvolveStaffs?
            PersonInvolveResidents =
                args.getSerializable(PARAM_RESIDENTS) as SDMIncidentReport2.PersonInvolveResidents?
            PersonInvolveOthers =
                args.getSerializable(PARAM_OTHERS) as SDMIncidentReport2.PersonInvolveOthers?

            data = SDMIncidentReport2SavePersonInvolve(this.requireContext()).apply {
                // The ID is put in as an Int and kept as text. A report ID of 42 becomes "42", and
                // a missing key reads back as 0, giving "0".
                incidentReportID = "${
                    args.getInt(
                        PARAM_INCIDENT_REPORT_ID
                    )
                }"
            }
        }
    }

    /**
     * Wires the whole form. The radio listener is attached before the default button is checked so
     * that it also runs for the initial choice. Spinners and text fields are bound once each, and
     * the save handler is attached last.
     */
    fun init() {
        view?.findViewById<ImageView>(R.id.close)?.apply {
            setOnClickListener { dismiss() }
        }
        // Each branch shows one sub-layout, hides the other two and records the matching type code
        // in the draft. Ids that match no branch change nothing.
        view?.findViewById<RadioGroup>(R.id.rdgPersonInvolveType)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    com.garvotia.hopes.cura.staging.R.id.typeStaff -> {
                        view?.findViewById<LinearLayout>(R.id.staffLayout)?.visibility =
                            View.VISIBLE

                        view?.findViewById<LinearLayout>(R.id.residentLayout)?.visibility =
                            View.GONE
                        view?.findViewById<LinearLayout>(R.id.othersLayout)?.visibility = View.GONE

                        data?.apply { personInvolvedType = TYPE_STAFF }
                    }
                    R.id.typeResident -> {
                        view?.findViewById<LinearLayout>(R.id.staffLayout)?.visibility = View.GONE

                        view?.findViewById<LinearLayout>(R.id.residentLayout)?.visibility =
                            View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.othersLayout)?.visibility = View.GONE

                        data?.apply { personInvolvedType = TYPE_RESIDENT }
                    }
                    R.id.typeOther -> {
                        view?.findViewById<LinearLayout>(R.id.staffLayout)?.visibility = View.GONE

                        view?.findViewById<LinearLayout>(R.id.residentLayout)?.visibility =
                            View.GONE
                        view?.findViewById<LinearLayout>(R.id.othersLayout)?.visibility =
                            View.VISIBLE

                        data?.apply { personInvolvedType = TYPE_OTHER }
                    }
                }
            }
        }
        // Checking this after the listener is set fires the group listener, which gives the draft
        // its starting type and visibility.
        view?.findViewById<RadioButton>(R.id.typeStaff)?.apply {
            isChecked = true
        }
        // All three sub-layouts are bound up front, hidden or not, so switching type later needs
        // no rebinding and earlier input is kept.
        bindStaffLayout()
        bindResidentLayout()
        bindOthersLayout()
        // Nothing is sent unless isValidData passes. isValidData shows its own toast when it
        // fails.
        view?.findViewById<ExtendedFloatingActionButton>(R.id.save)?.apply {
            setOnClickListener {
                if (isValidData()) {
                    saveData()
                }
            }
        }
    }


    /**
     * Builds the staff name and role spinners from PersonInvolveStaffs and hooks the staff
     * initials field. Entry 0 of each spinner is a "select" placeholder, so spinner position p
     * maps to list index p - 1.
     */
    fun bindStaffLayout() {
        val list: MutableList<String> = ArrayList()

        // Sorting in place before the labels are built keeps the label order and the list order
        // the same, which the position - 1 lookups in the listener depend on.
        PersonInvolveStaffs?.userList?.let { Collections.sort(it, SortHelperKotlin.IncidentUser()) }
        list.add(getString(R.string.select))
        PersonInvolveStaffs?.userList?.forEach {
            list.add(CommonUtils.convertString(it.userDisplayName))
        }

        val adapter = ArrayAdapter<String>(this.requireContext(), R.layout.spinner_item_small, list)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.spinnerStaffName)?.adapter = adapter
        view?.findViewById<Spinner>(R.id.spinnerStaffName)?.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    // Position 0 is the placeholder, so the staff choice is cleared. An empty
                    // staffId is what makes isValidData reject a staff entry.
                    if (position == 0) {
                        data?.apply { staffId = "" }
                        data?.apply { staffName = "" }
                    } else {
                        // Shift past the placeholder: picking position 3 reads userList[2]. The
                        // numeric userID is stored as text.
                        data?.apply { staffId = "${PersonInvolveStaffs!!.userList!![position - 1].userID}" }
                        data?.apply { staffName = PersonInvolveStaffs!!.userList!![position - 1].userDisplayName }

                        val initial =
                            PersonInvolveStaffs!!.userList!![position - 1].initial
                        // Filling the initials field fires its TextWatcher, which copies the text
                        // into data.initials. The user can still edit it afterwards.
                        this@PersonInvolveDialog.view?.findViewById<EditText>(R.id.staffInitials)?.setText(
                            CommonUtils.convertString(
                                initial
                            )
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        val listRole: MutableList<String> = ArrayList()

        // Roles are sorted the same way so spinner positions line up with roleList indices.
        PersonInvolveStaffs?.roleList?.let { Collections.sort(it, SortHelperKotlin.IncidentStaffRole()) }
        listRole.add(getString(R.string.select))
        PersonInvolveStaffs?.roleList?.forEach {
            listRole.add(CommonUtils.convertString(it.roleName))
        }

        val adapterRole =
            ArrayAdapter<String>(this.requireContext(), R.layout.spinner_item_small, listRole)
        adapterRole.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.spinnerStaffRole)?.adapter = adapterRole
        view?.findViewById<Spinner>(R.id.spinnerStaffRole)?.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    if (position == 0) {
                        data?.apply { roleId = "" }
                    } else {
                        // All three role spinners write this same roleId field. The draft
                        // therefore holds whichever role was chosen last, whichever sub-layout was
                        // visible at the time.
                        data?.apply { roleId = "${PersonInvolveStaffs!!.roleList!![position - 1].roleID}" }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        // Every change to the staff initials field overwrites data.initials. The resident and
        // others initials fields write the same property.
        view?.findViewById<EditText>(R.id.staffInitials)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Reads the full current text of the field from the fragment's view on each
                // keystroke rather than using the changed range.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.apply {
                        initials =
                            view?.findViewById<EditText>(R.id.staffInitials)?.text.toString()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }


    }

    /**
     * Same pattern as bindStaffLayout, over PersonInvolveResidents. The resident is kept as a
     * numeric ID, where 0 means none chosen.
     */
    fun bindResidentLayout() {
        val listResident: MutableList<String> = ArrayList()

        // Sorted in place before the labels are built, so that position p maps to userList[p - 1]
        // in the listener below.
        Collections.sort(
            PersonInvolveResidents?.userList,
            SortHelperKotlin.IncidentUser()
        )
        listResident.add(getString(R.string.select))
        PersonInvolveResidents?.userList?.forEach {
            listResident.add(CommonUtils.convertString(it.userDisplayName))
        }

        val adapter = ArrayAdapter<String>(
            this.requireContext(),
            R.layout.spinner_item_small,
            listResident
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.spinnerResidentName)?.adapter = adapter
        view?.findViewById<Spinner>(R.id.spinnerResidentName)?.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    if (position == 0) {
                        // 0 marks "no resident". isValidData requires residentId to be greater
                        // than 0 for a resident entry.
                        data?.apply { residentId = 0 }
                        data?.apply { residentName = "" }
                    } else {
                        // Unlike staffId, the resident's userID is stored as a number, not text.
                        data?.apply { residentId = PersonInvolveResidents!!.userList!![position - 1].userID }
                        data?.apply { residentName = PersonInvolveResidents!!.userList!![position - 1].userDisplayName }

                        val initial =
                            PersonInvolveResidents!!.userList!![position - 1].initial
                        // Like the staff spinner, this fills the resident initials field, and its
                        // watcher then updates data.initials.
                        this@PersonInvolveDialog.view?.findViewById<EditText>(R.id.residentInitials)?.setText(
                            CommonUtils.convertString(
                                initial
                            )
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        val listRole: MutableList<String> = ArrayList()

        // Sorting keeps roleList in the same order as the spinner entries built just below.
        Collections.sort(
            PersonInvolveResidents?.roleList,
            SortHelperKotlin.IncidentStaffRole()
        )
        listRole.add(getString(R.string.select))
        PersonInvolveResidents?.roleList?.forEach {
            listRole.add(CommonUtils.convertString(it.roleName))
        }

        val adapterRole =
            ArrayAdapter<String>(this.requireContext(), R.layout.spinner_item_small, listRole)
        adapterRole.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.spinnerResidentRole)?.adapter = adapterRole
        view?.findViewById<Spinner>(R.id.spinnerResidentRole)?.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    if (position == 0) {
                        data?.apply { roleId = "" }
                    } else {
                        // Writes the shared roleId, so it overwrites any role picked in the staff
                        // or others layout.
                        data?.apply { roleId = "${PersonInvolveResidents!!.roleList!![position - 1].roleID}" }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        // Also writes the shared data.initials field, so the last edited initials field of any
        // layout is the one saved.
        view?.findViewById<EditText>(R.id.residentInitials)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.apply {
                        initials =
                            view?.findViewById<EditText>(R.id.residentInitials)?.text.toString()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }


    }

    /**
     * Binds the free-text name, role spinner and initials for a person who is neither staff nor
     * resident. No list of names exists here, so othersName is typed in.
     */
    fun bindOthersLayout() {
        view?.findViewById<EditText>(R.id.othersName)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.apply {
                        // isValidData checks this text for an "other" entry and rejects it when it
                        // is empty or only whitespace.
                        othersName = view?.findViewById<EditText>(R.id.othersName)?.text.toString()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        val listRole: MutableList<String> = ArrayList()

        // Sorted in place so roleList indices match spinner positions minus the placeholder.
        Collections.sort(
            PersonInvolveOthers?.roleList,
            SortHelperKotlin.IncidentStaffRole()
        )
        listRole.add(getString(R.string.select))
        PersonInvolveOthers?.roleList?.forEach {
            listRole.add(CommonUtils.convertString(it.roleName))
        }

        val adapterRole =
            ArrayAdapter<String>(this.requireContext(), R.layout.spinner_item_small, listRole)
        adapterRole.setDropDownViewResource(R.layout.spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.spinnerOthersRole)?.adapter = adapterRole
        view?.findViewById<Spinner>(R.id.spinnerOthersRole)?.apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    if (position == 0) {
                        data?.apply { roleId = "" }
                    } else {
                        // Position 2 reads roleList[1], and its roleID is stored as text in the
                        // shared roleId.
                        data?.apply { roleId = "${PersonInvolveOthers!!.roleList!![position - 1].roleID}" }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        // Shares data.initials with the other two layouts.
        view?.findViewById<EditText>(R.id.othersInitials)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.apply {
                        initials =
                            view?.findViewById<EditText>(R.id.othersInitials)?.text.toString()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }
    }

    /**
     * Checks only the one required field for the current type: staffId for staff, residentId > 0
     * for a resident, othersName for others. Role and initials are never checked. If the type
     * matches none of the three codes, it returns false without a toast.
     */
    fun isValidData(): Boolean {
        var isValid = false

        if (data?.personInvolvedType == TYPE_STAFF) {
            if (!Strings.isEmptyOrWhitespace(data?.staffId)) {
                isValid = true
            } else {
                Toast.makeText(this.requireContext(), R.string.pls_select_staff, Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (data?.personInvolvedType == TYPE_RESIDENT) {
            // residentId is set to 0 or a list userID by the spinner listener, and 0 means the
            // placeholder is still selected.
            if (data?.residentId!! > 0) {
                isValid = true
            } else {
                Toast.makeText(
                    this.requireContext(),
                    R.string.pls_select_service_user,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (data?.personInvolvedType == TYPE_OTHER) {
            if (!Strings.isEmptyOrWhitespace(data?.othersName)) {
                isValid = true
            } else {
                Toast.makeText(
                    this.requireContext(),
                    R.string.pls_enter_others_name,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        return isValid
    }

    /**
     * Builds a fresh request from the draft and posts it. The draft is copied whole, so fields
     * from the layouts that are not selected are sent as well.
     */
    fun saveData() {
        val person = SDMIncidentReport2SavePersonInvolve(this.requireContext()).apply {
            // An empty personInvolvedID is sent with every save from this dialog.
            personInvolvedID = ""
            incidentReportID = data?.incidentReportID
            // The patient reference comes from the resident passed in newInstance, not from the
            // chosen person, and is null if no resident was given.
            patientReferenceNo = theResident?.patientReferenceNo

            personInvolvedType = data?.personInvolvedType

            staffId = data?.staffId
            staffName = data?.staffName

            residentId = data?.residentId
            residentName = data?.residentName

            roleId = data?.roleId

            othersName = data?.othersName

            initials = data?.initials
        }

        // The number passed here is the web-service token. The response handler only acts when the
        // same token comes back.
        JSONWebServiceKotlin.doSavePersonInvolve(
            631,
            object : JSONWebServiceInterface {
                override fun onJSONResponse(
                    status: ResponseStatus?,
                    response: String?,
                    webserviceToken: Int
                ) {
                    // The callback can arrive after the dialog is gone, so it returns early rather
                    // than touching a detached fragment.
                    if (!isAdded) return

                    if (status != null && status.isSuccess) {

                        // With any other token, a successful status does nothing at all: no toast
                        // and no dismiss.
                        if (webserviceToken == 631) {

                            // The body is parsed as a record-save result. A Result above 0 counts
                            // as saved, and 0 or less is reported as a failure while the dialog
                            // stays open for a retry.
                            val result =
                                Gson().fromJson(
                                    response,
                                    ResponseModel.SaveRecordReturnsLong::class.java
                                )

                            if (result.Result > 0) {
                                AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                                delayDismiss()

                                // The parent reloads so the new person shows up there. This is
                                // skipped when the dialog is not hosted by an entry fragment.
                                getParent()?.apply { refresh() }
                            } else {
                                AppUtils.showToastTransactionStatusMessage(
                                    lifecycleActivity,
                                    "Failed to save the data, Please try again."
                                )
                            }
                        }
                    } else {
                        AppUtils.showToastTransactionStatusMessage(
                            lifecycleActivity,
                            "Failed to save the data, Please try again."
                        )
                    }
                }

                // Left empty; results are handled in onJSONResponse instead.
                override fun onJSONParse(webserviceToken: Int, response: Response?) {

                }

                // Any transport or parse error shows the same failure message and leaves the
                // dialog open with its input intact.
                override fun onJSONError(
                    status: ResponseStatus?,
                    webserviceToken: Int,
                    ex: MobiException?
                ) {
                    if (!isAdded) return
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to save the data, Please try again."
                    )
                }

            },
            person
        )
    }

    /**
     * Returns the parent fragment only when it is an IncidentReport2EntryFragment, and null
     * otherwise, so callers must null-check it.
     */
    fun getParent(): IncidentReport2EntryFragment? {
        if (parentFragment is IncidentReport2EntryFragment) return parentFragment as IncidentReport2EntryFragment
        return null
    }

    /**
     * Keys shared by newInstance and restoreValue. A key changed in one place but not the other
     * would leave that field null when read back.
     */
    companion object {
        val TAG = "PersonInvolveDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_INCIDENT_REPORT_ID = "INDICENT_REPORT_ID"
        val PARAM_STAFFS = "PARAM_STAFFS"
        val PARAM_RESIDENTS = "PARAM_RESIDENTS"
        val PARAM_OTHERS = "PARAM_OTHERS"

        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            incidentReportID: Int?,
            staffs: SDMIncidentReport2.PersonInvolveStaffs?,
            residents: SDMIncidentReport2.PersonInvolveResidents?,
            others: SDMIncidentReport2.PersonInvolveOthers?
        ) =
            PersonInvolveDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_RESIDENT, theResident)
                    // A null report ID is stored as 0, which restoreValue turns into the text "0".
                    putInt(PARAM_INCIDENT_REPORT_ID, incidentReportID ?: 0)
                    putSerializable(PARAM_STAFFS, staffs)
                    putSerializable(PARAM_RESIDENTS, residents)
                    putSerializable(PARAM_OTHERS, others)
                }
            }
    }
}
