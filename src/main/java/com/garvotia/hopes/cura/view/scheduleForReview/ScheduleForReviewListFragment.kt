/*
 * Lists a resident's schedule-for-review history in a vertical RecyclerView and opens
 * ScheduleForReviewEntryFragment from it. The resident is read from the arguments in onCreate, and
 * onCreateView binds the views and the add button. Each onStart, and each refreshFragment call,
 * goes through loadData, which builds a new adapter over the history list. The add button opens a
 * blank entry form, while selecting a history row opens the form prefilled with that record. Both
 * routes add the form into R.id.content_frame with the entry fragment's TAG.
 */
package com.garvotia.hopes.cura.view.scheduleForReview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.adapters.ScheduleForReviewHistoryListAdapter

import java.util.ArrayList

class ScheduleForReviewListFragment : Fragment(), View.OnClickListener {
    var theResident: PatientProfile? = null
    var rv_initial_schedules_review_list: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var btn_close: Button? = null
    var btn_add: Button? = null
    var historyListAdapter: ScheduleForReviewHistoryListAdapter? = null
    var history = ArrayList<GetScheduleForReviewFormResult>()

    /**
     * onStart runs after onCreateView, so the RecyclerView field is already bound when loadData
     * sets its adapter; it rebuilds the adapter every time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // As in the entry fragment, the arguments bundle must exist, so the fragment should be
        // created through the companion newInstance.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val v = inflater.inflate(R.layout.fragment_schedule_for_review_list, container, false)
        initView(v)
        handlePermission()
        return v
    }

    private fun initView(v: View) {
        rv_initial_schedules_review_list = v.findViewById(R.id.rv_initial_schedules_review_list)
        progressBar = v.findViewById(R.id.progressBar)
        btn_close = v.findViewById(R.id.btn_close)
        btn_add = v.findViewById(R.id.btn_add)
        // The fragment itself is the click listener, and onClick tells the buttons apart by their
        // view id.
        btn_add!!.setOnClickListener(this)
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, which lets it skip some layout passes.
        rv_initial_schedules_review_list!!.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(rv_initial_schedules_review_list!!.context, RecyclerView.VERTICAL, false)
        rv_initial_schedules_review_list!!.layoutManager = mLayoutManager
    }

    fun refreshFragment() {
        loadData(true)
    }

    private fun loadData(isForceLoad: Boolean) {
        setHistoryAdapter()
    }

    /**
     * A fresh adapter and listener are created on each call over the same history list object. The
     * listener reads theResident at click time, not at creation time.
     */
    private fun setHistoryAdapter() {
        historyListAdapter = ScheduleForReviewHistoryListAdapter(requireContext(), history)
        rv_initial_schedules_review_list!!.adapter = historyListAdapter
        historyListAdapter!!.setListener(object : ScheduleForReviewHistoryListAdapter.Listener {
            override fun onSummaryForReviewHistoryItemSelected(
                history: GetScheduleForReviewFormResult,
                position: Int,
            ) {
                // The lambda parameter history shadows the field, so the selected row's record is
                // the one passed on to the form.
                val fragment =
                    ScheduleForReviewEntryFragment().newInstance(
                        theResident,
                        history,
                    )
                // activity!! throws if the fragment is no longer attached when the click arrives.
                AppUtils.addFragmentPanel(
                    activity!!.supportFragmentManager,
                    R.id.content_frame,
                    fragment,
                    true,
                    ScheduleForReviewEntryFragment.TAG,
                )
            }
        })
    }

    private fun handlePermission() {
    }

    private fun showEntryFragment() {
        val fragment = ScheduleForReviewEntryFragment().newInstance(theResident)
        AppUtils.addFragmentPanel(
            activity!!.supportFragmentManager,
            R.id.content_frame,
            fragment,
            true,
            ScheduleForReviewEntryFragment.TAG,
        )
    }

    /**
     * Clicks from views with any other id are ignored.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_add) {
            showEntryFragment()
        }
    }

    companion object {
        @JvmField
        var TAG: String = "ScheduleForReviewListFragment"

        /**
         * The resident is stored under THE_RESIDENT, the same key that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): ScheduleForReviewListFragment {
            val mFragment = ScheduleForReviewListFragment()
            val bundle = Bundle()
            bundle.putSerializable("THE_RESIDENT", theResident)
            mFragment.arguments = bundle
            return mFragment
        }
    }
}
