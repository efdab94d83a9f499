/*
 * Shows a full-screen bottom sheet for adding or editing one alert contact of an incident report:
 * the name of the person, their role, the date and time they were informed, the contact method and
 * a comment. newInstance packs the resident, the role and contact-method lookup lists and the
 * detail record into the fragment arguments. onViewCreated reads them back in restoreValue and
 * then binds the widgets in init, where every listener writes straight into the shared `data`
 * record. Save runs isValidData and then saveData, which posts `data` with token 629; on success
 * the dialog dismisses and asks the parent IncidentReport2EntryFragment to refresh.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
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
import android.widget.Spinner
import android.widget.Toast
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
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertContacts
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertContactsDetail
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertRoles
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.SDMIncidentReport2SaveAlert
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import java.util.Collections

class AlertContactDialog: FullScreenBottomSheetDialog() {
    companion object {
        /**
         * Used as the fragment tag by show.
         */
        val TAG = "AlertContactDialog"
        /**
         * Argument keys shared by newInstance and restoreValue; the private setters keep them
         * read-only outside the class.
         */
        var PARAM_ROLE = "PARAM_ROLE"
            private set
        var PARAM_CONTACT = "PARAM_CONTACT"
            private set
        var PARAM_DATA = "PARAM_DATA"
            private set
        var PARAM_RESIDENT = "PARAM_RESIDENT"
            private set

        /**
         * Stores every value as a Serializable in the arguments bundle, so the values survive when
         * the system recreates the fragment; any of them may be null.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?,
                        alertRolesList: ArrayList<AlertRoles>?,
                        alertContactsList: ArrayList<AlertContacts>?,
                        data:AlertContactsDetail?): AlertContactDialog {
            return AlertContactDialog().apply {
                val bundle = Bundle()
                bundle.putSerializable(PARAM_RESIDENT, theResident)
                bundle.putSerializable(PARAM_ROLE, alertRolesList)
                bundle.putSerializable(PARAM_CONTACT, alertContactsList)
                bundle.putSerializable(PARAM_DATA, data)
                this.arguments = bundle
            }
        }
    }

    /**
     * These are filled from the arguments in restoreValue; `data` is edited in place by the
     * listeners in init and read by isValidData and saveData.
     */
    var theResident: PatientProfile? = null
    var alertRoles: ArrayList<AlertRoles>? = null
    var alertContacts: ArrayList<AlertContacts>? = null
    var data: AlertContactsDetail? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_incident_report2_alert_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // restoreValue must run before init, because init reads every field it sets.
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    private fun restoreValue(savedInstanceState: Bundle?){
        if(arguments != null){
            theResident = arguments?.getSerializable(PARAM_RESIDENT) as PatientProfile?
            alertRoles = arguments?.getSerializable(PARAM_ROLE) as ArrayList<AlertRoles>?
            alertContacts = arguments?.getSerializable(PARAM_CONTACT) as ArrayList<AlertContacts>?
            data = arguments?.getSerializable(PARAM_DATA) as AlertContactsDetail?
        }
    }

    /**
     * Binds each input to `data`, so saving needs no separate pass to read the widgets back.
     */
    fun init(){
        requireView().findViewById<ImageView?>(R.id.close)?.setOnClickListener { dismiss() }
        requireView().findViewById<EditText?>(R.id.edtNameOfPerson)?.setText(CommonUtils.convertString(data?.nameOfPerson))
        requireView().findViewById<EditText?>(R.id.edtNameOfPerson)?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Copies the whole field text on every change, so `data.nameOfPerson` always
                // matches what is on screen.
                data?.nameOfPerson = requireView().findViewById<EditText?>(R.id.edtNameOfPerson)?.text.toString()
            }
            override fun afterTextChanged(s: Editable) {
            }
        })

        // Role
        var selectedItem = 0
        val roles = ArrayList<String?>()
        // Sorts alertRoles in place before the names are built, so `roles[i + 1]` is always the
        // name of `alertRoles[i]`; the spinner listener depends on this `position - 1` mapping.
        Collections.sort(alertRoles, SortHelperKotlin.IncidentAlertRole())
        roles.add(getString(R.string.select))
        alertRoles?.forEach {
            roles.add(CommonUtils.convertString(it.name))
            // For example, if roleId 7 matches the third role after sorting (index 2), the spinner
            // starts at position 3.
            if(data?.roleId == it.alertRoleID){
                selectedItem = alertRoles!!.indexOf(it) +1 // +1 because there is first item "select"
            }
        }
        val roleAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, roles)
        roleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner?>(R.id.spinnerRole)?.adapter = roleAdapter
        requireView().findViewById<Spinner?>(R.id.spinnerRole)?.setSelection(selectedItem)
        requireView().findViewById<Spinner?>(R.id.spinnerRole)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                // Position 0 is the "select" placeholder and stores 0, which isValidData rejects.
                data?.roleId = if (position == 0)
                    0 // "Select"
                else
                    alertRoles!![position - 1].alertRoleID
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Date and time
        var informedCalendar = CommonUtils.convertServertoClient(data?.alertDateTime)
        when {
            informedCalendar == null ->
                informedCalendar = Calendar.getInstance()
        }
        requireView().findViewById<Button?>(R.id.dateInformed)?.text = CommonUtils.getFormattedDate(informedCalendar, CommonFunctions.getUserDateFormat())
        // The same Calendar object is tagged on both buttons, and the picker callbacks read it
        // through the tag.
        requireView().findViewById<Button?>(R.id.dateInformed)?.setTag(R.string.tag_calendar, informedCalendar)
        requireView().findViewById<Button?>(R.id.timeInformed)?.text = CommonUtils.getFormattedDate(informedCalendar, CommonFunctions.getUserTimeFormat24())
        requireView().findViewById<Button?>(R.id.timeInformed)?.setTag(R.string.tag_calendar, informedCalendar)
        data?.alertDateTime = CommonUtils.convertClienttoServer(informedCalendar)

        requireView().findViewById<Button?>(R.id.dateInformed)?.setOnClickListener {
            CommonUtils.showDatePicker(requireContext(), requireView().findViewById(R.id.dateInformed), View.OnClickListener {
                // Only day, month and year are copied onto a calendar rebuilt from
                // `data.alertDateTime`, so the stored time of day is kept; a stored 14:30 moved to
                // a new date stays 14:30.
                val temp = it.getTag(R.string.tag_calendar) as Calendar
                val time = CommonUtils.convertServertoClient(data?.alertDateTime)
                if(time != null) {
                    time[Calendar.DAY_OF_MONTH] = temp[Calendar.DAY_OF_MONTH]
                    time[Calendar.MONTH] = temp[Calendar.MONTH]
                    time[Calendar.YEAR] = temp[Calendar.YEAR]
                    data?.alertDateTime = CommonUtils.convertClienttoServer(time)
                }
            }, false)
        }
        requireView().findViewById<Button?>(R.id.timeInformed)?.setOnClickListener {
            CommonUtils.showTimePicker(requireContext(), requireView().findViewById(R.id.timeInformed), View.OnClickListener {
                // The tag is checked for null before the cast, unlike the date callback.
                if(it.getTag(R.string.tag_calendar) != null) {
                    val temp = it.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button?>(R.id.timeInformed)?.text = CommonUtils.getFormattedDate(informedCalendar, CommonFunctions.getUserTimeFormat24())
                    val time = CommonUtils.convertServertoClient(data?.alertDateTime)
                    if(time != null) {
                        // Only hour and minute change here; the stored date is kept.
                        time[Calendar.HOUR_OF_DAY] = temp[Calendar.HOUR_OF_DAY]
                        time[Calendar.MINUTE] = temp[Calendar.MINUTE]
                        data?.alertDateTime = CommonUtils.convertClienttoServer(time)
                    }
                }
            })
        }

        // Contact Method
        selectedItem = 0
        val methods = ArrayList<String?>()
        // This uses the same sort-then-offset scheme as the roles, matching contactMethod against
        // alertContactID.
        Collections.sort(alertContacts, SortHelperKotlin.IncidentAlertContactMethod())
        methods.add(getString(R.string.select))
        alertContacts?.forEach {
            methods.add(CommonUtils.convertString(it.name))
            if(data?.contactMethod == it.alertContactID){
                selectedItem = alertContacts!!.indexOf(it) +1 // +1 because there is first item "select"
            }
        }
        val contactMethodAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, methods)
        contactMethodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner?>(R.id.spinnerContactMethod)?.adapter = contactMethodAdapter
        requireView().findViewById<Spinner?>(R.id.spinnerContactMethod)?.setSelection(selectedItem)
        requireView().findViewById<Spinner?>(R.id.spinnerContactMethod)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                // Position 0 stores 0, which isValidData treats as no method chosen.
                data?.contactMethod = if (position == 0)
                    0 // "Select"
                else
                    alertContacts!![position - 1].alertContactID
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        requireView().findViewById<EditText?>(R.id.edtComment)?.setText(CommonUtils.convertString(data?.comment))
        requireView().findViewById<EditText?>(R.id.edtComment)?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This keeps `data.comment` in step with the field, as for the name.
                data?.comment = requireView().findViewById<EditText?>(R.id.edtComment)?.text.toString()
            }
            override fun afterTextChanged(s: Editable) {
            }
        })

        requireView().findViewById<ExtendedFloatingActionButton?>(R.id.save)?.setOnClickListener {
            // Nothing is sent unless validation passes; isValidData shows its own message.
            if(isValidData())
                saveData()
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears; a blank name
     * with role 0 shows only the name message.
     */
    fun isValidData(): Boolean =
        when {
            Strings.isEmptyOrWhitespace(data?.nameOfPerson) -> {
                Toast.makeText(requireContext(), R.string.pls_enter_name, Toast.LENGTH_SHORT).show()
                false
            }
            data?.roleId!! <= 0 -> {
                Toast.makeText(requireContext(), R.string.pls_select_role, Toast.LENGTH_SHORT).show()
                false
            }
            data?.contactMethod!! <= 0 -> {
                Toast.makeText(requireContext(), R.string.pls_select_contact_method, Toast.LENGTH_SHORT).show()
                false
            }
            else -> true
        }

    fun saveData(){
        // Builds the request from `data`; the numeric ids are sent as decimal strings through
        // templates, so roleId 7 becomes "7".
        val save = SDMIncidentReport2SaveAlert(requireContext())
        save.incidentReportID = data?.incidentReportID
        save.alertID = "${data?.alertID}"
        save.nameOfPerson = data?.nameOfPerson
        save.roleId = "${data?.roleId}"
        save.informedDateTime = data?.alertDateTime
        save.contactMethod = "${data?.contactMethod}"
        save.comment = data?.comment

        // Token 629 identifies this request; the response handler acts only when the same token
        // comes back.
        JSONWebServiceKotlin.doSaveAlertContact(629, object : JSONWebServiceInterface {
            override fun onJSONResponse(transStatus: ResponseStatus?, response: String?, token: Int) {
                // The reply can arrive after the dialog has been removed, and requireContext or
                // lifecycleActivity would then fail, so it returns early.
                if (!isAdded) {
                    return
                }
                if (transStatus?.isSuccess == true) {
                    if (token == 629) {
                        val res = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)
                        // A Result above zero counts as a saved record; the parent is told to
                        // refresh so its list can show the change.
                        if(res.Result > 0){
                            AppUtils.showToastTransactionStatusMessage(lifecycleActivity as Context, "Saved Successfully.")
                            delayDismiss()
                            getParent()?.refresh()
                        }else{
                            AppUtils.showToastTransactionStatusMessage(lifecycleActivity as Context, "Failed to save the data, Please try again.")
                        }
                    }
                }else{
                    AppUtils.showToastTransactionStatusMessage(lifecycleActivity as Context, "Failed to save the data, Please try again.")
                }
            }
            // Network and parse errors show the same failure toast, but only while the fragment is
            // still attached.
            override fun onJSONError(transStatus: ResponseStatus?, token: Int, ex: MobiException?) {
                if (isAdded) {
                    AppUtils.showToastTransactionStatusMessage(lifecycleActivity as Context, "Failed to save the data, Please try again.")
                }
            }
            // All parsing is done in onJSONResponse, so this callback does nothing.
            override fun onJSONParse(token: Int, result: Response?) {}
        }, save)
    }

    /**
     * The safe cast yields null when the dialog is hosted by any other fragment, and the refresh
     * after saving is then skipped.
     */
    fun getParent(): IncidentReport2EntryFragment? =
        parentFragment as? IncidentReport2EntryFragment
}
