/*
 * Shows incident reports, either for the resident passed in or, when none is passed, under the
 * general menu, loaded from a web service for a rolling three-month window. onStart starts one of
 * two paths: if no branch users are cached it fetches them first through userListCallBack, which
 * fills the application-wide user lists and then calls loadData(true); otherwise it calls
 * loadData(false) directly. The list response fills both the rows and a set of lookup lists that
 * are kept as fields and handed unchanged to IncidentReport2EntryFragment when adding a record or
 * opening one. Tapping a row requests its detail, which opens the entry panel, and confidential
 * rows open only for authorised users. showProgress and hideProgress switch between the progress,
 * empty and list views.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

import kotlin.jvm.JvmStatic

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

class IncidentReport2ListFragment : MobiFragment(), JSONWebServiceInterface, View.OnClickListener {
    /**
     * Read from the THE_RESIDENT argument. Null selects the general-menu permission keys, and the
     * same value is passed to every load call and to the entry fragment.
     */
    var theResident: PatientProfile?= null
    var logedInUser: ResponseLoginUser? = null
    /**
     * Set only by a successful list response. Row click positions index straight into this list,
     * so it must be the same list the adapter shows, in the same order.
     */
    var IncidentReportRecordList: ArrayList<SDMIncidentReport2.IncidentReportRecord>?= null
    /**
     * This field and the lookup fields after it stay null until the first list response fills
     * them. Pressing add before then passes nulls to the entry fragment.
     */
    var IncidentCategory: ArrayList<SDMIncidentReport2.Category>?= null
    var IncidentType: ArrayList<SDMIncidentReport2.Type>?= null
    var IncidentLocation1: ArrayList<SDMIncidentReport2.Location>?= null
    var IncidentLocation2: ArrayList<SDMIncidentReport2.Location>?= null
    var WorkFlowMappingList: ArrayList<SDMIncidentReport2.WorkFlowMapping>?= null
    var PersonInvolveStaffs: SDMIncidentReport2.PersonInvolveStaffs?= null
    var PersonInvolveResidents: SDMIncidentReport2.PersonInvolveResidents?= null
    var PersonInvolveOthers: SDMIncidentReport2.PersonInvolveOthers?= null
    var TypeOfIntervention: ArrayList<String>?= null
    var InterventionPositions: ArrayList<SDMIncidentReport2.InterventionPositions>?= null
    var PRNMedications: ArrayList<SDMIncidentReport2.PRNMedications>?= null
    var UOMs: ArrayList<SDMIncidentReport2.UOMs>?= null
    var DosageTypes: ArrayList<SDMIncidentReport2.DosageTypes>?= null
    var AlertRoles: ArrayList<SDMIncidentReport2.AlertRoles>?= null
    var AlertContacts: ArrayList<SDMIncidentReport2.AlertContacts>?= null
    var ReviewingManagers: ArrayList<SDMIncidentReport2.ReviewingManagers>?= null
    /**
     * Read only by isAuthorized. It is replaced on each list load that has a result.
     */
    var AutorizedUsersForConfidential: ArrayList<SDMIncidentReport2.AutorizedUsersForConfidential>?= null
    /**
     * handlePermission only ever sets this to true and nothing sets it back to false.
     */
    var hasPermission = false
    /**
     * Taken from MobiApplication.userList in onCreate. When it is null or empty, onStart and
     * refreshFragment load users before loading reports.
     */
    var userList: ArrayList<User>?= null
    var userModelList: ArrayList<UserModel>?= null


    /**
     * Receives the branch user load. Each method returns early once the fragment is detached,
     * because requireView and context would fail there.
     */
    var userListCallBack: WebServiceInterface = object : WebServiceInterface {
        override fun onResponse(responseStatus: ResponseStatus, resSoapObject: SoapObject, resSoapPrimitive: SoapPrimitive, resXML: String, token: Int) {
            if (!isAdded) {
                return
            }
            if (token == 106) {
                // The callback object itself is passed to the parser, so the parsed result comes
                // back through onParse below.
                ParserGetUserListRecord(resSoapObject, token, this).execute()
            }
        }

        override fun onParse(token: Int, response: Response) {
            if (!isAdded) {
                return
            }
            if (106 == token) {
                val userListRecord = response as ResponseGetUserListRecord
                userList = userListRecord.listUsers
                // The list is also stored application-wide, so a later instance picks it up in
                // onCreate and skips the user load.
                MobiApplication.userList = userList
                // With no users, nothing more happens: no UserModel list is built and no report
                // load is started.
                if (MobiApplication.userList == null) {
                    return
                }
                // A fresh list is built on every parse, so repeated user loads replace the entries
                // rather than adding duplicates.
                MobiApplication.userModelList = arrayListOf()
                for (u in MobiApplication.userList) {
                    val mapUser = u.mapUser
                    val UserDisplayName = CommonFunctions.convertToString(mapUser["UserDisplayName"])
                    // Only UserID is converted to an int. The other fields are converted to
                    // strings, and UserName is copied from the map as it is.
                    val UserID = CommonFunctions.getIntValue(mapUser["UserID"])
                    val ImageAccessURL = CommonFunctions.convertToString(mapUser["ImageAccessURL"])
                    val IsInNextShift = CommonFunctions.convertToString(mapUser["IsInNextShift"])
                    val IsInGroup = CommonFunctions.convertToString(mapUser["IsInGroup"])

                    val userModel = UserModel()
                    userModel.UserID = UserID
                    userModel.UserDisplayName = UserDisplayName
                    userModel.UserPhotoURL = ImageAccessURL
                    userModel.IsInNextShift = IsInNextShift
                    userModel.IsInGroup = IsInGroup
                    userModel.Username = mapUser["UserName"]
                    MobiApplication.userModelList.add(userModel)
                }
                Collections.sort(MobiApplication.userModelList, SortHelperKotlin.UserDisplayName())
                // On this path the report list is requested only after the users are stored, and
                // always with bForceLoad true.
                loadData(true)
            }

        }

        override fun onError(token: Int, exception: MobiException) {
            if (!isAdded) {
                return
            }
            // A failed user load shows the empty view and a toast. No report load follows.
            val view = requireView().findViewById<TextView>(R.id.empty)
            if (view != null)
                view.visibility = View.VISIBLE
            Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments. newInstance always sets them.
        val arguments = arguments!!
        theResident = arguments.getSerializable("THE_RESIDENT") as PatientProfile?
        userList = MobiApplication.userList
        // This user's userId and userBranchID are what isAuthorized compares against.
        logedInUser = SharedPreferenceUtils.getUserDetails(lifecycleActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incident_report2_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView wires the add button before handlePermission changes its enabled state. Both
        // need the inflated view that requireView returns at this point.
        initView(view)
        handlePermission()
    }

    fun handlePermission() {
        if (theResident == null) {
            // Either the add right or the edit right enables adding. The permission keys differ
            // between the general menu and the resident menu.
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_INCIDENTREPORT_2") || PermissionHelper.GeneralMenuCanEdit("TABL_G_INCIDENTREPORT_2"))
                hasPermission = true
        } else {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT_2") || PermissionHelper.ResidentMenuCanEdit("TABL_R_INCIDENTREPORT_2"))
                hasPermission = true
        }
        // The button's look follows hasPermission, but onClick checks hasPermission again, so a
        // click still cannot open the entry panel without permission.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView()!!.findViewById<View>(R.id.add) as Button?, hasPermission, true)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start. With users cached the reports load with bForceLoad false,
        // while the user-load path, refreshFragment and refreshRequired all pass true.
        if (userList == null || userList!!.size == 0) {
            loadUsers()
        } else {
            loadData(false)
        }
    }

    // Loads records from the first day of the month three months back up to tomorrow.
    fun loadData(bForceLoad: Boolean) {
        showProgress()
        val cal = Calendar.getInstance()
        val calTo = Calendar.getInstance()
        if (cal != null) {
            // Worked example: run on the 20th of month M, cal ends on the 1st of month M−3 and
            // calTo on the 21st of month M. On a month's last day, calTo rolls over into the next
            // month.
            cal.add(Calendar.MONTH, -3)
            cal.set(Calendar.DAY_OF_MONTH, 1)
        }
        if (calTo != null) {
            calTo.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Both ends go through CommonUtils.convertClienttoServer. The reply is handled in
        // onJSONResponse, where token 626 runs the list parser.
        WSHLoadIncidentReport2().loadIncidentReport2List(requireContext(), this, bForceLoad, theResident,
                CommonUtils.convertClienttoServer(cal), CommonUtils.convertClienttoServer(calTo))
    }

    fun loadUsers() {
        val wsCaller = WSHLoadBranchUsers.getInstance()
        // Results reach userListCallBack, not the JSON callbacks of this fragment.
        wsCaller.loadAllUsersinBranch(lifecycleActivity, userListCallBack, true)
    }

    fun initView(v: View) {
        // The info button shows a dialog about the three-month loading window.
        v.findViewById<View>(R.id.info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = AlertDialog.Builder(lifecycleActivity!!).create()
                dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month))
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialog, which -> dialog.dismiss() }
                dialog.show()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager

        // The divider follows the layout manager's orientation, which is vertical by default for
        // LinearLayoutManager.
        var dividerItemDecoration = DividerItemDecoration(requireContext(), mLayoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        ItemClickSupport.addTo(requireView().findViewById(R.id.recyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // Rows exist only after a list load, and the adapter holds this same sorted list,
                // so position maps to the tapped record.
                val isConfidential: Boolean = CommonFunctions.isTrue(IncidentReportRecordList!![position].isConfidential)
                if (isConfidential)
                    // A confidential record loads only for an authorised user. Anyone else gets an
                    // alert and no request is sent.
                    if (isAuthorized()) {
                        showProgress()
                        // The detail reply comes back to onJSONResponse and is parsed under token
                        // 628.
                        WSHLoadIncidentReport2().loadIncidentReport2Detail(requireContext(), this@IncidentReport2ListFragment, true, theResident,
                                IncidentReportRecordList!![position].incidentReportID)
                    } else {
                        CommonUIFunctions.showAlertIncidentReportConfidential(context)
                    }
                else {
                    showProgress()
                    WSHLoadIncidentReport2().loadIncidentReport2Detail(requireContext(), this@IncidentReport2ListFragment, true, theResident,
                            IncidentReportRecordList!![position].incidentReportID)
                }
            }
        })
        requireView().findViewById<View>(R.id.add).setOnClickListener(this)
        requireView().findViewById<View>(R.id.close).setOnClickListener(this)

        // Before any load this leaves an empty list visible. loadData switches to the progress
        // view.
        hideProgress()

    }

    /**
     * A match needs one entry whose staffID equals the user's userId and whose branchID equals
     * userBranchID, both after CommonUtils.convertInteger. For example, user 12 in branch 3
     * matches an entry with staff 12 and branch 3, but not one with staff 12 and branch 4. Entries
     * with null IDs are skipped, and a null list or no match returns false.
     */
    fun isAuthorized(): Boolean {
        if (AutorizedUsersForConfidential != null)
            for (item in AutorizedUsersForConfidential!!) {
                if (item.staffID != null && item.staffID == CommonUtils.convertInteger(logedInUser?.userId)) {
                    if (item.branchID != null && item.branchID == CommonUtils.convertInteger(logedInUser?.userBranchID)) {
                        return true
                    }
                }
            }
        return false
    }

    /**
     * Shows the progress view and hides the empty view and the list, null-checking each view
     * first.
     */
    fun showProgress() {
        var view: View? = requireView().findViewById<View>(R.id.progress)
        if (view != null)
            view!!.visibility = View.VISIBLE
        view = requireView().findViewById<View>(R.id.empty)
        if (view != null)
            view!!.visibility = View.GONE
        view = requireView().findViewById<View>(R.id.recyclerView)
        if (view != null)
            view!!.visibility = View.GONE
    }

    /**
     * Hides progress and the empty view and shows the list. Callers that need the empty view make
     * it visible after calling this.
     */
    fun hideProgress() {
        var v: View? = requireView().findViewById<View>(R.id.progress)
        if (v != null)
            v.setVisibility(View.GONE)
        v = requireView().findViewById<View>(R.id.empty)
        if (v != null)
            v.setVisibility(View.GONE)
        v = requireView().findViewById<View>(R.id.recyclerView)
        if (v != null)
            v.setVisibility(View.VISIBLE)

    }

    /**
     * Branches like onStart, but when users are present it always passes bForceLoad true.
     */
    fun refreshFragment() {
        if (userList == null || userList!!.size == 0) {
            loadUsers()
        } else {
            loadData(true)
        }
    }

    override fun onResume() {
        super.onResume()

        if (!isRemoving()) {
            val supportActionBar = appActionBar
            // The subtitle is set on each resume while the fragment is not being removed.
            supportActionBar?.setSubtitle("List Screen")
            // refreshRequired lives in the companion object, so it is shared by every instance.
            // Clearing it after one forced reload means each setting triggers a single reload.
            if (refreshRequired == true) {
                loadData(true)
                refreshRequired = false
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Without permission an alert is shown instead of opening the entry panel.
            R.id.add -> if (!hasPermission) {
                CommonUIFunctions.showAlertAddPermissionDenied(context)
            } else {
                showEntryFragment()
            }
            // Close hands off to the activity's back handling.
            R.id.close -> lifecycleActivity!!.onBackPressed()
        }
    }

    /**
     * Adds a new record: an empty IncidentReportRecordDetail goes to the entry panel with the
     * current users and lookups.
     */
    fun showEntryFragment() {
        AppUtils.addFragmentPanel2(lifecycleActivity!!.supportFragmentManager, R.id.content_list_fragment, IncidentReport2EntryFragment.newInstance(theResident, userList,
                SDMIncidentReport2.IncidentReportRecordDetail(),
                IncidentCategory, IncidentType, IncidentLocation1, IncidentLocation2, WorkFlowMappingList, PersonInvolveStaffs, PersonInvolveResidents, PersonInvolveOthers,
                TypeOfIntervention, InterventionPositions, PRNMedications, UOMs, DosageTypes, AlertRoles, AlertContacts, ReviewingManagers), true, IncidentReport2EntryFragment.TAG)

    }

    /**
     * Opens an existing record using the detail from the token 628 reply, with the same lookups as
     * a new record.
     */
    fun showEntryFragment(mapIncidentReportRecordDetail: SDMIncidentReport2.IncidentReportRecordDetail) {
        AppUtils.addFragmentPanel2(lifecycleActivity!!.supportFragmentManager, R.id.content_list_fragment, IncidentReport2EntryFragment.newInstance(theResident, userList,
                mapIncidentReportRecordDetail,
                IncidentCategory, IncidentType, IncidentLocation1, IncidentLocation2, WorkFlowMappingList, PersonInvolveStaffs, PersonInvolveResidents, PersonInvolveOthers,
                TypeOfIntervention, InterventionPositions, PRNMedications, UOMs, DosageTypes, AlertRoles, AlertContacts, ReviewingManagers), true, IncidentReport2EntryFragment.TAG)

    }




    /**
     * Left empty because parsing happens inline with Gson in onJSONResponse.
     */
    override fun onJSONParse(token: Int, response: Response) {

    }

    override fun onJSONResponse(responseStatus: com.garvotia.hopes.cura.model.json.response.ResponseStatus, response: String, token: Int) {
        if (!isAdded) {
            return
        }
        if (responseStatus.isSuccess) {
            if (token == 626) {
                hideProgress()
                hideProgressIndicator()
                // If the parse returns null or its result is null, every field keeps its value
                // from the previous load.
                val dynamicTaskset = Gson().fromJson(response, SDMIncidentReport2.SDMIncidentReport2ListGet.ParserGetTemplate::class.java)
                if (dynamicTaskset != null) {
                    val listTaskSet = dynamicTaskset.result
                    if (listTaskSet != null) {
                        IncidentReportRecordList = listTaskSet.incidentReportRecordList
                        IncidentCategory = listTaskSet.incidentCategory
                        IncidentType = listTaskSet.incidentType
                        IncidentLocation1 = listTaskSet.incidentLocation1
                        IncidentLocation2 = listTaskSet.incidentLocation2
                        WorkFlowMappingList = listTaskSet.workFlowMappingList
                        PersonInvolveStaffs = listTaskSet.personInvolveStaffs
                        PersonInvolveResidents = listTaskSet.personInvolveResidents
                        PersonInvolveOthers = listTaskSet.personInvolveOthers
                        TypeOfIntervention = listTaskSet.typeOfIntervention
                        InterventionPositions = listTaskSet.interventionPositions
                        PRNMedications = listTaskSet.prnMedications
                        UOMs = listTaskSet.uoMs
                        DosageTypes = listTaskSet.dosageTypes
                        AlertRoles = listTaskSet.alertRoles
                        AlertContacts = listTaskSet.alertContacts
                        ReviewingManagers = listTaskSet.reviewingManagers
                        AutorizedUsersForConfidential = listTaskSet.autorizedUsersForConfidential
                    }
                }

                // The sort is done in place before the adapter is built, which keeps click
                // positions aligned with the rows shown.
                if (IncidentReportRecordList != null && IncidentReportRecordList!!.size > 0) {
                    Collections.sort(IncidentReportRecordList, SortHelper.IncidentReport2DateOrder())
                    // The adapter gets the category, type and first location lookups along with
                    // the records.
                    val listAdapter = ListAdapter(IncidentCategory, IncidentType, IncidentLocation1, IncidentReportRecordList)

                    requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(listAdapter)
                } else {
                    // This is reached after hideProgress, so the empty view is shown on top of the
                    // now visible list.
                    val view = requireView().findViewById<TextView>(R.id.empty)
                    if (view != null)
                        view!!.visibility = View.VISIBLE
                }
            } else if (token == 628) {
                // The detail path hides the views' progress only. hideProgressIndicator is not
                // called here.
                hideProgress()
                val dynamicTaskset = Gson().fromJson(response, SDMIncidentReport2.SDMIncidentReport2DetailGet.ParserGetTemplate::class.java)
                if (dynamicTaskset != null) {
                    val record = dynamicTaskset.result
                    if (record != null) {
                        // Detail opens in the entry panel.
                        showEntryFragment(record)
                    }
                }
            }
        } else {
            // On a list failure the adapter is removed so rows from an earlier load are not shown
            // or clickable, and the empty view plus a toast report the failure.
            hideProgress()
            // A failed detail request leaves the current list untouched and only shows the toast.
            if (token != 628) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(null)
                var view = requireView().findViewById<TextView>(R.id.empty)
                if (view != null)
                    view!!.visibility = View.VISIBLE
            }

            Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onJSONError(responseStatus: com.garvotia.hopes.cura.model.json.response.ResponseStatus, token: Int, exception: MobiException) {
        if (!isAdded) {
            return
        }
        hideProgress()
        // Unlike a failed response, this clears the adapter for every token, including detail
        // requests.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(null)
        var view = requireView().findViewById<TextView>(R.id.empty)
        if (view != null)
            view!!.visibility = View.VISIBLE

        Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Nullable, and compared with == true in onResume, so null acts like false.
         */
        var refreshRequired: Boolean? = false
        var TAG: String? = "IncidentReport2ListFragment"

        /**
         * Wraps the resident, which may be null, in the THE_RESIDENT argument that onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(residentProfile: PatientProfile?): IncidentReport2ListFragment {
            val bundle = Bundle();
            bundle.putSerializable("THE_RESIDENT", residentProfile);
            val fragment = IncidentReport2ListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
