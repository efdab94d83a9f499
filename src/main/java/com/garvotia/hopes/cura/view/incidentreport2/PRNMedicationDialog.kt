/*
 * Shows a full-screen bottom sheet where a user records one PRN medication dose for an incident
 * report and sends it to the web service. The caller builds it with newInstance, which packs the
 * resident, three lookup lists and a PRNMedicationsDetail into the argument bundle. onViewCreated
 * then unpacks them in restoreValue and wires every control in init. Each control writes straight
 * into the shared data object as the user edits, so that object carries the form state when Save
 * is pressed. Save runs isValidData and then saveData, which copies data into a request, sends it
 * with token 633 and, on a positive result, dismisses and refreshes the parent
 * IncidentReport2EntryFragment.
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
import android.widget.RadioGroup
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
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

import kotlin.jvm.JvmStatic

class PRNMedicationDialog : FullScreenBottomSheetDialog() {



    var theResident : PatientProfile? = null
    /**
     * Lookup list for the existing-medication spinner. init sorts it in place, and spinner
     * position p maps to index p - 1 because position 0 is the Select placeholder.
     */
    var PRNMedications : ArrayList<SDMIncidentReport2.PRNMedications>? = null
    /**
     * Lookup list for the UOM spinner, indexed the same way as PRNMedications: spinner position
     * minus one.
     */
    var UOMs: ArrayList<SDMIncidentReport2.UOMs>? = null
    /**
     * Lookup list for the dosage-type spinner, with the same position minus one indexing as the
     * other lists.
     */
    var DosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>? = null
    /**
     * Mutable form state shared by every listener in init. isValidData reads this same instance
     * and saveData copies it, so edits reach the request only through this object.
     */
    var data: SDMIncidentReport2.PRNMedicationsDetail? = null

    /**
     * Compared with data's medication type in isValidData to decide whether UOM and dosage type
     * are required.
     */
    var TYPE_EXISTING = "Existing"
    var TYPE_NEW = "New"


    companion object {
        val TAG = "PRNMedicationDialog"
        var PARAM_RESIDENT = "PARAM_RESIDENT"
            private set
        var PARAM_PRNMedications = "PARAM_PRNMedications"
            private set
        var PARAM_UOMs = "PARAM_UOMs"
            private set
        var PARAM_DosageTypes = "PARAM_DosageTypes"
            private set
        var PARAM_DATA = "PARAM_DATA"
            private set

        @JvmStatic
        fun newInstance(theResident: PatientProfile?,
                        PRNMedications : ArrayList<SDMIncidentReport2.PRNMedications>?,
                        UOMs: ArrayList<SDMIncidentReport2.UOMs>?,
                        DosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>?,
                        data: SDMIncidentReport2.PRNMedicationsDetail?): PRNMedicationDialog {
            // Arguments go into a Bundle rather than a constructor so the fragment manager can
            // recreate the dialog with the same values. Each value, null included, is stored as
            // Serializable under its PARAM_ key.
            val dialog = PRNMedicationDialog()
            val args = Bundle()
            args.putSerializable(PARAM_RESIDENT, theResident)
            args.putSerializable(PARAM_PRNMedications, PRNMedications)
            args.putSerializable(PARAM_UOMs, UOMs)
            args.putSerializable(PARAM_DosageTypes, DosageTypes)
            args.putSerializable(PARAM_DATA, data)
            dialog.arguments = args
            return dialog
        }
    }

    // =============================================================================
    // LIFECYCLE
    // =============================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_incident_report2_medication, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // restoreValue must run before init, because init reads the lists and data that
        // restoreValue pulls from the arguments.
        restoreValue(savedInstanceState)
        init()
    }

    //  -----------------------------------------------------------------------------
    // DISPLAY
    //  -----------------------------------------------------------------------------
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    // =============================================================================
    // METHOD - UTILS
    // =============================================================================

    private fun restoreValue(savedInstanceState: Bundle?) {
        // Values come only from the arguments bundle. The saved-state bundle passed in is not
        // read.
        arguments?.also {
            theResident = it.getSerializable(PARAM_RESIDENT) as PatientProfile?
            PRNMedications = it.getSerializable(PARAM_PRNMedications) as ArrayList<SDMIncidentReport2.PRNMedications>?
            UOMs = it.getSerializable(PARAM_UOMs) as ArrayList<SDMIncidentReport2.UOMs>?
            DosageTypes = it.getSerializable(PARAM_DosageTypes) as ArrayList<SDMIncidentReport2.DosageTypes>?
            data = it.getSerializable(PARAM_DATA) as SDMIncidentReport2.PRNMedicationsDetail?
        }
    }

    // =============================================================================
    // METHOD - HELPER
    // =============================================================================
    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        // One Calendar set to now backs both the date and time buttons through the tag_calendar
        // tag. data gets the server-format value up front, so a form whose pickers are never
        // opened still carries the current date and time.
        val timeCal = Calendar.getInstance()
        requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(timeCal, CommonFunctions.getUserDateFormat())
        requireView().findViewById<Button>(R.id.date)?.setTag(R.string.tag_calendar, timeCal)
        data?.setMedicationDate(CommonUtils.convertClienttoServer(timeCal))

        requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(timeCal, CommonFunctions.getUserTimeFormat24())
        requireView().findViewById<Button>(R.id.time)?.setTag(R.string.tag_calendar, timeCal)
        data?.setMedicationTime(CommonUtils.convertClienttoServer(timeCal))


        // Switching type toggles which inputs show. Existing shows only the medication spinner.
        // New shows the name field plus the UOM and dosage-type spinners. Hidden views use
        // INVISIBLE, so they keep their layout space.
        requireView().findViewById<RadioGroup>(R.id.rdoGroupMedication)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                com.garvotia.hopes.cura.staging.R.id.existing -> {
                    data?.setMedicationType(TYPE_EXISTING)
                    requireView().findViewById<Spinner>(R.id.spinnerExistingMed)?.visibility = View.VISIBLE
                    requireView().findViewById<EditText>(R.id.edtNewMed)?.visibility = View.INVISIBLE
                    requireView().findViewById<Spinner>(R.id.spinnerUOM)?.visibility = View.INVISIBLE
                    requireView().findViewById<Spinner>(R.id.spinnerTablet)?.visibility = View.INVISIBLE

                }
                R.id.newMedication -> {
                    data?.setMedicationType(TYPE_NEW)
                    requireView().findViewById<Spinner>(R.id.spinnerExistingMed)?.visibility = View.INVISIBLE
                    requireView().findViewById<EditText>(R.id.edtNewMed)?.visibility = View.VISIBLE
                    requireView().findViewById<Spinner>(R.id.spinnerUOM)?.visibility = View.VISIBLE
                    requireView().findViewById<Spinner>(R.id.spinnerTablet)?.visibility = View.VISIBLE
                }
            }
        }
        // Set after the listener is attached, so the listener can apply the initial Existing type
        // and its visibility.
        requireView().findViewById<RadioButton>(R.id.existing)?.isChecked = true

        // PRN Medication
        val prnMedicationSpinner = ArrayList<String>()
        // Sorted before the labels are built so that label order and list order match. The
        // position - 1 lookup in the listener depends on that.
        Collections.sort(PRNMedications, SortHelperKotlin.IncidentMedication())
        // Position 0 is a Select placeholder, which shifts every real entry down by one.
        prnMedicationSpinner.add(getString(R.string.select))
        PRNMedications?.forEach{
            prnMedicationSpinner.add(CommonUtils.convertString(it.getName()))
        }
        val prnMedictaionAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, prnMedicationSpinner)
        prnMedictaionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerExistingMed)?.adapter = prnMedictaionAdapter
        requireView().findViewById<Spinner>(R.id.spinnerExistingMed)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Example: with three sorted medications, picking position 2 stores the ID of
                // PRNMedications[1]. Position 0 resets the ID to 0, which isValidData treats as no
                // selection. A real pick also puts 1 in the dosage field, and the dosage watcher
                // copies that into the dose.
                if (position == 0)
                    data?.setMedicationID(0)
                else {
                    data?.setMedicationID(PRNMedications!![position - 1].getPRNMedicationID())
                    requireView().findViewById<EditText>(R.id.edtDosage)?.setText("1")
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        requireView().findViewById<EditText>(R.id.edtNewMed)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each change overwrites the medication name with the whole field text, so data
                // mirrors the field.
                data?.setMedicationName(requireView().findViewById<EditText>(R.id.edtNewMed)?.text.toString())
            }
        })
        requireView().findViewById<EditText>(R.id.edtDosage)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The dose is converted with CommonUtils.convertDouble on every change.
                // isValidData later compares that stored value with zero.
                data?.setMedicationDose( CommonUtils.convertDouble( requireView().findViewById<EditText>(R.id.edtDosage)?.text.toString() ) )
            }
        })


        // UOM
        val uomsSpinner = ArrayList<String>()
        Collections.sort(UOMs, SortHelperKotlin.IncidentUOM())
        uomsSpinner.add(getString(R.string.select))
        UOMs?.forEach{
            uomsSpinner.add(CommonUtils.convertString(it.getName()))
        }
        val uomAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, uomsSpinner)
        uomAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerUOM)?.adapter = uomAdapter
        requireView().findViewById<Spinner>(R.id.spinnerUOM)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0)
                    // An empty UOM means nothing is picked. isValidData rejects that only for New
                    // medications. IDs are stored as text by concatenating them onto an empty
                    // string.
                    data?.setUOM("")
                else
                    data?.setUOM("" + UOMs!![position - 1].getUOMID())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        // Dosage Type
        val dosageTypeSpinner = ArrayList<String>()
        Collections.sort(DosageTypes, SortHelperKotlin.IncidentDosageType())
        dosageTypeSpinner.add(getString(R.string.select))
        DosageTypes?.forEach{
            dosageTypeSpinner.add(CommonUtils.convertString(it.getName()))
        }
        val dosageTypeAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_small, dosageTypeSpinner)
        dosageTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerTablet)?.adapter = dosageTypeAdapter
        requireView().findViewById<Spinner>(R.id.spinnerTablet)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0)
                    // The same scheme as UOM: empty for the placeholder, otherwise the picked
                    // dosage type's ID as text.
                    data?.setDosageType("")
                else
                    data?.setDosageType("" + DosageTypes!![position - 1].getDosageTypeID())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The picker callback reads the Calendar held in the button's tag_calendar tag and stores
        // it in server format as the medication date.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(
                requireContext(),
                requireView().findViewById<Button>(R.id.date),
                View.OnClickListener {
                    val dateCal = it.getTag(R.string.tag_calendar) as Calendar
                    data?.setMedicationDate(CommonUtils.convertClienttoServer(dateCal))
                },
                false
            )
        }

        // Unlike the date callback, this one null-checks the tag and sets the button label itself
        // before storing the time.
        requireView().findViewById<Button>(R.id.time)?.setOnClickListener {
            CommonUtils.showTimePicker(
                requireContext(),
                requireView().findViewById<Button>(R.id.time),
                View.OnClickListener {
                    if (it.getTag(R.string.tag_calendar) != null) {
                        val pickedTime = it.getTag(R.string.tag_calendar) as Calendar
                        requireView().findViewById<Button>(R.id.time).text = CommonUtils.getFormattedDate(pickedTime, CommonFunctions.getUserTimeFormat24())
                        data?.setMedicationTime(CommonUtils.convertClienttoServer(pickedTime))
                    }
                }
            )
        }


        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener{
            // A failed check shows its toast and leaves the dialog open with the form intact.
            if (isValidData() ) saveData()
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. A medication
     * must be picked or a name typed, the dose must be above zero, and for type New both UOM and
     * dosage type must be set. Example: an Existing pick with ID 12 and dose 1 passes even though
     * UOM and dosage type are empty.
     */
    fun isValidData(): Boolean {
        if (data?.getMedicationID()!! <= 0){
            if (Strings.isEmptyOrWhitespace(data?.getMedicationName())) {
                Toast.makeText(requireContext(), R.string.pls_select_or_enter_medication_name , Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        if (data?.getMedicationDose()!! <= 0) {
            Toast.makeText(requireContext(), R.string.pls_enter_dosage, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TYPE_NEW.equals(data?.getMedicationType())) {
            if (Strings.isEmptyOrWhitespace(data?.getUOM())) {
                Toast.makeText(requireContext(), R.string.pls_select_uom , Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TYPE_NEW.equals(data?.getMedicationType())) {
            if (Strings.isEmptyOrWhitespace(data?.getDosageType())){
                Toast.makeText(requireContext(),  R.string.pls_select_dosage_type, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    fun saveData() {
        // Builds a fresh request from data. PRNMedicationID 0, witness 0 and status S are fixed
        // here rather than taken from the form.
        val prnMedication = SDMIncidentReport2.SDMSaveMedication(requireContext())
        prnMedication.setPRNMedicationID("0")
        prnMedication.setIncidentReportID(data?.getIncidentReportID())
        // The ID is sent as text, so "0" goes out when nothing was picked from the list.
        prnMedication.setMedicationID("" + data?.getMedicationID())
        prnMedication.setMedicationDose(CommonUtils.convertString( data?.getMedicationDose()!! ))
        prnMedication.setPatientReferenceNo(data?.getPatientReferenceNo())
        prnMedication.setMedicationDate(data?.getMedicationDate())
        prnMedication.setMedicationTime(data?.getMedicationTime())
        prnMedication.setMedicationType(data?.getMedicationType())
        prnMedication.setMedicationName(data?.getMedicationName())
        prnMedication.setDosageType(data?.getDosageType())
        prnMedication.setUOM(data?.getUOM())
        prnMedication.setIncidentReferenceNo(data?.getIncidentReferenceNo())
        prnMedication.setMedicationWitnessedBy("0")
        prnMedication.setActiveStatus("S")
        // Token 633 tags this call. The response handler parses a result only when the same token
        // comes back.
        JSONWebServiceKotlin.doSavePRNMedication(633, object:
            JSONWebServiceInterface {
            override fun onJSONParse(token: Int, response: Response?) {
            }
            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
                // The reply can arrive after the dialog has been removed. Returning while it is
                // not added keeps the handler from using a detached fragment's context.
                if (!isAdded) return
                if (status != null && status.isSuccess()) {
                    if (token == 633) {
                        // The body is parsed as SaveRecordReturnsLong. A Result above 0 counts as
                        // saved, and anything else shows the failure toast.
                        val SaveResult = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)
                        if (SaveResult.Result > 0L) {
                            AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                            delayDismiss()

                            // getParent gives null when the dialog is not hosted by
                            // IncidentReport2EntryFragment, and then no refresh happens.
                            getParent()?.refresh()
                        } else
                            AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                    }
                } else {
                    // A null or unsuccessful status shows the same failure message as a
                    // non-positive Result, so the user cannot tell the two apart.
                    AppUtils.showToastTransactionStatusMessage(
                        lifecycleActivity,
                        "Failed to save the data, Please try again."
                    )
                }
            }

            // Transport errors arrive here and show the failure message to the user.
            override fun onJSONError(
                status: ResponseStatus?,
                token: Int,
                exception: MobiException?
            ) {
                // The same isAdded guard as the response path, since errors can also arrive after
                // the dialog is gone.
                if (!isAdded) return
                AppUtils.showToastTransactionStatusMessage(
                    lifecycleActivity,
                    "Failed to save the data, Please try again."
                )
            }
        }, prnMedication)
    }

    // =============================================================================
    // NAVIGATOR
    // =============================================================================
    fun getParent(): IncidentReport2EntryFragment? {
        // The as? cast gives null when there is no parent fragment or it is of another type, so
        // callers use ?. on the result.
        return (parentFragment as? IncidentReport2EntryFragment)
    }
}
