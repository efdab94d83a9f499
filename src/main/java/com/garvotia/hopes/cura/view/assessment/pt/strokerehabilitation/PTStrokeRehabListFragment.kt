/*
 * Shows a resident's stroke rehabilitation follow-up history. The resident arrives through the
 * argument bundle built by newInstance. Each onStart or refreshFragment call runs loadData, which
 * requests the follow-up form for the resident's reference number through Retrofit. On success
 * with a non-empty historyList, the result is stored, the RecyclerView is shown, the empty label
 * is hidden and bindData configures the list. An empty list swaps those visibilities, a failure
 * hides both, and the callbacks return early once the fragment's view is gone.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTStrokeRehabFollowUpForm
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PTStrokeRehabListFragment : MobiFragment() {

    /**
     * Holds the result of the last successful response. It is replaced on each success and kept
     * unchanged on failure or on a non-success status.
     */
    var result: ResponsePTStrokeRehabFollowUpForm.result? = null
    private var theResident: PatientProfile? = null //PARAM_THE_RESIDENT
    private var userList: ArrayList<User>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        if (args != null) {
            theResident = args.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
        }
        // Falls back to an empty list when the application holds none, so userList is non-null
        // after onCreate.
        userList = MobiApplication.userList
        if (userList == null)
            userList = ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pt_stroke_rehab_follow_up_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init reads views through requireView, so it must run after onCreateView has returned the
        // layout, which is why it is called here.
        init(view)
        handlePermission()
    }

    /**
     * Loading on every start fetches fresh data each time the screen returns. Nothing loads when
     * no resident was passed.
     */
    override fun onStart() {
        super.onStart()
        if (theResident != null) {
            loadData(theResident!!.patientReferenceNo, true)
        }
    }

    fun init(v: View) {

        // requireView returns the same layout as the v parameter at this point, so either
        // reference finds the button.
        val btnClose = requireView().findViewById<Button>(R.id.close)
        if (btnClose != null) {
            btnClose.setOnClickListener { requireActivity().onBackPressed() }
        }

    }

    fun handlePermission() {

    }

    /**
     * Called by the host activity's refresh menu item, and it triggers the same load as onStart.
     */
    fun refreshFragment() {
        showProgressIndicator()
        if (theResident != null) {
            loadData(theResident!!.patientReferenceNo, true)
        }
    }

    private fun loadData(patientReferenceNo: String, forceLoad: Boolean) {
        showProgressIndicator()
        // Each call builds a fresh ApiInterface and sends a new request. Retrofit on Android
        // delivers the callback on the main thread, so the views can be changed directly inside
        // it.
        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val callPTStrokeRehabFollowUpForm = apiService?.getPTStrokeRehabFollowUpForm(RequestPTStrokeRehabFollowUpForm(requireContext(), patientReferenceNo))

        // The !! throws before anything is enqueued if the service or the call came back null.
        callPTStrokeRehabFollowUpForm!!.enqueue(object : Callback<ResponsePTStrokeRehabFollowUpForm> {
            override fun onResponse(call: Call<ResponsePTStrokeRehabFollowUpForm>, response: Response<ResponsePTStrokeRehabFollowUpForm>) {
                // Handle success
                hideProgressIndicator()
                // The view may be destroyed while the request is pending. Returning here keeps
                // requireView from throwing, and the progress indicator has already been hidden.
                if (view == null) return
                // A body without a success status, or with a null result, leaves the list and
                // empty label as they were.
                if (response.body()?.status?.success == true) {
                    if (response.body()?.result != null) {
                        this@PTStrokeRehabListFragment.result = response.body()?.result

                        // For example, a historyList of three records shows the list and hides the
                        // empty label. Zero records or a null list show the label instead.
                        if (result?.historyList != null && result?.historyList!!.size > 0) {
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.VISIBLE)
                            }
                            val empty = requireView().findViewById<TextView>(R.id.empty)
                            if (empty != null) {
                                empty.setVisibility(View.GONE)
                            }

                            bindData(result?.historyList!!)
                        } else {
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.GONE)
                            }
                            val empty = requireView().findViewById<TextView>(R.id.empty)
                            if (empty != null) {
                                empty.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }

            // On a network or parsing failure, both the list and the empty label are hidden, so
            // neither old rows nor the no-data message remain.
            override fun onFailure(call: Call<ResponsePTStrokeRehabFollowUpForm>, t: Throwable) { //Handle failure
                hideProgressIndicator()
                if (view == null) return

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE)
                }
                val empty = requireView().findViewById<TextView>(R.id.empty)
                if (empty != null) {
                    empty.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * Gives the RecyclerView a fixed size and a vertical LinearLayoutManager, and does nothing if
     * the view is missing from the layout.
     */
    fun bindData(list: ArrayList<ResponsePTStrokeRehabFollowUpForm.Record>) {
        val listView = requireView().findViewById<RecyclerView>(R.id.recyclerViewPTREAssessment)
        if (listView != null) {
            listView!!.setHasFixedSize(true)

            val layoutManager = LinearLayoutManager(requireContext())
            listView!!.layoutManager = layoutManager
        }
    }

    fun showEntryFragment(record: ResponsePTReAssessmentForm.Record, isDraft: Boolean) {
    }

    companion object {
        /**
         * newInstance and onCreate share this key, so both must use it for the resident to arrive.
         */
        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"
        val TAG: String = PTStrokeRehabListFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): PTStrokeRehabListFragment {
            val fragment = PTStrokeRehabListFragment()
            val args = Bundle()
            args.putSerializable(PARAM_THE_RESIDENT, theResident)
            fragment.setArguments(args)
            return fragment
        }
    }
}
