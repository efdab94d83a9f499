/*
 * Shows a resident's past OT initial assessment forms in a list and opens an entry fragment for a
 * new form, a draft or a chosen past record. Each onStart clears the remembered draft and calls
 * loadData, which empties the shared lists and sends one Retrofit request. The callback fills the
 * lists, separating draft records from completed ones, and keeps the ADL, orientation, attention
 * span and comprehension lookups. Every entry fragment opened here receives those lookups. The
 * fragment must be built through newInstance, because onCreate reads the resident from its
 * arguments with a non-null assertion.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.adapters.OTAssessmentFormHistoryListAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTInitialAssessmentFormListFragment : MobiFragment(), View.OnClickListener, OTAssessmentFormHistoryListAdapter.Listener {

    //region ---------- Declaration Variables -----------
    var theResident: PatientProfile? = null
    var rv_initial_assessment_history : RecyclerView? = null
    var progressBar: ProgressBar? = null
    var btn_close: Button? = null
    var btn_add: Button? = null
    var historyListAdapter: OTAssessmentFormHistoryListAdapter? = null

    /**
     * HistoryArrayList receives every record from the latest response, drafts included.
     * HistoryArrayList1 receives only the non-draft records and is the list handed to the adapter.
     */
    var HistoryArrayList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory> = ArrayList()
    var HistoryArrayList1: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory> = ArrayList()
    var getOTInitialAssessmentFormADLLists: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList> = ArrayList()
    var getOrientationLists: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()
    var getAttentionConcentrationSpanArrayList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options> = ArrayList()
    var getComprehensionArrayList: ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension = ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension()
    /**
     * Holds the last record flagged as a draft in the latest response. The add button uses it to
     * choose between resuming a draft and starting a new form.
     */
    var draft : ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null
    //endregion

    //region ---------- Overridden Methods -----------
    override fun onStart() {
        super.onStart()
        // Reset before each reload, so a draft that the server no longer reports is not reopened.
        // Until the asynchronous response arrives, draft stays null, so tapping add in that window
        // opens a blank form.
        this.draft = null
        loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was not created with arguments, as newInstance provides.
        arguments!!.apply {
            theResident = getSerializable(THE_RESIDENT) as PatientProfile?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_ot_initiall_assessment_form_list, container, false)
        initView(v)
        handlePermission()
        return v
    }
    //endregion

    //region ---------- Initialize View -----------
    private fun initView(v: View?) {
        rv_initial_assessment_history = v?.findViewById(R.id.rv_initial_assessment_history)
        progressBar = v?.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar)
        btn_close = v?.findViewById(R.id.btn_close)
        btn_add = v?.findViewById(R.id.btn_add)
        // These non-null assertions require the inflated layout to contain both button ids.
        btn_add!!.setOnClickListener(this)
        btn_close!!.setOnClickListener(this)

        rv_initial_assessment_history!!.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }
    //endregion


    //region ---------- Other Methods -----------
    companion object {
        @JvmField
        var TAG = "OTInitialAssessmentFormListFragment"
        private val THE_RESIDENT = "THE_RESIDENT"
        /**
         * Stores the resident under THE_RESIDENT, the same key onCreate reads back.
         */
        @JvmStatic fun newInstance(theResident: PatientProfile?) =
                OTInitialAssessmentFormListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(THE_RESIDENT, theResident)
                    }
                }
    }

    //region------------Call load data Method----
    private fun loadData(isForceLoad: Boolean) {

        // The lists are cleared in place rather than replaced. The current adapter is notified
        // straight away because it still refers to HistoryArrayList1.
        HistoryArrayList.clear()
        HistoryArrayList1.clear()
        historyListAdapter?.notifyDataSetChanged()
        getOTInitialAssessmentFormADLLists.clear()
        getOrientationLists.clear()
        getAttentionConcentrationSpanArrayList.clear()

        // Safe to dereference here only because onStart runs after onCreateView has assigned
        // progressBar.
        progressBar!!.visibility = View.VISIBLE

        var param1 = SharedPreferenceUtils.getTokenId(this.context)

        var param2 = "1"
        // Requires a resident to have been supplied through newInstance.
        val request = RequestGetOTInitialAssessmentFormHistoryList(param1, param2,  theResident!!.patientReferenceNo)


        val apiService = ApiClient.getClient(this.context).create(ApiInterface::class.java)
        val callRequest = apiService.getOTInitialAssessmentFormHistory(request)

        callRequest.enqueue(object :
            Callback<ResponseGetOTInitialAssessmentFormHistoryList> {
            override fun onResponse(call: Call<ResponseGetOTInitialAssessmentFormHistoryList>, response
            : Response<ResponseGetOTInitialAssessmentFormHistoryList>
            ) {
                // The spinner is hidden before the view check, so it is cleared even when the
                // fragment's view has already been destroyed and the rest of the callback is
                // skipped.
                progressBar!!.visibility = View.GONE
                if (view == null) return
                // An unsuccessful HTTP response, an empty body or a false status leaves every list
                // empty and keeps the existing adapter.
                if (response!!.isSuccessful && response!!.body() != null) {
                    if (response!!.body()!!.status.success) {

                        if (response!!.body()!!.result.getOTInitialAssessmentFormHistory != null &&
                            response!!.body()!!.result.getOTInitialAssessmentFormHistory.size > 0) {
                            HistoryArrayList.addAll(response!!.body()!!.result.getOTInitialAssessmentFormHistory)

                            // For example, records [A(draft), B, C(draft)] leave draft = C and
                            // HistoryArrayList1 = [B]. Only the last draft is kept.
                            for (i in 0 until  HistoryArrayList.size){

                                if(CommonFunctions.isTrue( HistoryArrayList.get(i).isDraft)){
                                    draft = HistoryArrayList.get(i)
                                } else {
                                    HistoryArrayList1.add( HistoryArrayList.get(i))
                                }
                            }


                            // A new adapter is built only when the history is non-empty. With no
                            // records, the previous adapter stays attached to the list that was
                            // cleared and notified at the start of loadData.
                            setHistoryAdapter()
                        }


                        // These lookups are filled after setHistoryAdapter runs. The item listener
                        // reads them only when a row is tapped, by which time they are populated.
                        if (response!!.body()!!.result.getOTInitialAssessmentFormADLList != null &&
                            response!!.body()!!.result.getOTInitialAssessmentFormADLList.size > 0) {
                            getOTInitialAssessmentFormADLLists.addAll(response!!.body()!!.result.getOTInitialAssessmentFormADLList)
                        }

                        if (response!!.body()!!.result.orientationList != null &&
                            response!!.body()!!.result.orientationList.size > 0) {
                          getOrientationLists.addAll(response!!.body()!!.result.orientationList)
                        }

                        if (response!!.body()!!.result.attentionConcentrationSpan != null &&
                            response!!.body()!!.result.attentionConcentrationSpan.size > 0) {
                            getAttentionConcentrationSpanArrayList.addAll(response!!.body()!!.result.attentionConcentrationSpan)
                        }


                        // When comprehension is absent, the previous object is kept. Before the
                        // first response that is an empty GetComprehension.
                        if (response!!.body()!!.result.comprehension != null) {
                            getComprehensionArrayList = response.body()!!.result.comprehension
                        }



                    }
                }
            }


            // On failure, all lists stay empty and draft stays null. No message is shown.
            override fun onFailure(call: Call<ResponseGetOTInitialAssessmentFormHistoryList>, t: Throwable) {
                progressBar!!.visibility = View.GONE
            }
        })
    }


    private fun setHistoryAdapter() {
        // Skips building the adapter if the fragment is no longer attached to a context.
        val ctx = context ?: return
        this.historyListAdapter = OTAssessmentFormHistoryListAdapter(ctx, HistoryArrayList1)
        rv_initial_assessment_history!!.adapter = historyListAdapter
        // This anonymous listener is the one the adapter receives. Its body matches the fragment's
        // own onAssessmentHistoryItemSelected override.
        historyListAdapter!!.setListener(object: OTAssessmentFormHistoryListAdapter.Listener{
            override fun onAssessmentHistoryItemSelected(history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory, position: Int) {
                // Opens the entry fragment with the current lookup lists and the tapped completed
                // record.
                val activity = OTInitialAssessmentFormEntryFragment().newInstance(theResident, getOTInitialAssessmentFormADLLists,
                    getOrientationLists, getAttentionConcentrationSpanArrayList, getComprehensionArrayList, history)
                // Requires the fragment to be attached to an activity when the row is tapped.
                AppUtils.addFragmentPanel(lifecycleActivity!!.supportFragmentManager,
                    R.id.content_frame, activity,true,OTInitialAssessmentFormEntryFragment.TAG)
            }
        })
    }
    //endregion

    //region --------- Handle Permission Methods --------
    private fun handlePermission() {


    }
    //endregion


    //region ------------Refresh fragment Method----------
    fun refreshFragment() {
       // Unlike onStart, this path does not reset draft. A draft found by an earlier load
       // therefore remains if the new response reports none.
       loadData(true)
    }
    //endregion

    //region ------------ OnClick Method --------------
    override fun onClick(view: View) {

        when (view.id) {
            R.id.btn_close -> {
                finishActivity()
            }

            R.id.btn_add -> {

                // A draft found by the last successful load takes priority over starting a new
                // form.
                if(this.draft != null){
                    showEntryDraftFragment()
                }
                else{
                    showEntryFragment()
                }
            }
        }
    }
    private fun showEntryFragment(){

        // Omits the history argument, so the entry fragment opens a blank form.
        val activity = OTInitialAssessmentFormEntryFragment().newInstance(theResident, getOTInitialAssessmentFormADLLists,
            getOrientationLists, getAttentionConcentrationSpanArrayList, getComprehensionArrayList)
        AppUtils.addFragmentPanel(lifecycleActivity!!.supportFragmentManager,
           R.id.content_frame, activity,true,OTInitialAssessmentFormEntryFragment.TAG)
    }
    private fun showEntryDraftFragment(){

        // Reached only from onClick after draft was checked to be non-null.
        val activity = OTInitialAssessmentFormEntryFragment().newInstance(theResident, getOTInitialAssessmentFormADLLists,
            getOrientationLists, getAttentionConcentrationSpanArrayList, getComprehensionArrayList, draft!!)
        AppUtils.addFragmentPanel(lifecycleActivity!!.supportFragmentManager,
            R.id.content_frame, activity,true,OTInitialAssessmentFormEntryFragment.TAG)
    }

    //endregion

    //region ----------- Interface Implemented Methods -----------
    override fun onAssessmentHistoryItemSelected(
        history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory,
        position: Int
    ) {

        // Same navigation as the listener registered in setHistoryAdapter: opens the entry
        // fragment for the selected history record.
        val activity = OTInitialAssessmentFormEntryFragment().newInstance(theResident, getOTInitialAssessmentFormADLLists,
            getOrientationLists, getAttentionConcentrationSpanArrayList, getComprehensionArrayList, history)
        AppUtils.addFragmentPanel(lifecycleActivity!!.supportFragmentManager,
            R.id.content_frame, activity,true,OTInitialAssessmentFormEntryFragment.TAG)

    }
}
