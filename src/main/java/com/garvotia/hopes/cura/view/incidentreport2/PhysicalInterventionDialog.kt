/*
 * Shows a full-screen bottom sheet that edits one physical intervention detail record and saves it
 * as part of its list of sibling records. newInstance packs the inputs into the fragment
 * arguments, and onViewCreated reads them back into the fields before init builds the controls.
 * The staff, type and position spinners, the two time buttons and the free-text staff box each
 * write straight into the shared `data` object as the user changes them, so `data` always holds
 * the current edits. The save button runs isValidData and then saveData, which merges `data` into
 * `dataList`, posts the whole list to the server and, on success, dismisses the sheet and
 * refreshes the hosting entry fragment.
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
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
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

class PhysicalInterventionDialog : FullScreenBottomSheetDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog framework adds the returned view to its own
        // window.
        return inflater.inflate(R.layout.dialog_incident_report2_physical_intervention, container, false)
    }

    /**
     * restoreValue must run before init, because init reads the fields to preselect the spinners
     * and fill the time buttons; if init ran first, every control would start empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Fields are filled only from the arguments Bundle written by newInstance; savedInstanceState
     * is not read, so a recreated dialog gets its starting values from the same arguments.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            // getSerializable returns null for an absent key, so each field is null when the
            // caller passed null or omitted it.
            this.theResident = args.getSerializable(PARAM_RESIDENT) as PatientProfile?
            this.PersonInvolveStaffs = args.getSerializable(PARAM_STAFF_LIST) as SDMIncidentReport2.PersonInvolveStaffs?
            this.TypeOfIntervention = args.getSerializable(PARAM_TYPE) as ArrayList<String>?
            this.InterventionPositions = args.getSerializable(PARAM_POSITION) as ArrayList<SDMIncidentReport2.InterventionPositions>?
            this.data = args.getSerializable(PARAM_DATA) as SDMIncidentReport2.PhysicalInterventionDetailList?
            this.dataList = args.getSerializable(PARAM_DATA_LIST) as ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?
        }
    }

    /**
     * Each spinner gets a "Select" placeholder at index 0, so spinner position p maps to element p
     * - 1 of the matching sorted source list, and position 0 means nothing chosen.
     */
    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        //Staff Intervention
        val staffDisplayNameList: MutableList<String> = ArrayList<String>()
        // The user list is sorted before the display names are built, so the display order and the
        // position - 1 lookup in the listener refer to the same ordering.
        this.PersonInvolveStaffs?.userList?.let { Collections.sort(it, SortHelperKotlin.IncidentUser()) }
        staffDisplayNameList.add(getString(R.string.select))
        var currentStaffIndex: Int = 0
        if (this.PersonInvolveStaffs?.userList != null) {
            for (u in this.PersonInvolveStaffs?.userList!!) {
                staffDisplayNameList.add(CommonUtils.convertString(u.userDisplayName))

                // Example: if the stored staffProfileID matches the third user after sorting,
                // indexOf gives 2 and the selection becomes 3, which skips the placeholder; with
                // no match the selection stays 0.
                if (this.data?.staffProfileID == u.userID) {
                    currentStaffIndex = 1 + this.PersonInvolveStaffs?.userList!!.indexOf(u)
                }
            }
        }
        var spinnerArrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(requireContext(), R.layout.spinner_item_small, staffDisplayNameList)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.setAdapter(spinnerArrayAdapter)
        requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.setSelection(currentStaffIndex)
        requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                data?.apply {
                    // The placeholder stores 0, which isValidData treats as no staff chosen unless
                    // free text was entered.
                    this.staffProfileID = if (position == 0) {
                        0
                    } else {
                        this@PhysicalInterventionDialog.PersonInvolveStaffs?.userList!!.get(position - 1).userID
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        //Intervention Type
        var interventionDisplayNameList: MutableList<String> = ArrayList<String>()
        // Sorted before the names are built so the position - 1 lookup in the listener finds the
        // same string the user saw.
        Collections.sort(this.TypeOfIntervention, SortHelperKotlin.TypeOfIntervention())
        interventionDisplayNameList.add(getString(R.string.select))
        var currentIndex: Int = 0
        this.TypeOfIntervention?.let { list ->
            for (u in list) {
                interventionDisplayNameList.add(CommonUtils.convertString(u))

                if (this.data?.typeOfIntervention == u) {
                    currentIndex = 1 + list.indexOf(u)
                }
            }
        }
        spinnerArrayAdapter = ArrayAdapter<String>(requireContext(), R.layout.spinner_item_small, interventionDisplayNameList)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerInterventionType)?.setAdapter(spinnerArrayAdapter)
        requireView().findViewById<Spinner>(R.id.spinnerInterventionType)?.setSelection(currentIndex)
        requireView().findViewById<Spinner>(R.id.spinnerInterventionType)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                data?.apply {
                    // The placeholder stores an empty string, which the blank check in isValidData
                    // rejects.
                    this.typeOfIntervention = if (position == 0) {
                        ""
                    } else {
                        this@PhysicalInterventionDialog.TypeOfIntervention!!.get(position - 1)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        //Position Held
        var positionDisplayNameList: MutableList<String> = ArrayList<String>()
        Collections.sort(this.InterventionPositions, SortHelperKotlin.Position())
        positionDisplayNameList.add(getString(R.string.select))
        var currentPositionStaffIndex: Int = 0
        this.InterventionPositions?.let { list ->
            for (u in list) {
                positionDisplayNameList.add(CommonUtils.convertString(u.name))

                // Positions are matched on interventionPositionID, not on the display name, and
                // the listener stores that ID back.
                if (this.data?.positionHeld == u.interventionPositionID) {
                    currentPositionStaffIndex = 1 + list.indexOf(u)
                }
            }
        }
        spinnerArrayAdapter = ArrayAdapter<String>(requireContext(), R.layout.spinner_item_small, positionDisplayNameList)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerPositionHeld)?.setAdapter(spinnerArrayAdapter)
        requireView().findViewById<Spinner>(R.id.spinnerPositionHeld)?.setSelection(currentPositionStaffIndex)
        requireView().findViewById<Spinner>(R.id.spinnerPositionHeld)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                data?.apply {
                    this.positionHeld = if (position == 0) {
                        0
                    } else {
                        this@PhysicalInterventionDialog.InterventionPositions!!.get(position - 1).interventionPositionID
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // converCalendar falls back to five minutes from now when the stored time is missing or
        // malformed. The converted value is written back into `data` so the record holds a time
        // even if the user never opens the picker.
        val durationFrom = converCalendar(data?.durationFrom)
        requireView().findViewById<Button>(R.id.durationFrom)?.text = CommonUtils.getFormattedDate(durationFrom, CommonFunctions.getUserTimeFormat24())
        // The Calendar is kept in the button's tag so the time picker can start from it.
        requireView().findViewById<Button>(R.id.durationFrom)?.setTag(R.string.tag_calendar, durationFrom)
        data?.durationFrom = CommonUtils.convertClienttoServer(durationFrom)

        val durationTo = converCalendar(data?.durationTo)
        requireView().findViewById<Button>(R.id.durationTo)?.text = CommonUtils.getFormattedDate(durationTo, CommonFunctions.getUserTimeFormat24())
        requireView().findViewById<Button>(R.id.durationTo)?.setTag(R.string.tag_calendar, durationTo)
        data?.durationTo = CommonUtils.convertClienttoServer(durationTo)

        // The picker callback reads the chosen Calendar from the tag_calendar tag of the view it
        // receives, then updates both the button label and `data`. If the tag is absent, nothing
        // changes.
        requireView().findViewById<Button>(R.id.durationFrom)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CommonUtils.showTimePicker(requireContext(), requireView().findViewById<Button>(R.id.durationFrom), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (view?.getTag(R.string.tag_calendar) != null) {
                            val ca = view.getTag(R.string.tag_calendar) as Calendar
                            requireView().findViewById<Button>(R.id.durationFrom)?.text = CommonUtils.getFormattedDate(ca, CommonFunctions.getUserTimeFormat24())
                            data?.durationFrom = CommonUtils.convertClienttoServer(ca)
                        }
                    }
                })
            }
        })
        requireView().findViewById<Button>(R.id.durationTo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CommonUtils.showTimePicker(requireContext(), requireView().findViewById<Button>(R.id.durationTo), object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (view?.getTag(R.string.tag_calendar) != null) {
                            val ca = view.getTag(R.string.tag_calendar) as Calendar
                            requireView().findViewById<Button>(R.id.durationTo)?.text = CommonUtils.getFormattedDate(ca, CommonFunctions.getUserTimeFormat24())
                            data?.durationTo = CommonUtils.convertClienttoServer(ca)
                        }
                    }
                })
            }
        })

        requireView().findViewById<EditText>(R.id.edtStaffOther)?.setText(CommonUtils.convertString(this.data?.staffOther))
        // The watcher copies the text into staffOther on every change. Clearing the box from the
        // "select" radio therefore also clears staffOther.
        requireView().findViewById<EditText>(R.id.edtStaffOther)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                data?.apply {
                    this.staffOther = requireView().findViewById<EditText>(R.id.edtStaffOther)?.text.toString()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        // The two radio buttons are toggled by hand so that only one is checked. Choosing the list
        // mode enables the spinner and disables and empties the free-text box.
        requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.isChecked = true
                requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.isChecked = false
                requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.isEnabled = true
                requireView().findViewById<EditText>(R.id.edtStaffOther)?.isEnabled = false
                requireView().findViewById<EditText>(R.id.edtStaffOther)?.setText("")
            }
        })

        // Choosing free text resets the spinner to the placeholder, which, through the spinner
        // listener, sets staffProfileID to 0. This way only one kind of staff entry is saved.
        requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.isChecked = false
                requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.isChecked = true
                requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.isEnabled = false
                requireView().findViewById<EditText>(R.id.edtStaffOther)?.isEnabled = true
                requireView().findViewById<Spinner>(R.id.spinnerStaffIntervention)?.setSelection(0)
            }

        })

        // Taps on the labels are forwarded to the radio buttons, so the labels act as part of each
        // option.
        requireView().findViewById<TextView>(R.id.txtStaffName)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.callOnClick()
            }
        })

        // Same forwarding for the free-text label.
        requireView().findViewById<TextView>(R.id.txtStaffOther)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.callOnClick()
            }
        })

        // The starting mode follows the stored record: non-blank staffOther opens free-text mode
        // with the text restored; otherwise list mode is chosen, which empties the text box and,
        // through the watcher, staffOther.
        if (!Strings.isEmptyOrWhitespace(data?.staffOther)) {
            requireView().findViewById<RadioButton>(R.id.rdoStaffOther)?.callOnClick()
            requireView().findViewById<EditText>(R.id.edtStaffOther)?.setText(CommonUtils.convertString(this.data?.staffOther))
        } else {
            requireView().findViewById<RadioButton>(R.id.rdoStaffSelect)?.callOnClick()
        }

        // Nothing is sent unless all three checks in isValidData pass.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isValidData()) {
                    saveData()
                }
            }
        })
    }

    /**
     * Parses an "H:mm"-style string by splitting on ':' and uses the first two parts as hour and
     * minute on today's date. For example, "14:30" gives today at 14:30, with seconds taken from
     * now. A null input fails at the !! and a string without ':' fails at get(1); both are caught
     * and give now plus five minutes.
     */
    fun converCalendar(time: String?): Calendar {
        val calendar = Calendar.getInstance()
        try {
            val array = time?.split(":")
            val hour = array!!.get(0)
            val min = array.get(1)

            calendar.set(Calendar.HOUR_OF_DAY, CommonUtils.convertInteger(hour))
            calendar.set(Calendar.MINUTE, CommonUtils.convertInteger(min))
        } catch (e: Exception) {
            // No or malformed time: default to five minutes from now
            calendar.add(Calendar.MINUTE, 5)
        }
        return calendar
    }

    /**
     * The checks run in order and stop at the first failure with a toast. Staff passes if either a
     * listed user is chosen (ID above 0) or the free-text box is non-blank; type must be
     * non-blank; position must be above 0.
     */
    fun isValidData(): Boolean {
        if (data?.staffProfileID!! <= 0 && Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.edtStaffOther)?.text.toString())) {
            Toast.makeText(requireContext(), R.string.pls_select_staff_or_enter, Toast.LENGTH_SHORT).show()
            return false
        }

        if (Strings.isEmptyOrWhitespace(data?.typeOfIntervention)) {
            Toast.makeText(requireContext(), R.string.pls_select_intervention_type, Toast.LENGTH_SHORT).show()
            return false
        }

        if (data?.positionHeld!! <= 0) {
            Toast.makeText(requireContext(), R.string.pls_select_position_held, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Merges `data` into `dataList` by physicalInterventionDetailID, copying the edited fields
     * onto every entry with the same ID. Example: with entries 5 and 7, saving 7 overwrites entry
     * 7 and the size stays 2, while saving 9 appends it and the size becomes 3.
     */
    fun saveData() {
        var isNew = true
        if (dataList != null) {
            for (d in dataList!!) {
                if (this.data?.physicalInterventionDetailID == d.physicalInterventionDetailID) {
                    d.durationFrom = this.data?.durationFrom
                    d.durationTo = this.data?.durationTo
                    d.physicalInterventionDetailID = this.data?.physicalInterventionDetailID
                    d.positionHeld = this.data?.positionHeld
                    d.staffProfileID = this.data?.staffProfileID
                    d.staffOther = this.data?.staffOther
                    d.typeOfIntervention = this.data?.typeOfIntervention
                    isNew = false
                }
            }
        }
        // A null or empty list is replaced by a new list holding only `data`. A non-empty list
        // gets `data` appended only when no entry matched.
        if (dataList != null && dataList?.size!! > 0) {
            if (isNew) {
                dataList?.add(data!!)
            }

        } else {
            dataList = ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>()
            dataList?.add(data!!)
        }

        // The request carries the whole merged list plus the header IDs taken from `data`, not
        // just the edited entry.
        val saveObj: SDMIncidentReport2.SDMSavePhysicalIntervention = SDMIncidentReport2.SDMSavePhysicalIntervention(requireContext()).apply {
            this.incidentReportID = data?.incidentReportID
            this.physicalInterventionID = data?.physicalInterventionID
            this.patientReferenceNo = data?.patientReferenceNo
            this.physicalInterventionDetailList = dataList
        }

        // Token 637 tags this request, and the callbacks act only when they get the same token
        // back.
        JSONWebServiceKotlin.doSavePhysicalIntervention(637, object : JSONWebServiceInterface {
            override fun onJSONParse(token: Int, response: Response?) {
            }

            override fun onJSONResponse(responseStatus: ResponseStatus?, t: String?, token: Int) {
                // The response can arrive after the sheet is gone; returning early keeps the
                // callback from using a detached fragment.
                if (!isAdded) return
                if (responseStatus != null && responseStatus.isSuccess) {
                    when (token) {
                        637 -> {

                            val json = Gson()
                            // The body is parsed as SaveRecordReturnsLong. A Result above 0 counts
                            // as saved; any other value shows the failure toast and keeps the
                            // sheet open.
                            val response =
                                    json.fromJson<ResponseModel.SaveRecordReturnsLong>(t, ResponseModel.SaveRecordReturnsLong::class.java)
                            if (response.Result > 0) {
                                AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                                // The sheet is dismissed and the host is refreshed so it can show
                                // the saved list. If the host isn't an
                                // IncidentReport2EntryFragment, parent is null and no refresh
                                // happens.
                                delayDismiss()
                                parent?.refresh()
                            } else {
                                AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                            }
                        }

                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                }
            }

            // Network or parse errors for this request show the same failure toast, and the sheet
            // stays open for another try.
            override fun onJSONError(responseStatus: ResponseStatus?, token: Int, e: MobiException?) {
                when (token) {
                    637 -> {

                        AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")

                    }

                }
            }
        }, saveObj)
    }

    /**
     * Returns the parent fragment only when it is an IncidentReport2EntryFragment, otherwise null,
     * so callers use ?. on it.
     */
    val parent: IncidentReport2EntryFragment?
        get() {
            val fragment: Fragment? = getParentFragment()
            return if (fragment is IncidentReport2EntryFragment) fragment else null
        }

    /**
     * The keys tie newInstance to restoreValue. Their setters are private, so other classes can
     * read them but not change them.
     */
    companion object {
        val TAG = "PhysicalInterventionDialog"

        var PARAM_RESIDENT = "PARAM_RESIDENT"
            private set
        var PARAM_DATA = "PARAM_DATA"
            private set
        var PARAM_DATA_LIST = "PARAM_DATA_LIST"
            private set
        var PARAM_STAFF_LIST = "PARAM_STAFF_LIST"
            private set
        var PARAM_TYPE = "PARAM_TYPE"
            private set
        var PARAM_POSITION = "PARAM_POSITION"
            private set

        /**
         * Passing the inputs through the arguments Bundle lets the framework recreate the dialog
         * with the same values. Every value must therefore be Serializable.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, PersonInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs?, TypeOfIntervention: ArrayList<String>?, InterventionPositions: ArrayList<SDMIncidentReport2.InterventionPositions>?, data: SDMIncidentReport2.PhysicalInterventionDetailList?, list: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?): PhysicalInterventionDialog {
            val f = PhysicalInterventionDialog()
            val args = Bundle()
            args.putSerializable(PARAM_RESIDENT, theResident)
            args.putSerializable(PARAM_STAFF_LIST, PersonInvolveStaffs)
            args.putSerializable(PARAM_TYPE, TypeOfIntervention)
            args.putSerializable(PARAM_POSITION, InterventionPositions)
            args.putSerializable(PARAM_DATA, data)
            args.putSerializable(PARAM_DATA_LIST, list)
            f.setArguments(args)
            return f
        }
    }

    /**
     * Fields are set by restoreValue. `data` is the record that every control edits in place, and
     * `dataList` holds its siblings, into which saveData merges it before sending.
     */
    var theResident: PatientProfile? = null
    var PersonInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs? = null
    var TypeOfIntervention: ArrayList<String>? = null
    var InterventionPositions: ArrayList<SDMIncidentReport2.InterventionPositions>? = null
    var data: SDMIncidentReport2.PhysicalInterventionDetailList? = null
    var dataList: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>? = null

}
