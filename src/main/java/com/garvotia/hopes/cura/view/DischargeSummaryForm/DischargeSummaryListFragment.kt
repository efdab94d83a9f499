/*
 * Shows one resident's discharge summary history as a list and opens the discharge summary form
 * from it. The resident comes from the fragment arguments in onCreate, and the views are bound in
 * onCreateView. Each onStart sends a Retrofit request whose callback stores the form data in
 * result and the entries in historyList, then builds the list adapter. Tapping an entry or the add
 * button opens DischargeSummaryFormFragment with the resident and result, and an entry tap also
 * passes the chosen history entry.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetPTDischargeSummaryFormHistoryList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.DischargeSummaryForm.adapters.PTDischargeSummaryHistoryListAdapter
import com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormEntryFragment

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DischargeSummaryListFragment : MobiFragment(), View.OnClickListener {
    /**
     * Must be non-null by the time loadData runs, because it is dereferenced with !! there.
     */
    var theResident: PatientProfile? = null
    /**
     * Stays null until a successful response arrives, so tapping add before then passes a null
     * result to the form.
     */
    var result: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData? = null
    lateinit var rv_discharge_summary_history: RecyclerView
    lateinit var btn_close: Button
    lateinit var btn_add: Button
    var historyList: ArrayList<ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory>? = null
    var historyListAdapter: PTDischargeSummaryHistoryListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment needs arguments holding this key, as newInstance sets up; a fragment
        // created without arguments crashes here.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again whenever the fragment becomes visible, for example after the form
        // panel is removed, so the history is fetched again each time.
        loadData(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_discharge_summary_list, container, false)
        // onCreateView runs before onStart, so these lateinit views are bound before any response
        // callback reads them.
        initView(view);
        handlePermission()
        return view
    }

    private fun initView(v: View) {
        btn_close = v.findViewById(R.id.btn_close)
        btn_add = v.findViewById(R.id.btn_add)
        rv_discharge_summary_history = v.findViewById(R.id.rv_discharge_summary_history)

        btn_close.setOnClickListener(this)
        btn_add.setOnClickListener(this)


        rv_discharge_summary_history.setHasFixedSize(true);
        rv_discharge_summary_history.setLayoutManager(LinearLayoutManager(rv_discharge_summary_history.context, LinearLayoutManager.VERTICAL, false));

    }

    private fun loadData(isForceLoad: Boolean) {
        val tokenID = SharedPreferenceUtils.getTokenId(context)
        // Carries the stored token, the literal "1" and the resident's reference number.
        val requestMealManagement = RequestGetPTDischargeSummaryFormHistoryList(tokenID, "1", theResident!!.patientReferenceNo)
        val call = ApiClient.getClient(context).create(ApiInterface::class.java).getPTDischargeSummaryFormHistoryList(requestMealManagement)

        // Retrofit runs the request in the background and, on Android, calls back on the main
        // thread, so the callbacks can touch views directly.
        call.enqueue(object : Callback<ResponseGetPTDischargeSummaryHistoryList> {
            override fun onResponse(call: Call<ResponseGetPTDischargeSummaryHistoryList>, response: Response<ResponseGetPTDischargeSummaryHistoryList>) {

                // This callback runs after the request completes and returns early if the fragment's
                // view no longer exists by then.
                val progressBar = view?.findViewById<ProgressBar>(R.id.progressBar) ?: return
                progressBar.visibility = View.GONE
                // Data is stored only when the HTTP call succeeded, a body exists and its status
                // reports success; otherwise the current list stays as it was.
                if (response.isSuccessful && response.body() != null && response.body()!!.status.success && response.body()?.status?.success == true) {
                    result = response.body()!!.result.getPTDischargeSummaryFormData
                    historyList = response.body()!!.result.getPTDischargeSummaryFormHistory!!

                    // An empty list builds no adapter, so the RecyclerView keeps any adapter from
                    // an earlier load, or stays blank.
                    if (historyList != null && historyList!!.size > 0)
                        setHistoryAdapter()

                }
            }

            // A failed request only hides the spinner and leaves the current list untouched.
            override fun onFailure(call: Call<ResponseGetPTDischargeSummaryHistoryList>, t: Throwable) {
                val progressBar = view?.findViewById<ProgressBar>(R.id.progressBar) ?: return
                progressBar.visibility = View.GONE
            }
        })
    }

    private fun setHistoryAdapter() {
        // Each successful load replaces the adapter with a new one built over the latest
        // historyList.
        historyListAdapter = PTDischargeSummaryHistoryListAdapter(requireContext(), historyList!!)
        rv_discharge_summary_history!!.adapter = historyListAdapter
        historyListAdapter!!.setListener(object : PTDischargeSummaryHistoryListAdapter.Listener {

            override fun onDischargeHistoryItemSelected(history: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory, position: Int) {
                // Opens the form for an existing entry, while showEntryFragment opens it for a new
                // one without a history argument.
                var fragment = DischargeSummaryFormFragment.newInstance(theResident, result, history)
                AppUtils.addFragmentPanel(lifecycleActivity!!.supportFragmentManager, R.id.content_frame, fragment, true, DischargeSummaryFormFragment.TAG);

            }


        })
    }

    override fun onClick(view: View?) {
        // Only the two buttons register this listener, so any other id is ignored.
        val id = view!!.id
        when (id) {
            R.id.btn_close -> {
                finishActivity()
            }

            R.id.btn_add -> {
                showEntryFragment()
            }
        }
    }

    private fun showEntryFragment() {
        var fragment = DischargeSummaryFormFragment.newInstance(theResident, result)
        AppUtils.addFragmentPanel(lifecycleActivity!!.supportFragmentManager, R.id.content_frame, fragment, true, DischargeSummaryFormFragment.TAG);

    }


    private fun handlePermission() {
    }


    companion object {
        @JvmStatic
        fun newInstance(theResident: PatientProfile?) =
                DischargeSummaryListFragment().apply {
                    arguments = Bundle().apply {
                        // The cast needs PatientProfile to be Serializable; onCreate reads the
                        // value back under the same key.
                        putSerializable("THE_RESIDENT", theResident as Serializable?);
                    }
                }

        /**
         * Tag under which callers can register or look up this fragment.
         */
        @JvmField
        var TAG: String = "DischargeSummaryListFragment"

    }
}
