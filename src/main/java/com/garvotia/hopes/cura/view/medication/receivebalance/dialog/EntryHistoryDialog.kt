/*
 * Records a newly received quantity of one medication for one resident, and can show a list of
 * that medication's earlier receive entries. newInstance puts the resident and the medication row
 * into the fragment arguments. onViewCreated reads them back, then init wires the buttons, fills
 * the location spinner from the local lookup table and fetches the current balance. That fetch
 * (token 624) sets BalanceToReceive, which isValidData checks before saveData posts the entry
 * (token 625). The four date buttons share one picker listener, and selectedBtn tells it which
 * Calendar field to fill.
 */
package com.garvotia.hopes.cura.view.medication.receivebalance.dialog

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.cura.hopes.db.entity.MasterLookup
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicationReceiveBalance
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

/**
 * Every view lookup goes through requireView(), so these methods must only run between
 * onViewCreated and view destruction; the network callbacks check isAdded first for that reason.
 */
class EntryHistoryDialog : FullScreenBottomSheetDialog(){

    companion object {
        /**
         * Tag passed to FragmentManager by show(), and also used as the non-null marker on the
         * history toggle's tag.
         */
        val TAG = "EntryHistoryDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_DATA = "PARAM_DATA"

        /**
         * Both values travel in the arguments Bundle rather than the constructor, so the fragment
         * can be rebuilt with them; restoreValue reads them back with the same keys.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile, data: SDMMedicationReceiveBalance.DataList): EntryHistoryDialog {
            val dialog = EntryHistoryDialog()
            val args = Bundle()
            args.putSerializable(PARAM_RESIDENT, theResident)
            args.putSerializable(PARAM_DATA, data)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Both stay null until restoreValue runs; loadHistoryData and saveData dereference data with
     * !! and so need a non-null PARAM_DATA.
     */
    var theResident: PatientProfile?=null
    var data: SDMMedicationReceiveBalance.DataList?=null

    var locationValues: ArrayList<MasterLookup> = arrayListOf()
    /**
     * Starts at 0 and is only replaced by a successful history response, so a save tried before
     * that response arrives fails the first check in isValidData with quantity_exceed_limit.
     */
    var BalanceToReceive: Int? = 0
    /**
     * Each Calendar is set only by the date picker listener, and null means not chosen; received
     * and start dates are required by isValidData, while expiry and end may stay null and are
     * still passed to the converter in saveData.
     */
    var receivedDateCal: Calendar? = null
    var expiryDateCal: Calendar? = null
    var startDateCal: Calendar? = null
    var endDateCal: Calendar? = null
    /**
     * Parsed from the quantity field inside isValidData and read back by saveData, so a save must
     * be preceded by validation to carry the current text.
     */
    var receivedQtyAmount: Double = 0.0

    /**
     * Set to 1 to 4 by the four date buttons just before the shared picker opens; the listener's
     * when branch uses it to pick the target button and Calendar.
     */
    var selectedBtn = 0
    /**
     * Holds the MasterLookupID at the spinner's selected index; it stays 0 until onItemSelected
     * fires.
     */
    var selectedLocationID = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_receive_balance_entry_history,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before init, because init ends with loadHistoryData, which reads
        // data.MedicationID.
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Only the fragment arguments are read; savedInstanceState is not used, so picked dates and
     * the chosen location are not restored from it.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val b = arguments
        if (b != null) {
            theResident = b.getSerializable(PARAM_RESIDENT) as PatientProfile?
            data = b.getSerializable(PARAM_DATA) as SDMMedicationReceiveBalance.DataList?
        }
    }

    fun init(){
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        // The history link works as a toggle: a null tag means collapsed, and on expand the tag is
        // set to TAG. Either way the card is hidden and the loading animation shown first.
        requireView().findViewById<TextView>(R.id.history)?.setOnClickListener {
            requireView().findViewById<CardView>(R.id.historyCardView)?.visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE

            if(requireView().findViewById<TextView>(R.id.history)?.tag == null){
                requireView().findViewById<TextView>(R.id.history)?.tag = TAG
                requireView().findViewById<TextView>(R.id.history)?.setCompoundDrawablesWithIntrinsicBounds(null, null,resources.getDrawable(R.drawable.ic_round_keyboard_arrow_up_24), null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requireView().findViewById<TextView>(R.id.history)?.compoundDrawableTintList = resources.getColorStateList(R.color.vector_icons_color, null)
                }
                // History is fetched again on every expand rather than cached; the rows appear in
                // the response callback through showHistory.
                loadHistoryData(true)
            }else{
                requireView().findViewById<TextView>(R.id.history)?.tag = null
                requireView().findViewById<TextView>(R.id.history)?.setCompoundDrawablesWithIntrinsicBounds(null, null,resources.getDrawable(R.drawable.ic_round_keyboard_arrow_down_24), null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requireView().findViewById<TextView>(R.id.history)?.compoundDrawableTintList = resources.getColorStateList(R.color.vector_icons_color, null)
                }
                // Collapsing needs no network call, so hideHistory brings the card back and
                // removes the loader right away.
                hideHistory()
            }
        }

        // Each date button records which field it owns before opening the shared picker, because
        // the listener has no other way to know the caller.
        requireView().findViewById<Button>(R.id.receivedDate)?.setOnClickListener {
            selectedBtn = 1
            showDatePickerDialog()
        }
        requireView().findViewById<Button>(R.id.expiryDate)?.setOnClickListener {
            selectedBtn = 2
            showDatePickerDialog()
        }
        requireView().findViewById<Button>(R.id.startDate)?.setOnClickListener {
            selectedBtn = 3
            showDatePickerDialog()
        }
        requireView().findViewById<Button>(R.id.endDate)?.setOnClickListener {
            selectedBtn = 4
            showDatePickerDialog()
        }

        // The request is sent only when every rule in isValidData passes; otherwise a toast is
        // shown and nothing is sent.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener {
            if(isValidData()) {
                saveData()
            }
        }

        bindLocationSpinner()

        // The first load passes false, so it only fills the title and balance and leaves the
        // history list hidden.
        loadHistoryData(false)
    }

    /**
     * The picker always opens on today's date, not on the date already chosen for that button.
     */
    fun showDatePickerDialog() {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val theDatePickerListener =
            DatePickerDialog.OnDateSetListener { _, startYear, startMonth, startDay ->
                when(selectedBtn) {
                    1 -> {
                        val cal = Calendar.getInstance()
                        cal[Calendar.YEAR] = startYear
                        cal[Calendar.MONTH] = startMonth
                        cal[Calendar.DAY_OF_MONTH] = startDay
                        requireView().findViewById<Button>(R.id.receivedDate)?.text = CommonUtils.convertServertoClientDateStr(cal)
                        receivedDateCal = cal
                    }
                    2 -> {
                        val cal = Calendar.getInstance()
                        cal[Calendar.YEAR] = startYear
                        cal[Calendar.MONTH] = startMonth
                        cal[Calendar.DAY_OF_MONTH] = startDay
                        requireView().findViewById<Button>(R.id.expiryDate)?.text = CommonUtils.convertServertoClientDateStr(cal)
                        expiryDateCal = cal
                    }
                    3 -> {
                        val cal = Calendar.getInstance()
                        cal[Calendar.YEAR] = startYear
                        cal[Calendar.MONTH] = startMonth
                        cal[Calendar.DAY_OF_MONTH] = startDay
                        requireView().findViewById<Button>(R.id.startDate)?.text = CommonUtils.convertServertoClientDateStr(cal)
                        startDateCal = cal
                    }
                    4 -> {
                        val cal = Calendar.getInstance()
                        cal[Calendar.YEAR] = startYear
                        cal[Calendar.MONTH] = startMonth
                        cal[Calendar.DAY_OF_MONTH] = startDay
                        requireView().findViewById<Button>(R.id.endDate)?.text = CommonUtils.convertServertoClientDateStr(cal)
                        endDateCal = cal
                    }
                }
            }

        // Create the new DatePickerDialog instance.
        val datePickerDialog = DatePickerDialog(requireContext(), theDatePickerListener, year, month, day)
        datePickerDialog.setTitle(R.string.select_date)
        datePickerDialog.show()
    }

    /**
     * Fetches the balance and history for this resident's medication. showHistory decides only
     * whether the returned list is drawn; the title and balance are refreshed either way.
     */
    fun loadHistoryData(showHistory :Boolean) {
        val serviceHelper = WSHMedicationReceiveBalance.getInstance()
        // The request is keyed by the resident and data.MedicationID, so data must be set when
        // this runs.
        serviceHelper.loadMedicationEntryHistoryList(
            lifecycleActivity, object : JSONWebServiceInterface {
                override fun onJSONResponse(_respStatus: ResponseStatus?, _jsonResponse: String?, token: Int) {
                    // The response can arrive after the dialog is closed; without this guard the
                    // requireView calls below would throw.
                    if (!isAdded)
                        return
                    // Called before the status check and again in onJSONError, so the loader gives
                    // way to the card on success, failure or an unexpected token.
                    showHistoryButton()
                    if (_respStatus != null && _respStatus.isSuccess) {
                        when (token) {
                            624 -> {
                                val responseData = Gson().fromJson(_jsonResponse, SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet.ParserGetTemplate::class.java)
                                if (_jsonResponse != null && responseData.Result != null && responseData.Status.isSuccess) {
                                    // Keeps the server's remaining balance for isValidData; this
                                    // is the only place it changes.
                                    BalanceToReceive = responseData.Result.BalanceToReceive

                                    requireView().findViewById<TextView>(R.id.title)?.text = CommonUtils.convertString(responseData.Result.ReceiveBalanceTitle)
                                    requireView().findViewById<TextView>(R.id.balanceToReceive)?.text = CommonUtils.convertString(responseData.Result.BalanceToReceive)

                                    if (showHistory)
                                        showHistory(responseData.Result.History)
                                }
                            }
                        }
                    }
                }

                override fun onJSONError(respStatus: ResponseStatus?, token: Int, ex: MobiException?) {
                    if (!isAdded)
                        return
                    showHistoryButton()
                }

                override fun onJSONParse(token: Int, obj: Response?) {

                }

            }, true, theResident, data!!.MedicationID
        )
    }

    /**
     * The swap runs 100 ms later on the card's handler, and the inner code uses view? because the
     * fragment may have lost its view by then.
     */
    fun showHistoryButton(){
        requireView().findViewById<CardView>(R.id.historyCardView)?.postDelayed({
            view?.findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE
            view?.findViewById<CardView>(R.id.historyCardView)?.visibility = View.VISIBLE
        }, 100)
    }

    fun bindLocationSpinner() {
        val dbHelper =  MasterLookupSQLiteHelper(requireContext())
        // Sorting must happen before the names are built, since the spinner position i is later
        // mapped straight back to locationValues[i].
        locationValues = dbHelper.getMasterLookupByCode("MEDLOCATIONTYPE")
        Collections.sort(locationValues, SortHelper.MasterLookupSequenceNo())

        var spinnerArray: MutableList<String> = ArrayList()
        for (item in locationValues) {
            spinnerArray.add(CommonUtils.convertString(item.MasterLookupName))
        }

        val spinnerArrayAdapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, spinnerArray)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.locationTypeSpinner)?.adapter = spinnerArrayAdapter

        requireView().findViewById<Spinner>(R.id.locationTypeSpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Relies on the spinner entries and locationValues sharing the same order and
                // size.
                selectedLocationID = locationValues[i].MasterLookupID
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }

    /**
     * Switches from the entry form to the history panel. Rows are removed first so repeated
     * toggles do not stack copies, and a null list leaves the panel empty.
     */
    fun showHistory(list: ArrayList<SDMMedicationReceiveBalance.History>?) {
        requireView().findViewById<RelativeLayout>(R.id.contentLayout)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.historyLayout)?.visibility = View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutHistory)?.removeAllViews()

       list?.forEach {
           // Checked for each item, so the loop stops adding rows if the fragment is detached
           // partway through.
           if(isAdded) {
               var v = layoutInflater.inflate(R.layout.dialog_receive_balance_entry_history_content, null)
               requireView().findViewById<LinearLayout>(R.id.dynamicLayoutHistory)?.addView(v)

               bindHistoryItem(v,it)
           }
       }
    }

    /**
     * Fills one inflated history row from one History record, turning the server dates into the
     * client format.
     */
    fun bindHistoryItem(v:View, it: SDMMedicationReceiveBalance.History) {
        v.findViewById<TextView>(com.garvotia.hopes.cura.staging.R.id.receivedDate)?.text = CommonUtils.convertServertoClientDateStr(it.ReceivedDate)
        v.findViewById<TextView>(com.garvotia.hopes.cura.staging.R.id.batchNo)?.text = CommonUtils.convertString(it.BatchNo)
        v.findViewById<TextView>(com.garvotia.hopes.cura.staging.R.id.expiryDate)?.text = CommonUtils.convertServertoClientDateStr(it.ExpiryDate)
        v.findViewById<TextView>(com.garvotia.hopes.cura.staging.R.id.receivedQty)?.text = CommonUtils.convertString(it.ReceivedQty)
    }

    /**
     * Reverses showHistory and also clears the loading state that the toggle set before calling
     * here.
     */
    fun hideHistory() {
        requireView().findViewById<RelativeLayout>(R.id.contentLayout)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.historyLayout)?.visibility = View.GONE

        requireView().findViewById<CardView>(R.id.historyCardView)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE
    }

    /**
     * Rules are checked in order and the first failure wins. With a balance of 10 and a quantity
     * of 12, the second rule shows quantity_exceed_limit. With a balance of 10, a quantity of 0
     * and both dates set, the checks reach the last rule and show
     * please_enter_all_required_fields.
     */
    fun isValidData(): Boolean {
        receivedQtyAmount = CommonUtils.convertDouble(requireView().findViewById<EditText>(R.id.receivedQty)?.text?.toString())

        when {
            // A balance of zero or less blocks any entry, whatever quantity is typed.
            BalanceToReceive!! <= 0 -> {
                Toast.makeText(requireContext(), R.string.quantity_exceed_limit, Toast.LENGTH_SHORT).show()
                return false
            }
            this.receivedQtyAmount > BalanceToReceive!! -> {
                Toast.makeText(requireContext(), R.string.quantity_exceed_limit, Toast.LENGTH_SHORT).show()
                return false
            }
            receivedDateCal == null -> {
                Toast.makeText(requireContext(), R.string.please_enter_all_required_fields, Toast.LENGTH_SHORT).show()
                return false
            }
            startDateCal == null -> {
                Toast.makeText(requireContext(), R.string.please_enter_all_required_fields, Toast.LENGTH_SHORT).show()
                return false
            }
            this.receivedQtyAmount <= 0 -> {
                Toast.makeText(requireContext(), R.string.please_enter_all_required_fields, Toast.LENGTH_SHORT).show()
                return false
            }
            else -> return true
        }
    }

    /**
     * Builds the save request from the stored Calendars and the quantity parsed during validation,
     * so it should only be called after isValidData returns true.
     */
    fun saveData() {
        val saveObj = SDMMedicationReceiveBalance.SDMReceiveBalanceSave(requireContext())
        saveObj.PatientReferenceNo = theResident?.patientReferenceNo
        saveObj.MedicationID = data!!.MedicationID

        // Each Calendar is converted to the server date format; expiryDateCal and endDateCal can
        // still be null here.
        saveObj.ReceivedDate = CommonUtils.converClienttoServer(receivedDateCal)
        saveObj.BatchNo = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.batchNo)?.text?.toString())
        saveObj.ExpiryDate = CommonUtils.converClienttoServer(expiryDateCal)
        saveObj.ReceivedQty = this.receivedQtyAmount

        saveObj.StartDate = CommonUtils.converClienttoServer(startDateCal)
        saveObj.EndDate = CommonUtils.converClienttoServer(endDateCal)

        // Sends 0 if no spinner selection was ever reported.
        saveObj.LocationTypeID = this.selectedLocationID

        // The token 625 passed here comes back in the callback and selects the parse branch below.
        JSONWebService.doSaveReceiveBalance(625, object :JSONWebServiceInterface{
            override fun onJSONResponse(
                respStatus: ResponseStatus?,
                _jsonResponse: String?,
                token: Int
            ) {
                if(!isAdded)
                    return
                if (respStatus != null && respStatus.isSuccess) {
                    when(token){
                        625 -> {
                            val response = Gson().fromJson(
                                _jsonResponse,
                                ResponseModel.SaveRecordReturnsLong::class.java
                            )
                            // Result is read as the saved record's id. Only a positive id shows
                            // the success toast and calls delayDismiss; zero or less leaves the
                            // dialog open with no message.
                            if (response.Result > 0L) {
                                AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                                delayDismiss()
                            }
                        }
                    }
                }else {
                    // Shown whenever the status is missing or not successful.
                    AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                }
            }

            // Transport errors are ignored: no message is shown and the dialog stays open for
            // another try.
            override fun onJSONError(
                respStatus: ResponseStatus?,
                token: Int,
                ex: MobiException?
            ) {

            }

            override fun onJSONParse(token: Int, obj: Response?) {

            }

        }, saveObj)
    }
}
