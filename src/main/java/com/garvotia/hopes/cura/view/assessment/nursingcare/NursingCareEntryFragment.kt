/*
 * Shows and fills a five-page nursing care assessment form for one resident. The resident comes
 * from the arguments bundle, and the branch user list comes from the app-wide cache in
 * MobiApplication. onStart fetches the branch users over SOAP when that cache is null or empty.
 * The parse step rebuilds the shared sorted user models and only then fetches the assessment.
 * Otherwise onStart fetches the assessment straight away over Retrofit. A successful reply is kept
 * in record and pushed into all five pages by NursingCareEntryHelper2, while the date handlers
 * hand work to listener objects that receive this fragment.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.google.android.material.button.MaterialButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.ArrayList
import java.util.Collections

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

import retrofit2.Call
import retrofit2.Callback

class NursingCareEntryFragment : MobiFragment() {

    var logedInUser: ResponseLoginUser? = null
    var theResident: PatientProfile? = null
    /**
     * Null until the first successful load; bindData replaces it on every reload, and
     * onClickDateChanged writes into it only when it is not null.
     */
    var record: RespondGetNursingCareAssessment.Result? = null
    var InstituedNCPList: ArrayList<RespondGetNursingCareAssessment.InstituedNCPList> = ArrayList()

    /**
     * Starts false and is only ever set to true, never reset, so it reflects the permission state
     * from the first handlePermission call onward.
     */
    var hasPermission: Boolean = false
    /**
     * Seeded from the MobiApplication cache in onCreate and replaced in onParse; a null or empty
     * list makes onStart and refreshFragment fetch users before the assessment.
     */
    var userList: ArrayList<User>? = null
    var userModelList: ArrayList<UserModel>? = null

    companion object {
        var isRefreshRequired: Boolean? = false
        var TAG: String? = "NursingCareEntryFragment"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?) = NursingCareEntryFragment().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        userList = MobiApplication.userList
        logedInUser = SharedPreferenceUtils.getUserDetails(lifecycleActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nursing_care_entry, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        handlePermission()
        initView(v)
    }

    fun handlePermission() {
        // Either add or edit rights on the nursing care assessment table is enough to enable
        // saving.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_NURSING_CARE_ASSESSMENT") ||
            PermissionHelper.ResidentMenuCanEdit("TABL_R_NURSING_CARE_ASSESSMENT")
        ) {
            hasPermission = true
        }
        // Both buttons are always made visible; only the save button's enabled state depends on
        // permission.
        view!!.findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.clear)?.visibility = View.VISIBLE

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            view!!.findViewById<Button>(R.id.saveForm),
            hasPermission,
            true
        )

    }

    override fun onStart() {
        super.onStart()
        // The check amounts to null or empty, and since onStart runs every time the fragment
        // starts, the form is reloaded on each return to it.
        if (userList == null || (userList != null && userList!!.size == 0)) {
            loadUsers()
        } else {
            loadData(false)
        }
    }

    fun loadData(bForceLoad: Boolean) {
        // Requests the assessment by the resident's patientReferenceNo. A reply whose status is
        // not success, or whose result is null, hides the progress indicator and binds nothing,
        // with no message.
        showProgressIndicator()

        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.GetNursingCareAssessment(
            RequestGetNursingCareAssessment(requireContext(), this.theResident?.patientReferenceNo)
        )!!.enqueue(object : Callback<RespondGetNursingCareAssessment?> {
            override fun onResponse(
                call: Call<RespondGetNursingCareAssessment?>,
                response: retrofit2.Response<RespondGetNursingCareAssessment?>
            ) {
                hideProgressIndicator()
                // The request can finish after the fragment's view is gone, and binding writes
                // into that view.
                if (view == null) return
                if (response.body() != null && response.body()!!.status?.success == true) {
                    if (response.body()?.result != null) {
                        record = response.body()?.result
                        this@NursingCareEntryFragment.bindData(response.body()?.result!!)
                    }
                }
            }

            override fun onFailure(
                call: Call<RespondGetNursingCareAssessment?>,
                t: Throwable
            ) {
                hideProgressIndicator()
                // requireContext would throw once the fragment is detached, so the toast is
                // skipped then.
                if (!this@NursingCareEntryFragment.isAdded) return
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * The reply goes through two steps: onResponse passes the SOAP object to a parser with this
     * same callback, and the parsed result comes back through onParse with the same token.
     */
    var userListCallBack: WebServiceInterface = object : WebServiceInterface {
        override fun onResponse(
            status: ResponseStatus?,
            resSoapObject: SoapObject?,
            resSoapPrimitive: SoapPrimitive?,
            resXML: String?,
            token: Int
        ) {
            if (!this@NursingCareEntryFragment.isAdded) return
            // Only the user list reply is handed to the user list parser.
            if (token == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST){
                ParserGetUserListRecord(resSoapObject, token, this).execute()
            }
        }

        override fun onError(token: Int, exception: MobiException?) {
            if (!this@NursingCareEntryFragment.isAdded) return
            Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT)
                .show()
        }

        override fun onParse(token: Int, obj: Response?) {
            if (!this@NursingCareEntryFragment.isAdded) return
            if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == token) {
                val resp = obj as ResponseGetUserListRecord

                // The shared cache is overwritten even with null; in that case the method returns
                // before loadData, so no assessment is fetched.
                userList = resp.listUsers
                MobiApplication.userList = userList
                if (MobiApplication.userList == null) return

                // Each parse builds a fresh model list in place of the old one. Each user's map
                // becomes one UserModel, with UserID read as an int and the other fields read as
                // strings, except Username, which is taken as is.
                MobiApplication.userModelList = ArrayList()
                for (user in MobiApplication.userList) {
                    val userModel = UserModel()
                    val mapUser = user.mapUser
                    val displayName = CommonFunctions.convertToString(mapUser["UserDisplayName"])
                    val id: Int = CommonFunctions.getIntValue(mapUser["UserID"])
                    val photo = CommonFunctions.convertToString(mapUser["ImageAccessURL"])
                    val IsInNextShift = CommonFunctions.convertToString(mapUser["IsInNextShift"])
                    val IsInGroup = CommonFunctions.convertToString(mapUser["IsInGroup"])
                    userModel.UserID = id
                    userModel.UserDisplayName = displayName
                    userModel.UserPhotoURL = photo
                    userModel.IsInNextShift = IsInNextShift
                    userModel.IsInGroup = IsInGroup
                    userModel.Username = mapUser["UserName"]
                    MobiApplication.userModelList.add(userModel)
                }
                // Users are sorted by display name before the assessment is requested, so the form
                // is bound only after the user models exist.
                Collections.sort(MobiApplication.userModelList, SortHelperKotlin.UserDisplayName())
                loadData(true)
            }


        }
    }

    fun loadUsers() {
        WSHLoadBranchUsers.getInstance()
            .loadAllUsersinBranch(lifecycleActivity, userListCallBack, true )
    }


    fun initView(v: View) {
        // Binds the tab buttons, then fires page1's click so the first page is the one shown on
        // opening.
        NursingCareEntryHelper2.bindPageButtons(requireContext(), this)
        view!!.findViewById<MaterialButton>(R.id.page1)?.callOnClick()
    }

    /**
     * Follows the same branch as onStart: it fetches users when the cache is empty and fetches the
     * assessment otherwise.
     */
    fun refreshFragment(){
        if (userList == null || (userList != null && userList!!.size == 0)) {
            loadUsers()
        } else {
            loadData(true)
        }
    }

    /**
     * All five pages are filled from the new record at once, whichever page is currently showing.
     */
    fun bindData(it: RespondGetNursingCareAssessment.Result) {
        this.record = it
        NursingCareEntryHelper2.bindPage1(this)
        NursingCareEntryHelper2.bindPage2(this)
        NursingCareEntryHelper2.bindPage3(this)
        NursingCareEntryHelper2.bindPage4(this)
        NursingCareEntryHelper2.bindPage5(this)

    }

    /** Shows page index (0 to 4) of the five page layouts, tints its tab and hides the others. */
    fun bindPage(index: Int) {
        // Any index outside 0 to 3 falls through to page 5, so both 7 and -1 show the fifth page;
        // the chosen listener receives the fragment's root view.
        when (index) {
            0 -> ShowPage1ClickListener(this, requireContext())
            1 -> ShowPage2ClickListener(this, requireContext())
            2 -> ShowPage3ClickListener(this, requireContext())
            3 -> ShowPage4ClickListener(this, requireContext())
            else -> ShowPage5ClickListener(this, requireContext())
        }.onClick(view)
    }

    fun onClickDateOfAssessment() {
        // The listener is run directly with a null View rather than from a click event; the date
        // handlers below do the same.
        AssessmentDateClickListener(this).onClick(null)
    }

    fun onClickDateReceived() {
        DateReceivedClickListener(this).onClick(null)
    }

    fun onClickDateChangedCatherType() {
        CatheterTypeDateClickListener(this).onClick(null)
    }

    /** A date picker on dateLastChanged; the chosen date goes into the record in server format. */
    fun onClickDateChanged() {
        // The picker is anchored to the dateLastChanged button and passes back a view carrying the
        // picked Calendar under the tag_calendar tag. That Calendar is converted from client to
        // server format before it is stored.
        com.garvotia.hopes.cura.utils.CommonUtils.showDatePicker(requireContext(), requireView().findViewById<Button>(R.id.dateLastChanged), View.OnClickListener { v ->
            record?.dateLastChanged = com.garvotia.hopes.cura.utils.CommonUtils.convertClienttoServer(v.getTag(R.string.tag_calendar) as java.util.Calendar)
        }, false)
    }
}
