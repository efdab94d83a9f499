/*
 * Shows a resident's reassessment history in a list and opens an entry panel for adding a record
 * or viewing one. The resident arrives as a serialized argument. Each onStart or refreshFragment
 * call sends a request with the resident's reference number. The response fills the draft and
 * option fields, then either binds the history to the RecyclerView or shows the empty view. The
 * Add button and list taps both go through showEntryFragment, which passes those cached fields to
 * the entry fragment, so they hold server data only after a successful load.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.ADLAssessmentOptions
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.Option
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm.Record
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTReAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.assessment.pt.reassessment.adapter.ListAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PTREAssessmentListFragment : MobiFragment(){
    companion object{
        val TAG: String = PTREAssessmentListFragment::class.java.simpleName
        const val PARAM_THE_RESIDENT="PARAM_THE_RESIDENT"

        @JvmStatic
        fun newInstance( theResident: PatientProfile?) = PTREAssessmentListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(PARAM_THE_RESIDENT, theResident)
            }
        }
    }
    private var theResident:  PatientProfile?=null
    private var userList: ArrayList<User>?=null

    /**
     * These option lists and Draft stay null until the first successful response; they are handed
     * as-is to the entry fragment.
     */
    var FunctionalOptions: ArrayList<ADLAssessmentOptions>? = null
    var MobilityStatusOptions: ArrayList<Option>? = null
    var SittingBalanceOptions: ArrayList<Option>? = null
    var StandingBalanceOptions: ArrayList<Option>? = null
    var ADLAssessmentOptions: ArrayList<ADLAssessmentOptions>? = null
    var Draft: Record? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without an arguments bundle, so
        // instances must come from newInstance.
        requireArguments().let {
            theResident = it.getSerializable(PARAM_THE_RESIDENT)  as PatientProfile?
        }
        // Falls back to an empty list when the application-level list is null, so the field is
        // non-null after onCreate.
        userList = MobiApplication.userList?:ArrayList()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pt_reassessment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        handlePermission()
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, so the history is fetched again each time the fragment returns to
        // the started state, not only on first display.
        theResident?.let {
            loadData(it.patientReferenceNo, true)
        }
    }
    fun init(v: View){
        // The views are looked up through requireView, which works here because init is called
        // from onViewCreated.
        val buttonClose=requireView().findViewById<Button>(R.id.close)
        buttonClose?.let {
            buttonClose.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    requireActivity().onBackPressed()
                }
            })
        }
        val buttonAdd=requireView().findViewById<Button>(R.id.add)
        buttonAdd?.let {
            buttonAdd.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the saved draft for editing when one exists
                    showEntryFragment(Draft,Draft!=null)
                }
            })
        }
    }

    fun refreshFragment(){
        showProgressIndicator()
        theResident?.let {
            loadData(it.patientReferenceNo, true)
        }
    }
    private fun loadData(patientReferenceNo: String, forceLoad: Boolean) {
        showProgressIndicator()
        // A client and service proxy are created for every load rather than kept in a field.
        val apiInterface: ApiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<ResponsePTReAssessmentForm>? = apiInterface?.getPTReAssessmentForm(RequestPTReAssessmentForm(requireContext(), patientReferenceNo))

        // Retrofit runs the call in the background and, on Android, delivers these callbacks on
        // the main thread, so they can touch views directly.
        call!!.enqueue(object : Callback<ResponsePTReAssessmentForm> {
            override fun onResponse(call: Call<ResponsePTReAssessmentForm>, response: Response<ResponsePTReAssessmentForm>) {
                hideProgressIndicator()
                // The fragment's view may have been destroyed while the request was in flight;
                // requireView would throw in that case.
                if (view == null) return
                // When the body is missing or status is not successful, nothing is updated, so the
                // previous list and cached options stay on screen.
                if (response.body() != null && response.body()!!.status != null && response.body()!!.status.success) {
                    if (response.body() != null && response.body()!!.result != null) {
                        Draft = response.body()!!.result.draft
                        FunctionalOptions = response.body()!!.result.functionalOptions
                        MobilityStatusOptions = response.body()!!.result.mobilityStatusOptions
                        SittingBalanceOptions = response.body()!!.result.sittingBalanceOptions
                        StandingBalanceOptions = response.body()!!.result.standingBalanceOptions
                        ADLAssessmentOptions = response.body()!!.result.ADLAssessmentOptions
                        // For example, a history of three records shows the list and hides the
                        // empty text; a null or empty history does the reverse.
                        if (response.body()!!.result.historyList != null && response.body()!!.result.historyList.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE
                            bindData(response.body()!!.result.historyList)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponsePTReAssessmentForm>, t: Throwable) {
                hideProgressIndicator()
                if (view == null) return
                // On a network failure both the list and the empty message are hidden, leaving
                // neither visible.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE
            }
        })
    }

    fun bindData(list: ArrayList<Record>){
        requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)?.let {
            // Each bind installs a new layout manager and adapter, replacing whatever a previous
            // load showed.
            it.setHasFixedSize(true)
            it.layoutManager= LinearLayoutManager(requireContext())
            var listAdapter= ListAdapter(list)
            it.adapter=listAdapter

            ItemClickSupport.addTo(it).setOnItemClickListener(object :
                ItemClickSupport.OnItemClickListener {
                // The tapped position indexes the adapter's list, and the record is always opened
                // with isDraft false, even if it is the draft.
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    showEntryFragment(listAdapter.list!![position],false)
                }
            })
        }
    }

    fun handlePermission(){


    }

    /**
     * isDraft is true only when Add found a server draft; Add with no draft passes a null record
     * and false.
     */
    fun showEntryFragment(record: Record?,isDraft:Boolean){
        AppUtils.addFragmentPanel(requireActivity().supportFragmentManager, R.id.content_frame,
            PTREAssessmentEntryFragment.newInstance(theResident,record,isDraft, FunctionalOptions, MobilityStatusOptions, SittingBalanceOptions, StandingBalanceOptions, ADLAssessmentOptions), true, PTREAssessmentEntryFragment.TAG)
    }
}
