/*
 * Fills the views of an incident report entry fragment from its Record object and wires listeners
 * that write each edit back into that object, page by page. List pages are rebuilt the same way
 * each time: the container is cleared, one item view is inflated per list entry, and the remove or
 * edit handlers change the list and then call the page binder again. Small lookup helpers turn ids
 * and codes into display names from lists the fragment already holds. The rest shows signature
 * images and file attachments, starts the camera, photo picker and sign dialog behind permission
 * checks, and validates the record before review. The fragment's view must exist, and Record and
 * its lookup lists must be loaded, before any bind function runs.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.util.Strings
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.RunTimePermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

/**
 * Binds the seven pages of an incident report 2 entry fragment. Every bind function reads f.Record
 * and writes each edit straight back into that same object. Nothing here keeps its own copy.
 */
object IncidentReport2Helper: Serializable {
    /**
     * Used as the log tag and also set as the view tag of every existing-medication spinner in a
     * PRN row.
     */
    val TAG : String = "IncidentReport2Helper"

    /**
     * Fixed labels for the type column of a person-involved row, one for each of the record's
     * three person lists.
     */
    val PERSON_INVOLVE_STAFF = "Staff"
    val PERSON_INVOLVE_RESIDENT = "Resident"
    val PERSON_INVOLVE_OTHERS = "Others"

    /**
     * Compared with the selected incident type code; only this exact code shows the free-text
     * "other type" row.
     */
    val OTHER = "Other"

    /**
     * Each page button shows its own page (tinting its tab) and rebinds that page on every click.
     * The bindPageN functions therefore have to be safe to run again on a view that is already
     * filled.
     */
    fun bindPageButtons(ctx : Context, fragment : IncidentReport2EntryFragment){
        // Each button is looked up through requireView, so this must run after the fragment's view
        // is created. A button missing from the layout is skipped by the safe call. On each click
        // the page-select listener runs first and the page is rebound after it.
        val page1 = fragment.requireView().findViewById<MaterialButton>(R.id.page1)
        page1?.setOnClickListener {
            PageButtonsSelectFirstListener(fragment, ctx).onClick(it)
            bindPage1(fragment)
        }

        val page2 = fragment.requireView().findViewById<MaterialButton>(R.id.page2)
        page2?.setOnClickListener {
            PageButtonsSelectSecondListener(fragment, ctx).onClick(it)
            bindPage2(fragment)
        }

        val page3 = fragment.requireView().findViewById<MaterialButton>(R.id.page3)
        page3?.setOnClickListener {
            PageButtonsSelectThirdListener(fragment, ctx).onClick(it)
            bindPage3(fragment)
        }

        val page4 = fragment.requireView().findViewById<MaterialButton>(R.id.page4)
        page4?.setOnClickListener {
            PageButtonsSelectFourthListener(fragment, ctx).onClick(it)
            bindPage4(fragment)
        }

        val page5 = fragment.requireView().findViewById<MaterialButton>(R.id.page5)
        page5?.setOnClickListener {
            PageButtonsSelectFifthListener(fragment, ctx).onClick(it)
            bindPage5(fragment)
        }

        val page6 = fragment.requireView().findViewById<MaterialButton>(R.id.page6)
        page6?.setOnClickListener {
            PageButtonsSelectSixthListener(fragment, ctx).onClick(it)
            bindPage6(fragment)
        }

        val page7 = fragment.requireView().findViewById<MaterialButton>(R.id.page7)
        page7?.setOnClickListener {
            PageButtonsSelectSeventhListener(fragment, ctx).onClick(it)
            bindPage7(fragment)
        }

    }

    /**
     * Returns without touching any view when Record is null. Otherwise it fills the date and time
     * buttons, the incident type, category and location spinners and the four yes/no questions.
     * Each listener writes into the same Record instance r.
     */
    fun bindPage1(f : IncidentReport2EntryFragment){
        val r = f.Record?:return

        // A missing or unparsable server date falls back to the current time. That value is
        // written back into the record below, so a new report gets today's date saved even if the
        // picker is never opened.
        var incidentDate = CommonUtils.convertServertoClient(r.incidentReportDate)
        if(incidentDate==null){
            incidentDate = Calendar.getInstance()
        }
        f.requireView().findViewById<Button>(R.id.incidentDate)?.text = CommonUtils.getFormattedDate(incidentDate, CommonFunctions.getUserDateFormat())
        // The Calendar is kept on the button under tag_calendar, the same tag key the debrief time
        // button is read from on page six.
        f.requireView().findViewById<Button>(R.id.incidentDate)?.setTag(R.string.tag_calendar, incidentDate)
        r.incidentReportDate = CommonUtils.convertClienttoServer(incidentDate)
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.incidentDate),r.isEnable,r.isEnable)
        f.requireView().findViewById<Button>(R.id.incidentDate)?.setOnClickListener(IncidentDatePickerClickListener(f))

        // Unlike the date, the start time is not defaulted. Whatever convertServertoClient returns
        // is shown and handed to the picker.
        val startTime = CommonUtils.convertServertoClient(r.incidentReportStartTime)
        f.requireView().findViewById<Button>(R.id.startTime)?.text = CommonUtils.getFormattedDate(startTime, CommonFunctions.getUserTimeFormat24())
        f.requireView().findViewById<Button>(R.id.startTime)?.setTag(R.string.tag_calendar, startTime)
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.startTime),r.isEnable,r.isEnable)
        f.requireView().findViewById<Button>(R.id.startTime)?.setOnClickListener {
            // The picker always starts from startTime as it was read when the page was bound. The
            // chosen time is written only to r.incidentReportStartTime, in server form.
            CommonUIFunctions.showTimePickerDialog(f.parentFragmentManager, startTime, R.id.startTime, it as Button, object : ApplicationPersistenceInterface.CalendarCallback{
                override fun returnDate(calendar: Calendar?) {
                    r.incidentReportStartTime = CommonUtils.convertClienttoServer(calendar)
                }
            })
        }

        // The end time follows the same rules as the start time and writes
        // r.incidentReportEndTime.
        val endTime = CommonUtils.convertServertoClient(r.incidentReportEndTime)
        f.requireView().findViewById<Button>(R.id.endTime)?.text = CommonUtils.getFormattedDate(endTime, CommonFunctions.getUserTimeFormat24())
        f.requireView().findViewById<Button>(R.id.endTime)?.setTag(R.string.tag_calendar, endTime)
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.endTime),r.isEnable,r.isEnable)
        f.requireView().findViewById<Button>(R.id.endTime)?.setOnClickListener {
            CommonUIFunctions.showTimePickerDialog(f.parentFragmentManager, endTime, R.id.endTime, it as Button, object : ApplicationPersistenceInterface.CalendarCallback{
                override fun returnDate(calendar: Calendar?) {
                    r.incidentReportEndTime = CommonUtils.convertClienttoServer(calendar)
                }
            })
        }

        // Spinner position 0 is the "select" placeholder, and position i+1 shows
        // f.incidentType[i]. The fragment's list is sorted in place first, so the listener's
        // position-1 lookup hits the same entry the user saw. Example: if the sorted list is [A,
        // B, C] and the record holds B's code, the selection becomes 1 + 1 = 2.
        val incidentType: ArrayList<String> = ArrayList()
        var selectedIndexIncidentType = 0
        Collections.sort(f.incidentType,SortHelperKotlin.IncidentTypeSequence())
        incidentType.add(f.getString(R.string.select))
        f.incidentType?.let {
            for(i in it){
                incidentType.add(CommonUtils.convertString(i.incidentTypeName))
                if(r.incidentType==i.incidentTypeCode){
                    selectedIndexIncidentType = f.incidentType?.indexOf(i)!! + 1
                }
            }
        }
        val spinnerIncidentTypeAdapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, incidentType)
        spinnerIncidentTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentType)?.adapter = spinnerIncidentTypeAdapter
        // Setting the selection before the listener exists means the listener does not see it
        // during binding. The spinner can still report its initial selection once laid out, and
        // that is how a saved type fills the category spinner.
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentType)?.setSelection(selectedIndexIncidentType)
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentType)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Picking the placeholder hides the category row and the other-type row, but
                // r.incidentType keeps its previous value.
                if(position>0){
                    r.incidentType = f.incidentType?.get(position - 1)?.incidentTypeCode
                    bindCategory(f, r.incidentType)
                    // The comparison is case-sensitive and needs the exact code held in OTHER.
                    if(r.incidentType.equals(OTHER)){
                        f.requireView().findViewById<LinearLayout>(R.id.llTypeOthers)?.visibility = View.VISIBLE
                    }
                    else{
                        f.requireView().findViewById<LinearLayout>(R.id.llTypeOthers)?.visibility = View.GONE
                    }
                }
                else{
                    hideCategory(f)
                    f.requireView().findViewById<LinearLayout>(R.id.llTypeOthers)?.visibility = View.GONE
                }

            }
        }
        // the incident type can no longer be changed once it has been chosen
        if(selectedIndexIncidentType > 0){
            f.requireView().findViewById<Spinner>(R.id.spinnerIncidentType)?.isEnabled = false
        }
        else {
            f.requireView().findViewById<Spinner>(R.id.spinnerIncidentType)?.isEnabled = r.isEnable
        }


        // Shows the stored reference number. Picking a category later replaces only this text with
        // a generated number; that number is not written into the record here.
        f.requireView().findViewById<TextView>(R.id.incidentRefNo)?.text = r.incidentReferenceNo


        f.requireView().findViewById<EditText>(R.id.categoryOthers)?.isEnabled = r.isEnable
        // The text is set before the watcher is added, so filling the field on first binding does
        // not write back. Each rebind adds one more watcher, and every one of them writes the full
        // current text into r.otherIncidentType.
        f.requireView().findViewById<EditText>(R.id.categoryOthers)?.setText(CommonUtils.convertString(r.otherIncidentType))
        f.requireView().findViewById<EditText>(R.id.categoryOthers)?.addTextChangedListener( object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                r.otherIncidentType = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        // Location 1 uses the same placeholder-plus-sorted-list scheme as the incident type.
        // Picking the placeholder leaves the stored location unchanged.
        val location1: ArrayList<String> = ArrayList()
        var selectedIndexLocation1 = 0
        Collections.sort(f.incidentLocation1,SortHelperKotlin.IncidentLocation())
        location1.add(f.getString(R.string.select))
        f.incidentLocation1?.let {
            for(i in it){
                location1.add(CommonUtils.convertString(i.locationName))
                if(r.incidentLocation1==i.locationID){
                    selectedIndexLocation1 = f.incidentLocation1?.indexOf(i)!! + 1
                }
            }
        }
        val spinnerLocation1Adapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, location1)
        spinnerLocation1Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation1)?.adapter = spinnerLocation1Adapter
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation1)?.setSelection(selectedIndexLocation1)
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation1)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if(position>0){
                    r.incidentLocation1 = f.incidentLocation1?.get(position - 1)?.locationID
                }
            }
        }
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation1).isEnabled = r.isEnable

        // Location 2 repeats the location 1 pattern against f.incidentLocation2 and
        // r.incidentLocation2.
        val location2: ArrayList<String> = ArrayList()
        var selectedIndexLocation2 = 0
        Collections.sort(f.incidentLocation2,SortHelperKotlin.IncidentLocation())
        location2.add(f.getString(R.string.select))
        f.incidentLocation2?.let {
            for(i in it){
                location2.add(CommonUtils.convertString(i.locationName))
                if(r.incidentLocation2==i.locationID){
                    selectedIndexLocation2 = f.incidentLocation2?.indexOf(i)!! + 1
                }
            }
        }
        val spinnerLocation2Adapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, location2)
        spinnerLocation2Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation2)?.adapter = spinnerLocation2Adapter
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation2)?.setSelection(selectedIndexLocation2)
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation2)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if(position>0){
                    r.incidentLocation2 = f.incidentLocation2?.get(position - 1)?.locationID
                }
            }

        }
        f.requireView().findViewById<Spinner>(R.id.spinnerLocation2).isEnabled = r.isEnable


        // Only the text and the enabled state of this field are set here.
        f.requireView().findViewById<EditText>(R.id.location2Others)?.setText(CommonUtils.convertString(r.otherIncidentLocation))
        f.requireView().findViewById<EditText>(R.id.location2Others)?.isEnabled = r.isEnable

        // The record stores these answers as CommonFunctions string constants. When neither isTrue
        // nor isFalse holds, for example on a new report, neither radio button is checked.
        // Checking happens before the listener is set, so the initial state is not written back on
        // first binding.
        if(CommonFunctions.isTrue(r.isConfidential)){
            f.requireView().findViewById<RadioButton>(R.id.yesConfidential)?.isChecked = true
        }
        if(CommonFunctions.isFalse(r.isConfidential)){
            f.requireView().findViewById<RadioButton>(R.id.noConfidential)?.isChecked = true
        }

        // Any checked id other than the "no" button counts as yes. That includes -1, which a
        // RadioGroup reports when its check is cleared.
        f.requireView().findViewById<RadioGroup>(R.id.rdgConfidential)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noConfidential){
                r.isConfidential = CommonFunctions.FALSE_STRING
            }
            else {
                r.isConfidential = CommonFunctions.TRUE_STRING
            }
        }
        f.requireView().findViewById<RadioButton>(R.id.yesConfidential)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioButton>(R.id.noConfidential)?.isEnabled = r.isEnable

        // Police contact, abuse suspicion and serious injury below use the same yes/no pattern,
        // each with its own record field.
        if(CommonFunctions.isTrue(r.isPoliceContacted)){
            f.requireView().findViewById<RadioButton>(R.id.yesPolice)?.isChecked = true
        }
        if(CommonFunctions.isFalse(r.isPoliceContacted)){
            f.requireView().findViewById<RadioButton>(R.id.noPolice)?.isChecked = true
        }
        f.requireView().findViewById<RadioGroup>(R.id.rdgPolice)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noPolice){
                r.isPoliceContacted = CommonFunctions.FALSE_STRING
            }
            else {
                r.isPoliceContacted = CommonFunctions.TRUE_STRING
            }
        }
        f.requireView().findViewById<RadioButton>(R.id.yesPolice)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioButton>(R.id.noPolice)?.isEnabled = r.isEnable


        if(CommonFunctions.isTrue(r.isAnySuspicion)){
            f.requireView().findViewById<RadioButton>(R.id.yesAbuse)?.isChecked = true
        }
        if(CommonFunctions.isFalse(r.isAnySuspicion)){
            f.requireView().findViewById<RadioButton>(R.id.noAbuse)?.isChecked = true
        }
        f.requireView().findViewById<RadioGroup>(R.id.rdgAbuse)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noAbuse){
                r.isAnySuspicion = CommonFunctions.FALSE_STRING
            }
            else {
                r.isAnySuspicion = CommonFunctions.TRUE_STRING
            }
        }
        f.requireView().findViewById<RadioButton>(R.id.yesAbuse)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioButton>(R.id.noAbuse)?.isEnabled = r.isEnable


        if(CommonFunctions.isTrue(r.isSeriousInjury)){
            f.requireView().findViewById<RadioButton>(R.id.yesInjury)?.isChecked = true
        }
        if(CommonFunctions.isFalse(r.isSeriousInjury)){
            f.requireView().findViewById<RadioButton>(R.id.noInjury)?.isChecked = true
        }
        f.requireView().findViewById<RadioGroup>(R.id.rdgInjury)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noInjury){
                r.isSeriousInjury = CommonFunctions.FALSE_STRING
            }
            else {
                r.isSeriousInjury = CommonFunctions.TRUE_STRING
            }
        }
        f.requireView().findViewById<RadioButton>(R.id.yesInjury)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioButton>(R.id.noInjury)?.isEnabled = r.isEnable

    }

    /**
     * Removing the adapter empties the spinner. INVISIBLE keeps the row's space, so the views
     * below it do not move. r.incidentCategory is not cleared.
     */
    fun hideCategory(f : IncidentReport2EntryFragment){
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentCategory)?.adapter = null
        f.requireView().findViewById<LinearLayout>(R.id.categoryLayout)?.visibility = View.INVISIBLE
    }

    /**
     * Builds the category spinner only from the categories whose incidentTypeCode matches the
     * given type. The filtered copy is sorted, not the fragment's list, so position-1 indexes that
     * copy. Returns early when Record is null, without showing the layout.
     */
    fun bindCategory(f : IncidentReport2EntryFragment,incidentTypeCode:String?){

        val r = f.Record?:return

        f.requireView().findViewById<LinearLayout>(R.id.categoryLayout)?.visibility = View.VISIBLE

        val category: ArrayList<String> = ArrayList()
        var selectedIndexCategory = 0

        // only the categories that belong to the selected incident type
        val categories = ArrayList<SDMIncidentReport2.Category>()
        f.incidentCategory?.forEach {
            if(CommonUtils.isStringSame(incidentTypeCode, it.incidentTypeCode)){
                categories.add(it)
            }
        }

        Collections.sort(categories,SortHelperKotlin.IncidentCategory())
        category.add(f.getString(R.string.select))
        for(i in categories){
            category.add(CommonUtils.convertString(i.incidentCategoryName))
            if(r.incidentCategory==i.incidentCategoryID){
                // Example: for a type with sorted categories [X id 7, Y id 9] and a saved category
                // 9, the selection is 1 + 1 = 2.
                selectedIndexCategory = categories.indexOf(i) + 1
            }
        }
        val spinnerCategoryAdapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, category)
        spinnerCategoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentCategory)?.adapter = spinnerCategoryAdapter
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentCategory)?.setSelection(selectedIndexCategory)
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentCategory)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A real choice stores the category id and puts getIncidentRefNo's
                // prefix-and-number text in the reference TextView. The placeholder leaves the
                // previous category in the record.
                if(position>0){
                    r.incidentCategory = categories[position - 1].incidentCategoryID
                    val incidentNo = getIncidentRefNo(f, incidentTypeCode)
                    f.requireView().findViewById<TextView>(R.id.incidentRefNo)?.text = incidentNo
                }

            }
        }
        f.requireView().findViewById<Spinner>(R.id.spinnerIncidentCategory)?.isEnabled = r.isEnable

    }

    /**
     * Unlike bindPage1, a null Record throws NullPointerException here instead of returning. Rows
     * are added in a fixed order: staff, residents, then others. The free-text details follow, and
     * the default resident row comes last.
     */
    fun bindPage2(f : IncidentReport2EntryFragment){

        f.requireView().findViewById<Button>(R.id.addPersonInvolve)?.setOnClickListener {
            PersonInvolveClickListener(f).onClick(it)
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.addPersonInvolve),f.Record?.isEnable?:throw NullPointerException(),f.Record?.isEnable?:throw NullPointerException())

        // Remove handlers call this function again, so the container must be emptied first.
        // Otherwise every remaining row would be added a second time.
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.removeAllViews()
        f.Record?.personInvolvedStaffList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveStaff(view, f, it)
        }
        f.Record?.personInvolvedResidentList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveResident(view, f, it)
        }
        f.Record?.personInvolvedOthersList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveOther(view, f, it)
        }
        bindDetailsOfIncident(f)
        // The default resident row is added after the saved rows. Its data goes into the record's
        // default fields, not into personInvolvedResidentList.
        populateDefaultPersonInvolve(f)
    }

    fun populateDefaultPersonInvolve(f : IncidentReport2EntryFragment){
        // only a new, unsaved report gets the current resident as default person involved
        if(f.Record?.incidentReportID!! > 0){
            return
        }

        val resident: PatientProfile? = f.theResident
        if(resident!=null) {
            // The resident is matched by comparing the converted patientProfileID with each
            // userID. Each matching user adds one row and sets the default flag.
            f.personInvolveResidents?.userList?.forEach { user ->
                if (CommonUtils.convertInteger(resident.patientProfileID) == user.userID) {
                    val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
                    f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
                    f.Record?.isSaveDefaultPersonInvolve = true
                    // Every role in the list overwrites defaultRoleID, so the last one wins.
                    // Example: roles 3 and 5 leave "5", which convertInteger turns back into 5 for
                    // the row. An empty role list leaves the previous value.
                    f.personInvolveResidents?.roleList?.forEach { role ->
                        f.Record?.defaultRoleID = "" + role.roleID
                    }
                    f.Record?.defaultInitial = user.initial
                    bindPersonInvolveResident(view, f, SDMIncidentReport2.PersonInvolvedResidentList().apply{
                        residentName = f.theResident?.patientName
                        roleId = CommonUtils.convertInteger(f.Record?.defaultRoleID)
                        initials = f.Record?.defaultInitial
                    })
                }
            }
        }
    }

    /**
     * Fills one staff row. The role name comes from the staff role list, and the remove button
     * follows r.isEnable. Remove deletes the first equal entry from the staff list, then rebuilds
     * the whole page.
     */
    fun bindPersonInvolveStaff(v : View,f : IncidentReport2EntryFragment,it:SDMIncidentReport2.PersonInvolvedStaffList){
        v.findViewById<TextView>(R.id.type)?.text = PERSON_INVOLVE_STAFF
        v.findViewById<TextView>(R.id.fullName)?.text = CommonUtils.convertString(it.staffName)
        v.findViewById<TextView>(R.id.role)?.text = getRoleName(f.personInvolveStaffs?.roleList, it.roleId)
        v.findViewById<TextView>(R.id.initials)?.text = CommonUtils.convertString(it.initials)
        v.findViewById<FloatingActionButton>(R.id.remove)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { _ ->
            f.Record?.personInvolvedStaffList?.remove(it)
            bindPage2(f)
        }
    }

    /**
     * Same as the staff row, but it reads the resident role list and removes from
     * personInvolvedResidentList.
     */
    fun bindPersonInvolveResident(v : View,f : IncidentReport2EntryFragment,it:SDMIncidentReport2.PersonInvolvedResidentList){
        v.findViewById<TextView>(R.id.type)?.text = PERSON_INVOLVE_RESIDENT
        v.findViewById<TextView>(R.id.fullName)?.text = CommonUtils.convertString(it.residentName)
        v.findViewById<TextView>(R.id.role)?.text = getRoleName(f.personInvolveResidents?.roleList, it.roleId)
        v.findViewById<TextView>(R.id.initials)?.text = CommonUtils.convertString(it.initials)
        v.findViewById<FloatingActionButton>(R.id.remove)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { _ ->
            f.Record?.personInvolvedResidentList?.remove(it)
            bindPage2(f)
        }
    }

    /**
     * Same as the staff row, but it reads the others role list and removes from
     * personInvolvedOthersList.
     */
    fun bindPersonInvolveOther(v : View,f : IncidentReport2EntryFragment,it:SDMIncidentReport2.PersonInvolvedOthersList){
        v.findViewById<TextView>(R.id.type)?.text = PERSON_INVOLVE_OTHERS
        v.findViewById<TextView>(R.id.fullName)?.text = CommonUtils.convertString(it.othersName)
        v.findViewById<TextView>(R.id.role)?.text = getRoleName(f.personInvolveOthers?.roleList, it.roleId)
        v.findViewById<TextView>(R.id.initials)?.text = CommonUtils.convertString(it.initials)
        v.findViewById<FloatingActionButton>(R.id.remove)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { _ ->
            f.Record?.personInvolvedOthersList?.remove(it)
            bindPage2(f)
        }
    }

    /**
     * Fills the four free-text fields of the incident details. Each field writes back in
     * afterTextChanged, so the record always holds the full current text. Text is set before the
     * watchers on first binding, so filling the fields does not write back.
     */
    fun bindDetailsOfIncident(f : IncidentReport2EntryFragment){
        val r = f.Record?:return

        f.requireView().findViewById<EditText>(R.id.edtAntecedent)?.setText(CommonUtils.convertString(r.antecedent))
        f.requireView().findViewById<EditText>(R.id.edtBehaviourActions)?.setText(CommonUtils.convertString(r.behaviour))
        f.requireView().findViewById<EditText>(R.id.edtConsequences)?.setText(CommonUtils.convertString(r.consequence))
        f.requireView().findViewById<EditText>(R.id.edtDetailsOfEffective)?.setText(CommonUtils.convertString(r.detailsOfAndEffectiveness))

        f.requireView().findViewById<EditText>(R.id.edtAntecedent)?.isEnabled = r.isEnable
        f.requireView().findViewById<EditText>(R.id.edtAntecedent)?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        r.antecedent = s.toString()
                    }
                }
        )

        f.requireView().findViewById<EditText>(R.id.edtBehaviourActions)?.isEnabled = r.isEnable
        f.requireView().findViewById<EditText>(R.id.edtBehaviourActions)?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        r.behaviour = s.toString()
                    }
                }
        )

        f.requireView().findViewById<EditText>(R.id.edtConsequences)?.isEnabled = r.isEnable
        f.requireView().findViewById<EditText>(R.id.edtConsequences)?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        r.consequence = s.toString()
                    }
                }
        )

        f.requireView().findViewById<EditText>(R.id.edtDetailsOfEffective)?.isEnabled = r.isEnable
        f.requireView().findViewById<EditText>(R.id.edtDetailsOfEffective)?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        r.detailsOfAndEffectiveness = s.toString()
                    }
                }
        )
    }

    /**
     * Rebuilds one group view per physical intervention. Each group gets its id and its own detail
     * list so the nested handlers can find it again. The effect field below writes into the record
     * through the let-bound Record.
     */
    fun bindPage3(f : IncidentReport2EntryFragment){

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.addPhysicalIntervention),f.Record?.isEnable?:throw NullPointerException(),f.Record?.isEnable?:throw NullPointerException())
        f.requireView().findViewById<Button>(R.id.addPhysicalIntervention)?.setOnClickListener {
            PhysicalInterventionClickListener(f).onClick(it)
        }
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutIntervention)?.removeAllViews()
        f.Record?.physicalInterventionList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_physical_intervention, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutIntervention)?.addView(view)
            bindPhysicalIntervention(f, view, it.physicalInterventionID, it.physicalInterventionDetailList)
        }

        f.Record?.let {
            f.requireView().findViewById<EditText>(R.id.edtEffectiveOfPhysical)?.isEnabled = it.isEnable
            f.requireView().findViewById<EditText>(R.id.edtEffectiveOfPhysical)?.setText(CommonUtils.convertString(it.effectOfPhysicalIntervention))
            f.requireView().findViewById<EditText>(R.id.edtEffectiveOfPhysical)?.addTextChangedListener(
                    object : TextWatcher {
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }
                        override fun afterTextChanged(s: Editable?) {
                            it.effectOfPhysicalIntervention = s.toString()
                        }
                    }
            )
        }
    }

    /**
     * Clears and refills the detail rows inside one group view. Adding staff opens the edit
     * listener with a new empty detail and this group's list, or a new empty list when the group
     * has none.
     */
    fun bindPhysicalIntervention(f : IncidentReport2EntryFragment,v : View, physicalInterventionID: Int?,
                                 physicalInterventionDetailList: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?){
        v.findViewById<LinearLayout>(R.id.dynamicLayoutDetail)?.removeAllViews()
        physicalInterventionDetailList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_physical_intervention_detail, null)
            v.findViewById<LinearLayout>(R.id.dynamicLayoutDetail)?.addView(view)
            bindPhysicalInterventionDetail(f, view, physicalInterventionID, it, physicalInterventionDetailList)
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(v.findViewById<Button>(R.id.addStaff),f.Record?.isEnable?:throw NullPointerException(),f.Record?.isEnable?:throw NullPointerException())
        v.findViewById<Button>(R.id.addStaff)?.setOnClickListener {
            PhysicalInterventionDetailEditListener(f, SDMIncidentReport2.PhysicalInterventionDetailList(), physicalInterventionID, physicalInterventionDetailList ?: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>()).onClick(it)
        }
        v.findViewById<FloatingActionButton>(R.id.removeGroup)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.removeGroup)?.setOnClickListener {
            // Deletion waits for the yes answer in the confirm dialog. The group is found by
            // physicalInterventionID, not by object identity.
            f.Record?.let { record->
                Dialogs.showSimpleYesNoAlertDialog(f.lifecycleActivity,""
                        ,f.getString(R.string.are_you_sure_want_to_delete_)
                        ,f.getString(R.string.yes)
                        ,f.getString(R.string.no)
                        , callback = object: ApplicationPersistenceInterface.MessageCallback{
                    override fun yesMessage() {
                        // The scan keeps the index of the last group whose id matches, and only
                        // that one entry is removed. When nothing matches, the list is left alone
                        // but the page is still rebound.
                        var indexToRemove = -1
                        record.physicalInterventionList?.forEach {
                            if(it.physicalInterventionID==physicalInterventionID){
                                indexToRemove = record.physicalInterventionList?.indexOf(it)!!
                            }
                        }
                        if(indexToRemove > -1){
                            record.physicalInterventionList?.removeAt(indexToRemove)
                        }
                        bindPage3(f)
                    }
                    override fun noMessage() {
                    }
                })
            }
        }
    }

    /**
     * Fills one detail row and wires its edit and remove buttons. The staff name comes from the
     * staff user list when a profile id is set, otherwise from the free-text staffOther.
     */
    fun bindPhysicalInterventionDetail(f : IncidentReport2EntryFragment,v : View,physicalInterventionID: Int?,it:SDMIncidentReport2.PhysicalInterventionDetailList,
                                               physicalInterventionDetailList: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?){
        val staffName = v.findViewById<TextView>(R.id.staffName)
        // a staff profile id of 0 or less means a free-text staff entry
        if(it.staffProfileID!! > 0){
            staffName?.text = getStaffFullName(f.personInvolveStaffs, it.staffProfileID!!)
        }
        else{
            staffName?.text = CommonUtils.convertString(it.staffOther)
        }
        v.findViewById<TextView>(R.id.type)?.text = CommonUtils.convertString(it.typeOfIntervention)
        v.findViewById<TextView>(R.id.position)?.text = getInterventionPositionName(f.interventionPositions,it.positionHeld)

        var timeFrom = ""
        var timeTo = ""
        val fromCalendar = CommonUtils.convertServertoClient(it.durationFrom)
        if(fromCalendar!=null){
            // Hours and minutes are not zero-padded. For example, 9:05 shows as "9 : 5". A missing
            // time leaves only the from or to label, which comes from string resources.
            timeFrom = fromCalendar.get(Calendar.HOUR_OF_DAY).toString() + " : " + fromCalendar.get(Calendar.MINUTE)
        }
        val toCalendar = CommonUtils.convertServertoClient(it.durationTo)
        if(toCalendar!=null){
            timeTo = toCalendar.get(Calendar.HOUR_OF_DAY).toString() + " : " + toCalendar.get(Calendar.MINUTE)
        }
        timeFrom = f.getString(R.string.from) + " " +timeFrom
        timeTo = f.getString(R.string.to) + " " +timeTo

        v.findViewById<TextView>(R.id.duration)?.text = timeFrom + " " + timeTo


        v.findViewById<FloatingActionButton>(R.id.edit)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        // The edit listener gets the row view, not the pressed button, along with the existing
        // detail object, so edits change it in place.
        v.findViewById<FloatingActionButton>(R.id.edit)?.setOnClickListener { _ ->
            PhysicalInterventionDetailEditListener(f, it, physicalInterventionID, physicalInterventionDetailList ?: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>()).onClick(v)
        }
        v.findViewById<FloatingActionButton>(R.id.remove)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { view ->
            f.Record?.let { record->
                Dialogs.showSimpleYesNoAlertDialog(f.lifecycleActivity,""
                        ,f.getString(R.string.are_you_sure_want_to_delete_)
                        ,f.getString(R.string.yes)
                        ,f.getString(R.string.no)
                        , callback = object: ApplicationPersistenceInterface.MessageCallback{
                    override fun yesMessage() {
                        // The parent group is found again by physicalInterventionID in the record,
                        // and the detail by physicalInterventionDetailID. The last matching detail
                        // index is removed, and then page three is rebuilt.
                        record.physicalInterventionList?.forEach { parent->
                            if(parent.physicalInterventionID==physicalInterventionID){
                                var indexToRemove = -1
                                parent.physicalInterventionDetailList?.forEach { child->
                                    if(child.physicalInterventionDetailID==it.physicalInterventionDetailID){
                                        indexToRemove = parent.physicalInterventionDetailList?.indexOf(child)!!
                                    }
                                }
                                if(indexToRemove > -1){
                                    parent.physicalInterventionDetailList?.removeAt(indexToRemove)
                                }
                            }
                        }
                        bindPage3(f)
                    }
                    override fun noMessage() {
                    }
                })
            }
        }
    }

    /**
     * The PRN rows are rebuilt before the null check on Record, and the add-button line throws
     * when Record is null. Adding appends a blank PRNMedicationsDetail and rebuilds the page, so
     * the new row binds as an unsaved medication.
     */
    fun bindPage4(f : IncidentReport2EntryFragment){
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPRNMed)?.removeAllViews()
        f.Record?.PRNMedications?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_prn_medication, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPRNMed)?.addView(view)
            bindPRNMedication(f, view, it)
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.addPRNMed),f.Record?.isEnable?:throw NullPointerException(),f.Record?.isEnable?:throw NullPointerException())
        f.requireView().findViewById<Button>(R.id.addPRNMed)?.setOnClickListener {
            f.Record?.PRNMedications?.add(SDMIncidentReport2.PRNMedicationsDetail())
            bindPage4(f)
        }

        val r = f.Record?:return

        f.requireView().findViewById<EditText>(R.id.edtInjuriesSustained)?.isEnabled = r.isEnable
        f.requireView().findViewById<EditText>(R.id.edtInjuriesSustained)?.setText(CommonUtils.convertString(r.injuriesSustained))
        f.requireView().findViewById<EditText>(R.id.edtInjuriesSustained)?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        r.injuriesSustained = s.toString()
                    }
                }
        )

        // This listener is set before the initial check, unlike on page one. Checking a saved
        // answer fires it, which writes the same value back and sets the body map visibility. With
        // no saved answer, the body map layout keeps its layout default.
        f.requireView().findViewById<RadioGroup>(R.id.rdoGroupPersonInjured)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noPersonInjured){
                r.personSupportedInjured = CommonFunctions.FALSE_STRING
                f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.GONE
            }
            else {
                r.personSupportedInjured = CommonFunctions.TRUE_STRING
                f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.VISIBLE
            }
        }
        f.requireView().findViewById<RadioButton>(R.id.yesPersonInjured)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioButton>(R.id.noPersonInjured)?.isEnabled = r.isEnable
        if(CommonFunctions.isFalse(r.personSupportedInjured)){
            f.requireView().findViewById<RadioButton>(R.id.noPersonInjured)?.isChecked = true
        }
        if(CommonFunctions.isTrue(r.personSupportedInjured)){

            f.requireView().findViewById<RadioButton>(R.id.yesPersonInjured)?.isChecked = true
            f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.VISIBLE

            // without an uploaded body map only "add" is offered, otherwise only "view"
            if(Strings.isEmptyOrWhitespace(f.Record?.documentAccessURL)){
                f.requireView().findViewById<Button>(R.id.addBodyMap)?.visibility = View.VISIBLE
                f.requireView().findViewById<Button>(R.id.viewBodyMap)?.visibility = View.GONE
            }
            else{
                f.requireView().findViewById<Button>(R.id.addBodyMap)?.visibility = View.GONE
                f.requireView().findViewById<Button>(R.id.viewBodyMap)?.visibility = View.VISIBLE
            }
        }


        if(CommonFunctions.isTrue(r.anyStaffInjured)){
            f.requireView().findViewById<RadioButton>(R.id.yesStaffInjured)?.isChecked = true
        }
        if(CommonFunctions.isFalse(r.anyStaffInjured)){
            f.requireView().findViewById<RadioButton>(R.id.noStaffInjured)?.isChecked = true
        }

        // Disabling a RadioGroup does not disable its children, which is why both radio buttons
        // are also set below.
        f.requireView().findViewById<RadioGroup>(R.id.rdoGroupStaffInjured)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioGroup>(R.id.rdoGroupStaffInjured)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noStaffInjured){
                r.anyStaffInjured = CommonFunctions.FALSE_STRING
            }
            else {
                r.anyStaffInjured = CommonFunctions.TRUE_STRING
            }
        }
        f.requireView().findViewById<RadioButton>(R.id.yesStaffInjured)?.isEnabled = r.isEnable
        f.requireView().findViewById<RadioButton>(R.id.noStaffInjured)?.isEnabled = r.isEnable


        if(CommonFunctions.isTrue(r.isBodyMapCompleted)){
            f.requireView().findViewById<RadioButton>(R.id.yesBodyMap)?.isChecked = true
        }
        if(CommonFunctions.isFalse(r.isBodyMapCompleted)){
            f.requireView().findViewById<RadioButton>(R.id.noBodyMap)?.isChecked = true
        }
        f.requireView().findViewById<RadioGroup>(R.id.rdoBodyMap)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.noBodyMap){
                r.isBodyMapCompleted = CommonFunctions.FALSE_STRING
            }
            else {
                r.isBodyMapCompleted = CommonFunctions.TRUE_STRING
            }
        }

        // The add button opens the wound body map flow. The view button checks the URL again at
        // click time, because an upload can finish after the page was bound.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.addBodyMap),r.isEnable,r.isEnable)
        f.requireView().findViewById<Button>(R.id.addBodyMap)?.setOnClickListener {
            WoundBodyMapClickListener(f).onClick(it)
        }
        f.requireView().findViewById<Button>(R.id.viewBodyMap)?.setOnClickListener {
            if(Strings.isEmptyOrWhitespace(f.Record?.documentAccessURL?:"")){
                CommonUIFunctions.createAndShowAlertDialog(f.requireContext(),R.string.pls_tap_on_add_body_map, R.string.pls_ok)
            }
            else{
                CommonUtils.showImageDialog(f.requireActivity(), f.Record?.documentAccessURL, true)
            }
        }

    }

    /**
     * Binds one PRN row to entry it. The existing-medication spinner lists every entry of
     * Record.PRNMedications, including this row and any blank ones. A saved row is shown read-only
     * and returns early, while a new row gets editable fields, spinners and date/time pickers.
     */
    fun bindPRNMedication(f: IncidentReport2EntryFragment, v: View, it: SDMIncidentReport2.PRNMedicationsDetail) {
        val rdoGroupMedication: RadioGroup? = v.findViewById(R.id.rdoGroupMedication)
        val spinnerExistingMed: Spinner? = v.findViewById(R.id.spinnerExistingMed)
        val edtNewMed: EditText? = v.findViewById(R.id.edtNewMed)
        val edtDosage: EditText? = v.findViewById(R.id.edtDosage)
        val spinnerUOM: Spinner? = v.findViewById(R.id.spinnerUOM)
        val spinnerTablet: Spinner? = v.findViewById(R.id.spinnerTablet)
        val date: Button? = v.findViewById(R.id.date)
        val time: Button? = v.findViewById(R.id.time)
        val remove: FloatingActionButton? = v.findViewById(R.id.remove)

        val medication: ArrayList<String> = ArrayList()
        // Example: with entries [A id 4, B id 6] and this row's id 4, the list is [select, A, B]
        // and the selection becomes index 0 + 1 = 1.
        var selectedIndexMedication = 0
        medication.add(f.getString(R.string.select))
        f.Record?.PRNMedications?.let{prnList->
            for(med in prnList){
                medication.add(CommonUtils.convertString(med.medicationName))
                if(med.PRNMedicationID==it.PRNMedicationID){
                    selectedIndexMedication = f.Record?.PRNMedications!!.indexOf(med) + 1
                }
            }
        }
        val spinnerExistingMedAdapter= ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, medication)
        spinnerExistingMedAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerExistingMed?.adapter = spinnerExistingMedAdapter
        spinnerExistingMed?.setSelection(selectedIndexMedication)
        spinnerExistingMed?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                if(position>0){
                    // Picking an entry marks that entry as not new and copies its id, name and
                    // unit into this row. The unit comes from the chosen entry's uOM and goes into
                    // this row's UOM. Picking the placeholder clears those four fields.
                    f.Record?.PRNMedications?.get(position-1)?.let { prn->
                        prn.newMedication = false
                        it.PRNMedicationID = prn.PRNMedicationID
                        it.medicationName = prn.medicationName
                        it.uOMName = prn.uOMName
                        it.UOM = prn.uOM
                    }
                }
                else{
                    it.PRNMedicationID = null
                    it.medicationName = null
                    it.uOMName = null
                    it.UOM = null
                }
            }
        }
        spinnerExistingMed?.tag = TAG

        remove?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        // Removes the first equal entry from PRNMedications and rebuilds the page, which rebinds
        // every row.
        remove?.setOnClickListener { _ ->
            f.Record?.PRNMedications?.remove(it)
            bindPage4(f)
        }

        // an already saved medication is shown read-only
        if((it.PRNMedicationID ?: 0) > 0){
            rdoGroupMedication?.visibility = View.INVISIBLE
            spinnerExistingMed?.visibility = View.VISIBLE
            spinnerExistingMed?.isEnabled = false
            edtNewMed?.visibility = View.GONE
            edtDosage?.isEnabled = false
            spinnerUOM?.visibility = View.GONE
            spinnerTablet?.visibility = View.GONE
            date?.isEnabled = false
            time?.isEnabled = false
            // The date and time buttons are greyed with disabledbutton_color only on Lollipop and
            // later, where backgroundTintList exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                date?.backgroundTintList = f.resources.getColorStateList(R.color.disabledbutton_color)
                time?.backgroundTintList = f.resources.getColorStateList(R.color.disabledbutton_color)
            }

            edtDosage?.setText(CommonUtils.convertString(it.medicationDose!!))
            // One stored medicationDate supplies both the date text and the time text.
            val dateTime = CommonUtils.convertServertoClient(it.medicationDate)
            if(dateTime!=null){
                date?.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
                date?.setTag(R.string.tag_calendar, dateTime)
                time?.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserTimeFormat24())
                time?.setTag(R.string.tag_calendar, dateTime)
            }
            // Returning here means saved rows get no dosage watcher, no unit or dosage-type
            // spinner and no pickers.
            return
        }
        // A new row shows the current time. medicationDate is written only when the time picker
        // returns; the date picker gets no callback here.
        val dateTime = Calendar.getInstance()
        date?.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
        date?.setTag(R.string.tag_calendar, dateTime)
        time?.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserTimeFormat24())
        time?.setTag(R.string.tag_calendar, dateTime)

        // Switching between new and existing clears the name and dosage text and resets the date
        // and time display to now. Clearing the dosage text fires its watcher, so medicationDose
        // becomes null.
        rdoGroupMedication?.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rdoNew -> {
                    spinnerExistingMed?.visibility = View.GONE
                    edtNewMed?.visibility = View.VISIBLE
                    edtNewMed?.setText("")
                    edtDosage?.setText("")
                    spinnerUOM?.visibility = View.VISIBLE
                    spinnerTablet?.visibility = View.VISIBLE
                    val now = Calendar.getInstance()
                    date?.text = CommonUtils.getFormattedDate(now, CommonFunctions.getUserDateFormat())
                    date?.setTag(R.string.tag_calendar, now)
                    time?.text = CommonUtils.getFormattedDate(now, CommonFunctions.getUserTimeFormat24())
                    time?.setTag(R.string.tag_calendar, now)
                }
                R.id.rdoExisting -> {
                    spinnerExistingMed?.visibility = View.VISIBLE
                    edtNewMed?.visibility = View.GONE
                    edtNewMed?.setText("")
                    edtDosage?.setText("")
                    spinnerUOM?.visibility = View.GONE
                    spinnerTablet?.visibility = View.GONE
                    val now = Calendar.getInstance()
                    date?.text = CommonUtils.getFormattedDate(now, CommonFunctions.getUserDateFormat())
                    date?.setTag(R.string.tag_calendar, now)
                    time?.text = CommonUtils.getFormattedDate(now, CommonFunctions.getUserTimeFormat24())
                    time?.setTag(R.string.tag_calendar, now)
                }
            }
        }

        edtDosage?.addTextChangedListener( object : TextWatcher{
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                it.medicationDose = edtDosage.text.toString().toDoubleOrNull()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        val UOM: ArrayList<String> = ArrayList()
        // f.UOMs is sorted in place, so position-1 in the listener matches the displayed order. No
        // initial selection is made, and picking the placeholder leaves the unit unchanged.
        Collections.sort(f.UOMs,SortHelperKotlin.IncidentUOM())
        UOM.add(f.getString(R.string.select))
        f.UOMs?.let{
            for(i in it){
                UOM.add(CommonUtils.convertString(i.name))
            }
        }
        val spinnerUOMAdapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, UOM)
        spinnerUOMAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerUOM?.adapter = spinnerUOMAdapter
        spinnerUOM?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                if(position>0){
                    it.UOM = CommonUtils.convertInteger(f.UOMs?.get(position - 1)?.id)
                    it.uOMName = CommonUtils.convertString(f.UOMs?.get(position - 1)?.name)
                }
            }
        }

        // The dosage-type spinner follows the same pattern against f.dosageTypes and fills
        // dosageTypeID and dosageType.
        val dosageType: ArrayList<String> = ArrayList()
        Collections.sort(f.dosageTypes,SortHelperKotlin.IncidentDosageType())
        dosageType.add(f.getString(R.string.select))
        f.dosageTypes?.let{
            for(i in it){
                dosageType.add(CommonUtils.convertString(i.name))
            }
        }
        val spinnerDosageTypeAdapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, dosageType)
        spinnerDosageTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerTablet?.adapter = spinnerDosageTypeAdapter
        spinnerTablet?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                if(position>0){
                    it.dosageTypeID = CommonUtils.convertInteger(f.dosageTypes?.get(position - 1)?.id)
                    it.dosageType = CommonUtils.convertString(f.dosageTypes?.get(position - 1)?.name)
                }
            }
        }

        // Both pickers are given the dateTime Calendar created when the row was bound.
        date?.setOnClickListener {
            CommonUIFunctions.showDatePickerDialog(f.parentFragmentManager,dateTime,R.id.date,it as Button)
        }
        time?.setOnClickListener { view ->
            CommonUIFunctions.showTimePickerDialog(f.parentFragmentManager, dateTime, R.id.time, view as Button, object : ApplicationPersistenceInterface.CalendarCallback{
                override fun returnDate(calendar: Calendar?) {
                    it.medicationDate = CommonUtils.convertClienttoServer(calendar)
                }
            })
        }
    }

    /**
     * Rebuilds one row per alert contact. Each contact is stamped with the record's id as a
     * string, so id 42 becomes "42", before its row is bound.
     */
    fun bindPage5(f : IncidentReport2EntryFragment){
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.addAlert),f.Record?.isEnable?:throw NullPointerException(),f.Record?.isEnable?:throw NullPointerException())
        f.requireView().findViewById<Button>(R.id.addAlert)?.setOnClickListener {
            // Adding starts from an empty contact, while editing passes the existing contact object.
            AlertContactClickListener(f).onClick(it)
        }
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAlert)?.removeAllViews()
        f.Record?.alertContacts?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_alert, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutAlert)?.addView(view)
            it.incidentReportID = "" + f.Record?.incidentReportID
            bindAlert(f, view, it)
        }
    }

    /**
     * Fills one alert row. The role name comes from alertRoles and the contact method name from
     * f.alertContacts. Edit passes the existing contact object; remove deletes it from the record
     * and rebuilds the page.
     */
    fun bindAlert(f : IncidentReport2EntryFragment,v : View,it:SDMIncidentReport2.AlertContactsDetail){
        v.findViewById<TextView>(R.id.name)?.text = CommonUtils.convertString(it.nameOfPerson)
        v.findViewById<TextView>(R.id.role)?.text = getAlertRoleName(f.alertRoles, it.roleId)
        v.findViewById<TextView>(R.id.dateTime)?.text = CommonUtils.convertServertoClientDateTimeStr(it.alertDateTime)
        v.findViewById<TextView>(R.id.method)?.text = getContactMethodName(f.alertContacts, it.contactMethod)
        v.findViewById<TextView>(R.id.comment)?.text = CommonUtils.convertString(it.comment)
        v.findViewById<FloatingActionButton>(R.id.edit)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.edit)?.setOnClickListener { _ ->
            AlertContactClickListener(f, it).onClick(v)
        }
        v.findViewById<FloatingActionButton>(R.id.remove)?.isEnabled = f.Record?.isEnable?:throw NullPointerException()
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { _ ->
            f.Record?.alertContacts?.remove(it)
            bindPage5(f)
        }
    }

    /**
     * The debrief fields are filled only when incidentDebrief exists. The watchers further down
     * are attached either way, and they write through f.Record?.incidentDebrief, so nothing is
     * stored while it is null.
     */
    fun bindPage6(f : IncidentReport2EntryFragment){
        f.Record?.incidentDebrief?.let {

            f.requireView().findViewById<EditText>(R.id.debrief_q1)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.areThereAnySettingEvents))
            }
            f.requireView().findViewById<EditText>(R.id.debrief_q2)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.areThereAnyImmediateTriggers))
            }
            f.requireView().findViewById<EditText>(R.id.debrief_q3)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.whatSpecificInterventions))
            }
            f.requireView().findViewById<EditText>(R.id.debrief_q4)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.wasThereAnything))
            }

            f.requireView().findViewById<EditText>(R.id.debrief_q5)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.whatDoYouThink))
            }
            f.requireView().findViewById<EditText>(R.id.debrief_q6)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.howAreYouFeelingAbout))
            }
            f.requireView().findViewById<EditText>(R.id.debrief_q7)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.ifAnyInjuriesWereSustained))
            }
            f.requireView().findViewById<EditText>(R.id.debrief_q8)?.let { edit ->
                edit.isEnabled = f.Record?.isEnable?:throw NullPointerException()
                edit.setText(CommonUtils.convertString(it.areThereAnyOtherDetails))
            }

            // The date button is first cleared and tagged with the current time. It is then
            // overwritten when a saved date exists, so an empty date shows blank text but the
            // picker would start at now.
            val dateTime = CommonUtils.convertServertoClient(it.debriefDate)
            f.requireView().findViewById<Button>(R.id.debriefDate)?.let { btn ->
                btn.text=""
                btn.setTag(R.string.tag_calendar, Calendar.getInstance())
            }
            if(dateTime!=null){
                f.requireView().findViewById<Button>(R.id.debriefDate)?.let { btn ->
                    btn.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
                    btn.setTag(R.string.tag_calendar, dateTime)
                }
            }
            f.Record?.incidentDebrief?.debriefDate = CommonUtils.convertClienttoServer(dateTime)


            // Unlike the date, the time falls back to now and is written back, so the record gets
            // a debrief time even when the user never opens the picker.
            val time = CommonUtils.convertServertoClient(it.debriefTime)?:Calendar.getInstance()
            f.requireView().findViewById<Button>(R.id.debriefTime)?.let { btn ->
                btn.text = CommonUtils.getFormattedDate(time, CommonFunctions.getUserTimeFormat24())
                btn.setTag(R.string.tag_calendar, time)
            }
            f.Record?.incidentDebrief?.debriefTime = CommonUtils.convertClienttoServer(time)


            f.requireView().findViewById<TextView>(R.id.loginByStaff)?.text = ""
            // once a staff member has signed, the last signer is shown instead of the sign button
            if(it.staffInvolvedInDebrief!=null && it.staffInvolvedInDebrief!!.size>0){
                f.requireView().findViewById<Button>(R.id.signStaff)?.visibility = View.INVISIBLE
                // Only the last entry is shown. For example, three signers give index 2.
                // trimIndent strips the surrounding lines and indentation, leaving just that staff
                // name.
                val staffIndex = it.staffInvolvedInDebrief!!.size - 1
                val staffName = it.staffInvolvedInDebrief!![staffIndex].staffName
                CommonUtils.convertServertoClientDateTimeStr(it.debriefDate)
                f.requireView().findViewById<TextView>(R.id.loginByStaff)?.text = """
                                        $staffName
                                        """.trimIndent()
            }
            else{
                f.requireView().findViewById<Button>(R.id.signStaff)?.visibility = View.VISIBLE
            }
        }

        // Each rebind of this page adds another watcher to every debrief field. Every watcher
        // writes the same full text into the debrief.
        f.requireView().findViewById<EditText>(R.id.debrief_q1)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.areThereAnySettingEvents = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q2)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.areThereAnyImmediateTriggers = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q3)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.whatSpecificInterventions = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q4)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.wasThereAnything = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q5)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.whatDoYouThink = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q6)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.howAreYouFeelingAbout = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q7)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.ifAnyInjuriesWereSustained = s.toString()
                }
            }
        )
        f.requireView().findViewById<EditText>(R.id.debrief_q8)?.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    f.Record?.incidentDebrief?.areThereAnyOtherDetails = s.toString()
                }
            }
        )

        f.requireView().findViewById<Button>(R.id.debriefDate)?.setOnClickListener(DebriefDateClickListener(f))
        f.requireView().findViewById<Button>(R.id.debriefTime)?.setOnClickListener {
            // The time picker starts from the Calendar stored in the button's tag, which was set
            // above to the saved time or to now.
            CommonUIFunctions.showTimePickerDialog(f.parentFragmentManager, f.requireView().findViewById<Button>(R.id.debriefTime)?.getTag(R.string.tag_calendar) as Calendar? ,R.id.debriefTime, it as Button,
                    object : ApplicationPersistenceInterface.CalendarCallback{
                        override fun returnDate(calendar: Calendar?) {
                            f.Record?.incidentDebrief?.debriefTime = CommonUtils.convertClienttoServer(calendar)
                        }

                    })
        }

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.signStaff)
                ,f.Record?.isEnable?:throw NullPointerException()
                ,f.Record?.isEnable?:throw NullPointerException())
        f.requireView().findViewById<Button>(R.id.signStaff)?.setOnClickListener {
            // Signing opens the sign dialog for the staff field. The staff
            // list shown above is refilled only when the page is bound again.
            LoginBySignClickListener(f).onClick(it)
        }
    }

    /**
     * Makes sure a ManagerReview object exists before anything reads it. The completion sign
     * button shows until completedBy holds non-blank text; after that, the signer's name and
     * completion date are shown on two lines. The manager review layout is always hidden at the
     * end.
     */
    fun bindPage7(f : IncidentReport2EntryFragment){
        if(f.Record?.managerReview==null){
            f.Record?.managerReview = SDMIncidentReport2.ManagerReview()
        }

        if(Strings.isEmptyOrWhitespace(f.Record?.completedBy)){
            f.requireView().findViewById<Button>(R.id.signCompleteBy)?.visibility = View.VISIBLE
        }
        else{
            f.requireView().findViewById<Button>(R.id.signCompleteBy)?.visibility = View.INVISIBLE
            val completedDate = CommonUtils.convertServertoClientDateTimeStr(f.Record?.completedDate)
            f.requireView().findViewById<TextView>(R.id.loginByCompleteForm)?.text = """
                                        ${f.Record?.completedBy}
                                        $completedDate
                                        """.trimIndent()
        }

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.signCompleteBy)
                ,f.Record?.isEnable?:throw NullPointerException()
                ,f.Record?.isEnable?:throw NullPointerException())
        f.requireView().findViewById<Button>(R.id.signCompleteBy)?.setOnClickListener {
            // A blank name counts as not signed here as well, matching the button visibility above.
            if(Strings.isEmptyOrWhitespace(f.Record?.completedBy)){
                SignCompleteFormClickListener(f).onClick(it)
            }
            else{
                // This message is a literal string, not a string resource.
                CommonUIFunctions.createAndShowAlertDialog(f.requireContext(), "Already submitted")
            }
        }

        f.requireView().findViewById<LinearLayout>(R.id.managerReviewLayout)?.visibility = View.GONE
    }

    /**
     * Checks run in order: the report must be saved, a review manager id must be above 0, and a
     * review date must be set. The first failure shows its toast and returns false, so the user
     * sees one message at a time.
     */
    fun isValidManagerReview(f: IncidentReport2EntryFragment) : Boolean{
        if(!isValidRecord(f)){
            return false
        }

        if(f.Record?.managerReview?.reviewManager!! <= 0){
            Toast.makeText(f.requireContext(), R.string.pls_select_review_manager,Toast.LENGTH_SHORT).show()
            return false
        }
        if(Strings.isEmptyOrWhitespace(f.Record?.managerReview?.reviewDate)){
            Toast.makeText(f.requireContext(), R.string.pls_select_date_of_review,Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
    /**
     * Rebuilds the uploaded-document rows from Record.uploadDocuments. Tapping a row opens its
     * attachment, and remove rebuilds this list.
     */
    fun bindUploadDocumentLayout(f: IncidentReport2EntryFragment){
        f.requireView().findViewById<Button>(R.id.addDocument)?.setOnClickListener {
            AddDocumentListener(f).onClick(it)
        }
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDocument)?.removeAllViews()
        f.Record?.uploadDocuments?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_document, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDocument)?.addView(view)
            bindUploadDocumentItem(f,view,it)
        }
    }

    /**
     * Fills one document row with its file name, updater and converted update time.
     */
    fun bindUploadDocumentItem(f: IncidentReport2EntryFragment,v : View,it : SDMIncidentReport2.UploadDocuments){
        v.findViewById<TextView>(R.id.document)?.text = CommonUtils.convertString(it.uploadDocument)
        v.findViewById<TextView>(R.id.updatedBy)?.text = CommonUtils.convertString(it.updatedBy)
        v.findViewById<TextView>(R.id.updatedDate)?.text = CommonUtils.convertServertoClientDateTimeStr(it.updatedDate)
        v.findViewById<LinearLayout>(R.id.itemLayout)?.setOnClickListener { _ ->
            showFileAttachment(f, it.formBuilderTemplate)
        }
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { _ ->
            f.Record?.uploadDocuments?.remove(it)
            bindUploadDocumentLayout(f)
        }
    }

    /**
     * Rebuilds the post-review comment rows. Each row can be edited in place through
     * EditReviewCommentListener or removed.
     */
    fun bindReviewCommentLayout(f: IncidentReport2EntryFragment){
        f.requireView().findViewById<Button>(R.id.addReview)?.setOnClickListener {
            AddReviewCommentListener(f).onClick(it)
        }
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutReview)?.removeAllViews()
        f.Record?.postReviewComments?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_review, null)
            f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutReview)?.addView(view)
            bindReviewCommentItem(f,view,it)
        }
    }

    fun bindReviewCommentItem(f : IncidentReport2EntryFragment,v : View,it : SDMIncidentReport2.PostReviewComments){
        v.findViewById<TextView>(R.id.comments)?.text = CommonUtils.convertString(it.comment)
        v.findViewById<TextView>(R.id.updatedBy)?.text = CommonUtils.convertString(it.updatedBy)
        v.findViewById<TextView>(R.id.updatedDate)?.text = CommonUtils.convertServertoClientDateTimeStr(it.updatedDate)
        v.findViewById<FloatingActionButton>(R.id.edit)?.setOnClickListener { _ ->
            EditReviewCommentListener(f, it).onClick(v)
        }
        v.findViewById<FloatingActionButton>(R.id.remove)?.setOnClickListener { _ ->
            f.Record?.postReviewComments?.remove(it)
            bindReviewCommentLayout(f)
        }
    }

    /**
     * Returns the display name of the first user whose userID matches, or an empty string when the
     * list is null or has no match. The other lookup helpers below follow the same first-match,
     * empty-string rule.
     */
    fun getStaffFullName(staffs : SDMIncidentReport2.PersonInvolveStaffs?,staffProfileID:Int?) : String{
        staffs?.userList?.forEach {
            if(it.userID==staffProfileID){
                return CommonUtils.convertString(it.userDisplayName)
            }
        }
        return ""
    }

    fun getRoleName(list : ArrayList<SDMIncidentReport2.Role>?,roleID:Int?) : String{
        list?.forEach {
            if(it.roleID==roleID){
                return CommonUtils.convertString(it.roleName)
            }
        }
        return ""
    }

    /**
     * Joins prefix and runningNumber with no separator from the first mapping whose categoryCode
     * matches the type. For example, prefix "AB" and number 7 give "AB7". It returns an empty
     * string when nothing matches.
     */
    fun getIncidentRefNo(f: IncidentReport2EntryFragment,type:String?):String{
        f.WorkFlowMappingList?.forEach {
            if(CommonUtils.isStringSame(type,it.categoryCode)){
                return it.prefix + it.runningNumber
            }
        }
        return ""
    }

    fun getCategoryName(list : ArrayList<SDMIncidentReport2.Category>?,categoryID:Int?) : String{
        list?.forEach {
            if(categoryID==it.incidentCategoryID){
                return CommonUtils.convertString(it.incidentCategoryName)
            }
        }
        return ""
    }

    fun getTypeName(list : ArrayList<SDMIncidentReport2.Type>?,code:String?) : String{
        list?.forEach {
            if(code==it.incidentTypeCode){
                return CommonUtils.convertString(it.incidentTypeName)
            }
        }
        return ""
    }

    fun getAlertRoleName(list : ArrayList<SDMIncidentReport2.AlertRoles>?,id:Int?) : String{
        list?.forEach {
            if(id==it.alertRoleID){
                return CommonUtils.convertString(it.name)
            }
        }
        return ""
    }

    fun getContactMethodName(list : ArrayList<SDMIncidentReport2.AlertContacts>?,id:Int?) : String{
        list?.forEach {
            if(id==it.alertContactID){
                return CommonUtils.convertString(it.name)
            }
        }
        return ""
    }

    fun getInterventionPositionName(list : ArrayList<SDMIncidentReport2.InterventionPositions>?,id:Int?) : String{
        list?.forEach {
            if(id==it.interventionPositionID){
                return CommonUtils.convertString(it.name)
            }
        }
        return ""
    }

    /**
     * The dialog is shown before its image is set, so the image appears once one of the tagged
     * sources loads. Sources are tried in order: tag_id_5 as a local file path, tag_id_6 as a URL
     * loaded by LoadEncryptedImage on the image thread pool, then tag_id_7 as a Bitmap. FIT_XY
     * stretches the image to fill the view.
     */
    fun showSignImage(context: Context, inflater: LayoutInflater, v: View){
        val builder : androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(context)
        val dialogView = inflater.inflate(R.layout.common_sign_image, null)
        builder.setView(dialogView)
        builder.setCancelable(true)
        builder.show()
        val imageView = dialogView.findViewById<ImageView>(R.id.showImage)
        val info = dialogView.findViewById<TextView>(R.id.info)
        // The caption appears only when both the signer name and the Calendar tags are present. It
        // reads as the name, " at ", then the date and time in the user's format.
        if(v.getTag(R.string.tag_id_2)!=null&&v.getTag(R.string.tag_id_3)!=null){
            val signName = v.getTag(R.string.tag_id_2) as String
            val signDateTime = v.getTag(R.string.tag_id_3) as Calendar
            info.text = signName + " at " + CommonUtils.getFormattedDate(signDateTime, CommonFunctions.getUserDateTimeFormat())
            info.visibility = View.VISIBLE
        }
        // the signature image comes from a local file path, an encrypted url or a bitmap
        if(v.getTag(R.string.tag_id_5)!=null){
            try{
                val file = File(v.getTag(R.string.tag_id_5) as String)
                if(file.exists()){
                    imageView.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                }
            }
            catch (ex:Exception){
                // A bad path or a wrong tag type is only logged, and the dialog stays open without
                // an image.
                Log.d(TAG, ex.message, ex)
            }
        }
        else if(v.getTag(R.string.tag_id_6)!=null){
            try{
                val imgUrl = v.getTag(R.string.tag_id_6) as String
                val imageDownloader = LoadEncryptedImage(context, imgUrl, imageView)
                imageDownloader.isDocument = true
                imageDownloader.showDefaultProfile = false
                imageDownloader.isResizeImage = false
                imageDownloader.loadFromImageCache(false)
                imageDownloader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
            }
            catch (ex:Exception){
                Log.d(TAG, ex.message, ex)
            }
        }
        else if(v.getTag(R.string.tag_id_7)!=null){
            try{
                val bitmap : Bitmap? = v.getTag(R.string.tag_id_7) as Bitmap?
                if(bitmap!=null){
                    imageView.setImageBitmap(bitmap)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                }
            }
            catch (ex:Exception){
                Log.d(TAG, ex.message, ex)
            }
        }
    }

    /**
     * Builds a two-line message with the signer name on the first line and the formatted date and
     * time on the second. When the tags are missing or have the wrong types, an empty message
     * dialog is shown.
     */
    fun showLoginByInfo(context: Context?, v: View){
        var message = ""
        if(v.getTag(R.string.tag_id_2)!=null&&v.getTag(R.string.tag_id_3)!=null) {
            try {
                val signName = v.getTag(R.string.tag_id_2) as String
                val signDateTime = v.getTag(R.string.tag_id_3) as Calendar
                message = """
                    $signName
                    ${CommonUtils.getFormattedDate(signDateTime, CommonFunctions.getUserDateTimeFormat())}
                    """.trimIndent()
            }
            catch (ex:Exception){
                Log.d(TAG, ex.message, ex)
            }
        }
        CommonUIFunctions.showAlertDialog(context, "", message)
    }

    /**
     * Image files go straight to the image dialog by URL. Other files are shown from the cached
     * encrypted string when one exists. Otherwise they are downloaded first when a URL is present;
     * with neither, nothing happens.
     */
    fun showFileAttachment(fragment: IncidentReport2EntryFragment, fileTemplate : SDMDynamicFormBuilder.FormBuilderTemplate){
        val fileName = CommonUtils.getFileNameFromDownloadURL(fileTemplate.Answer.FileDownloadURL)
        if(CommonUtils.isImageFile(fileName)){
            CommonUtils.showImageDialog(fragment.lifecycleActivity, fileTemplate.Answer.FileDownloadURL, true)
        }
        else{
            // a file not yet cached is downloaded first
            if(Strings.isEmptyOrWhitespace(fileTemplate.Answer.EncryptedFileString)){
                if(!Strings.isEmptyOrWhitespace(fileTemplate.Answer.FileDownloadURL)){
                    // After the download, displayCachedFile reads Answer.EncryptedFileString from
                    // the same template at that moment.
                    CommonUtils.downloadFile(fragment.context, fileTemplate.Answer.FileDownloadURL, LoadEncryptedFile.Listener {
                        displayCachedFile(fragment, fileTemplate)
                    })
                }
            }
            else{
                displayCachedFile(fragment, fileTemplate)
            }
        }
    }

    /**
     * Decrypts the cached string and takes the file name from the download URL. Both are handed,
     * in that order, to the document save task on the AsyncTask thread pool. The save listener
     * does nothing.
     */
    fun displayCachedFile(fragment: IncidentReport2EntryFragment, fileTemplate : SDMDynamicFormBuilder.FormBuilderTemplate){
        val decryptText = CryptHelper.getCryptLibObj().decrypt(fileTemplate.Answer.EncryptedFileString)
        val fileName = CommonUtils.getFileNameFromDownloadURL(fileTemplate.Answer.FileDownloadURL)
        val downloader = EmployeeHandBookDocumentSaveHelper(TAG, EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
        }, true)
        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, decryptText, fileName)
    }

    /**
     * Shows the draft banner as "Drafted by <name> on <date>", with " - " in place of a blank
     * name. If building the text throws, the error is logged and the banner stays visible.
     */
    fun showDraftInfo(updatedBy : String?,updatedDate:String?,fragment: IncidentReport2EntryFragment){
        fragment.requireView().findViewById<RelativeLayout>(R.id.draftLayout).visibility = View.VISIBLE
        try{
            val userName = MobiApplication.getUserDisplayName(updatedBy)
            val dateStr = CommonUtils.convertServertoClientDateTimeStr(updatedDate)
            val user = if(Strings.isEmptyOrWhitespace(userName)) " - " else userName
            fragment.requireView().findViewById<TextView>(R.id.draftInfo).text = "Drafted by " + user + " on " + dateStr
        }
        catch (e:Exception){
            Log.d(TAG, e.message, e)
        }
    }

    /**
     * Returns a new image file created in the external cache directory.
     */
    fun createImagePath(fragment: IncidentReport2EntryFragment) : File{
        return AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
    }

    /**
     * When the permission is missing, the helper's callback calls this function again once it is
     * granted. StrictMode's VM policy is replaced with an empty one before the file URI is put in
     * EXTRA_OUTPUT. The camera starts only when some app can handle the intent. Any exception
     * shows the no-camera dialog.
     */
    fun launchCamera(fragment: IncidentReport2EntryFragment, requestCodeCamera: Int){
        try{
            val rtph = RunTimePermissionHelper()
            val bPermissionStatus = rtph.hasPermission(RunTimePermissionHelper.IRunTimePermissionHelper {
                launchCamera(fragment, requestCodeCamera)
            }, fragment.lifecycleActivity, Manifest.permission.CAMERA)
            if(bPermissionStatus){
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(fragment.requireContext(), createImagePath(fragment)))
                if(AppUtils.isIntentHandlerAvailable(intent)) {
                    fragment.startActivityForResult(intent, requestCodeCamera)
                }
            }
        }
        catch (ex:Exception){
            AppUtils.showInfoMessageDialog(
                fragment.lifecycleActivity!!.supportFragmentManager,
                "",
                "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile",
                "",
                "OK",
                false
            )
        }
    }

    /**
     * Uses the same permission-retry pattern as the camera, with read-storage permission, before
     * opening the image picker. Exceptions are only logged.
     */
    fun selectPhoto(fragment: IncidentReport2EntryFragment, requestCodeSelectPicture: Int){
        val rtph = RunTimePermissionHelper()
        val bPermissionStatus = rtph.hasPermission(RunTimePermissionHelper.IRunTimePermissionHelper {
            selectPhoto(fragment, requestCodeSelectPicture)
        }, fragment.lifecycleActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
        if(bPermissionStatus){
            val picture = Intent(Intent.ACTION_PICK)
            picture.type = "image/*"
            try {
                createImagePath(fragment)
                fragment.startActivityForResult(picture, requestCodeSelectPicture)
            } catch (ex: Exception) {
                Log.d(TAG, ex.message, ex)
            }
        }
    }

    /**
     * Without write-storage permission, it only requests it under requestCodeWritePermission, and
     * the caller has to open the dialog again after the result. With permission granted, the sign
     * dialog is shown with the fragment as its target under requestCodeSign.
     */
    fun showSignDialog(fragment: IncidentReport2EntryFragment, requestCodeWritePermission: Int, requestCodeSign: Int){
        if (ContextCompat.checkSelfPermission(fragment.context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(fragment.lifecycleActivity!!, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCodeWritePermission)
        }
        else{
            val signDialog = SignDialog.getInstance(true)
            signDialog.setTargetFragment(fragment, requestCodeSign)
            signDialog.show(fragment.parentFragmentManager, SignDialog.TAG)
        }
    }

    /**
     * Copies the field's full text into the template's answer after every change.
     */
    fun bindTextChangeListener(editText: EditText, it : SDMDynamicFormBuilder.FormBuilderTemplate){
        editText.addTextChangedListener(
                object : TextWatcher{
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        it.Answer.Answer = editText.text.toString()
                    }
                }
        )
    }

    /**
     * A report counts as saved only when its id is above 0. Otherwise a toast asks the user to
     * save first and the function returns false.
     */
    fun isValidRecord(f: IncidentReport2EntryFragment) : Boolean{
        if(f.Record?.incidentReportID!! <= 0){
            Toast.makeText(f.requireContext(), R.string.pls_save_incident_report_first,Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
}
