/*
 * Shows the schedule-for-review entry form for one resident, either blank or prefilled from an
 * earlier history record. The arguments bundle carries the resident under THE_RESIDENT and,
 * optionally, the history record under EXTRA_ARGUMENT1. onCreate reads both keys, onCreateView
 * inflates the layout and wires the buttons, and onViewCreated copies the history fields into the
 * spinners and text boxes. Pressing save reads the form back into a
 * RequestSaveScheduleForReviewForm and serializes it with Gson. The two newInstance builders are
 * instance methods, so callers construct a throwaway fragment just to call them.
 */
package com.garvotia.hopes.cura.view.scheduleForReview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveScheduleForReviewForm
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable

class ScheduleForReviewEntryFragment : Fragment() {
    var theResident: PatientProfile? = null
    var history: GetScheduleForReviewFormResult? = null
    lateinit var btn_close: Button
    lateinit var bnt_save: Button
    lateinit var et_date_of_assessment: EditText
    var inflater: LayoutInflater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! requires the fragment to be built through newInstance; without a bundle this
        // throws. A missing EXTRA_ARGUMENT1 key yields null, which marks a new, blank entry.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        history = arguments!!.getSerializable("EXTRA_ARGUMENT1") as GetScheduleForReviewFormResult?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.inflater = inflater
        val v: View =
            inflater.inflate(
                R.layout.fragment_schedule_for_review_entry,
                container,
                false,
            )
        // Both buttons must be bound before initView, which sets their listeners; touching a
        // lateinit property before assignment throws UninitializedPropertyAccessException.
        btn_close = v.findViewById(R.id.btn_close)
        bnt_save = v.findViewById(R.id.bnt_save)
        initView(v)
        handlePermission()

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefilling waits for onViewCreated because bindHistoryDetails uses requireView(), which
        // only returns a view once onCreateView has returned one.
        if (history != null) {
            bindHistoryDetails()
        }
    }

    /**
     * Every history field is unwrapped with !!, so any null field throws. reviewMonth and outcome
     * are used directly as zero-based spinner positions: for example, reviewMonth 0 selects the
     * first month entry and outcome 2 selects the third outcome entry.
     */
    private fun bindHistoryDetails() {
        val reviewMonthSpinner = requireView().findViewById<Spinner>(R.id.sp_review_mnt)
        reviewMonthSpinner.setSelection(history!!.reviewMonth!!)

        val physiotherapyComment = requireView().findViewById<EditText>(R.id.et_physiotherapy_comment)
        physiotherapyComment.setText(
            CommonFunctions.convertToString(
                history!!.physiotherapyComment!!,
            ),
        )

        val occupationalTherapyComment = requireView().findViewById<EditText>(R.id.et_occupational_therapy_comment)
        occupationalTherapyComment.setText(
            CommonFunctions.convertToString(
                history!!.occupationalTherapyComment!!,
            ),
        )

        val doctorComment = requireView().findViewById<EditText>(R.id.et_doctor_comment)
        doctorComment.setText(
            CommonFunctions.convertToString(
                history!!.doctorComment!!,
            ),
        )

        val otherComment = requireView().findViewById<EditText>(R.id.et_other_comment)
        otherComment.setText(
            CommonFunctions.convertToString(
                history!!.otherComments!!,
            ),
        )

        val outComment = requireView().findViewById<EditText>(R.id.et_other_comment)
        outComment.setText(
            CommonFunctions.convertToString(
                history!!.otherComments!!,
            ),
        )

        val spOutcome = requireView().findViewById<Spinner>(R.id.sp_outcome)
        spOutcome.setSelection(history!!.outcome!!)
    }

    private fun initView(v: View) {
        et_date_of_assessment = v.findViewById(R.id.et_date_of_assessment)
        btn_close.setOnClickListener { }
        bnt_save.setOnClickListener { saveFormDetails() }
    }

    private fun handlePermission() {}

    /**
     * Builds the request from the context and the resident's reference number, so theResident must
     * be non-null here. It then copies the date and the four comment boxes into the request.
     */
    private fun saveFormDetails() {
        val requestSaveScheduleForReviewForm =
            RequestSaveScheduleForReviewForm(
                requireContext(),
                theResident!!.patientReferenceNo,
            )

        // The typed date is converted from the on-screen format to the server format by
        // CommonUtils.convertClienttoServer before it is stored.
        requestSaveScheduleForReviewForm.reviewDate =
            CommonUtils.convertClienttoServer(et_date_of_assessment.text.toString())

        val physiotherapyComment = requireView().findViewById<EditText>(R.id.et_physiotherapy_comment)
        requestSaveScheduleForReviewForm.physiotherapyComment =
            CommonFunctions.convertToString(
                physiotherapyComment.text.toString(),
            )

        val occupationalTherapyComment = requireView().findViewById<EditText>(R.id.et_occupational_therapy_comment)
        requestSaveScheduleForReviewForm.occupationalTherapyComment =
            CommonFunctions.convertToString(
                occupationalTherapyComment.text.toString(),
            )

        val doctorComment = requireView().findViewById<EditText>(R.id.et_doctor_comment)
        requestSaveScheduleForReviewForm.doctorComment =
            CommonFunctions.convertToString(
                doctorComment.text.toString(),
            )

        val otherComment = requireView().findViewById<EditText>(R.id.et_other_comment)
        requestSaveScheduleForReviewForm.otherComments =
            CommonFunctions.convertToString(
                otherComment.text.toString(),
            )

        // The populated request is turned into JSON and written to the debug log under the tag
        // requestJSON.
        val requestJSON = Gson().toJson(requestSaveScheduleForReviewForm)
        Log.d("requestJSON", requestJSON)
    }

    /**
     * No EXTRA_ARGUMENT1 entry is stored, so onCreate leaves history null and the form opens
     * blank.
     */
    fun newInstance(theResident: PatientProfile?): ScheduleForReviewEntryFragment {
        val mFragment = ScheduleForReviewEntryFragment()

        val mBundle = Bundle()
        mBundle.putSerializable("THE_RESIDENT", theResident)
        mFragment.arguments = mBundle

        return mFragment
    }

    /**
     * history is non-null here. Storing it under EXTRA_ARGUMENT1 makes onViewCreated prefill the
     * form from it.
     */
    fun newInstance(
        theResident: PatientProfile?,
        history: GetScheduleForReviewFormResult,
    ): ScheduleForReviewEntryFragment {
        val mFragment = ScheduleForReviewEntryFragment()
        val bundle = Bundle()
        bundle.putSerializable("THE_RESIDENT", theResident)
        // The cast succeeds only if GetScheduleForReviewFormResult implements Serializable;
        // otherwise it throws ClassCastException at runtime.
        bundle.putSerializable("EXTRA_ARGUMENT1", history as Serializable)
        mFragment.arguments = bundle
        return mFragment
    }

    companion object {
        /**
         * The list fragment passes this tag to AppUtils.addFragmentPanel whenever it opens the
         * entry panel.
         */
        var TAG: String = "ScheduleForReviewEntryFragment"
    }
}
