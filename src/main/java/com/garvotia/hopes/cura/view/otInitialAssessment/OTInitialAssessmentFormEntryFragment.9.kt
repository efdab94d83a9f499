package com.garvotia.hopes.cura.view.otInitialAssessment

import android.util.Log
import android.widget.EditText
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Form screen for an OT initial assessment; it also listens for the short-term and long-term goal
 * dialogs, and all chosen values are held here until saveForm builds the request.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(),
        DialogAddShortTermGoal.DialogAddShortTermGoalListener,
        DialogAddLongTermGoal.DialogAddLongTermGoalListener {
    private var theResident: PatientProfile? = null

    /**
     * Options picked for each section; saveForm appends them to the matching lists in the request.
     */
    private var selectedOrientation: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()
    private var selectedAttentionConcentrationSpan: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()
    private var selectedComprehensionConsistent: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()
    private var selectedComprehensionSimple: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()
    private var selectedComprehensionSteps: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>? = ArrayList()

    /**
     * ADL answers chosen on the form, copied into the request's selectedADLAssessment when saving.
     */
    private var selectedADLAnswersList: ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>? = ArrayList()
    /**
     * Goals added through the goal dialogs, copied into the request when saving.
     */
    private var shortTermGoalsList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal>? = ArrayList()
    private var longTermGoalsList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal>? = ArrayList()


    // Collects the entry fields and the selected options into a request, logs it and sends it.
    fun saveForm(isSaveAsDraft: Boolean) {
        // theResident must be set before saving, or the !! throws; requireContext() throws if the
        // fragment is no longer attached.
        val request = RequestSaveOTInitialAssessmentForm(requireContext(), theResident!!.patientReferenceNo)

        // A draft is sent as "N" and a final save as "Y", so the same call serves both buttons.
        request.activeStatus = if (isSaveAsDraft) "N" else "Y"

        (view!!.findViewById(R.id.et_date_of_assessment) as EditText).let {
            // The date is entered in client format and converted to the server format; the text
            // fields below go through convertToString instead.
            request.assessmentDate = CommonUtils.convertClienttoServer(it.text.toString())
        }
        (view!!.findViewById(R.id.et_diagnosis) as EditText).let {
            request.diagnosis = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_medical_history) as EditText).let {
            request.medicalHistory = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_alertness) as EditText).let {
            request.alertness = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_others) as EditText).let {
            request.others = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_safety_awareness) as EditText).let {
            request.safetyAwareness = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_diagnosis) as EditText).let {
            request.diagnosis = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_problems_list) as EditText).let {
            request.problemList = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_sense_of_touch) as EditText).let {
            // The nested sections of the request are dereferenced with !!, so this relies on the
            // request constructor filling them in; a null section throws here and nothing is sent.
            request.sensoryPerceptuaStatus!!.senseofTouch = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_temperature) as EditText).let {
            request.sensoryPerceptuaStatus!!.temperature = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_hearing_left) as EditText).let {
            request.sensoryPerceptuaStatus!!.hearingLeft = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_hearing_right) as EditText).let {
            request.sensoryPerceptuaStatus!!.hearingRight = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_spatial_orientation) as EditText).let {
            request.sensoryPerceptuaStatus!!.spatialOrientation = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_unilateral_neglect) as EditText).let {
            request.sensoryPerceptuaStatus!!.unilateralNeglect = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_body_scheme) as EditText).let {
            request.sensoryPerceptuaStatus!!.bodyScheme = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_sensor_others) as EditText).let {
            request.sensoryPerceptuaStatus!!.sensoryOthers = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_stereognosis) as EditText).let {
            request.sensoryPerceptuaStatus!!.stereognosis = CommonFunctions.convertToString(it.text.toString())
        }

        (view!!.findViewById(R.id.et_left_shoulder) as EditText).let {
            // The left and right range-of-motion objects are used without !!, while
            // muscleStrengthLeft and muscleStrengthRight further down are asserted non-null.
            request.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.shoulder = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right_shoulder) as EditText).let {
            request.upperLimbsRangeOfMotion!!.rangeOfMotionRight.shoulder = CommonFunctions.convertToString(it.text.toString())
        }

        (view!!.findViewById(R.id.et_left_elbow) as EditText).let {
            request.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.elbow = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right_elbow) as EditText).let {
            request.upperLimbsRangeOfMotion!!.rangeOfMotionRight.elbow = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_left_fingers) as EditText).let {
            request.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.fingers = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right_fingers) as EditText).let {
            request.upperLimbsRangeOfMotion!!.rangeOfMotionRight.fingers = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_left) as EditText).let {
            request.muscleToneOfUpperLimbs!!.muscleToneLeft = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right) as EditText).let {
            request.muscleToneOfUpperLimbs!!.muscleToneRight = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_left_upper_limbs_shoulder) as EditText).let {
            request.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right_upper_limbs_shoulder) as EditText).let {
            request.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_left_upper_limbs_elbow) as EditText).let {
            request.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right_upper_limbs_elbow) as EditText).let {
            request.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_left_upper_limbs_hand) as EditText).let {
            request.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_right_upper_limbs_hand) as EditText).let {
            request.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand = CommonFunctions.convertToString(it.text.toString())
        }

        (view!!.findViewById(R.id.et_static_sitting_balance) as EditText).let {
            request.balancePosturalControl!!.staticSittingBalance = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_static_standing_balance) as EditText).let {
            request.balancePosturalControl!!.staticStandingBalance = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_dynamic_sitting_balance) as EditText).let {
            request.balancePosturalControl!!.dynamicSittingBalance = CommonFunctions.convertToString(it.text.toString())
        }
        (view!!.findViewById(R.id.et_dynamic_standing_balance) as EditText).let {
            request.balancePosturalControl!!.dynamicStandingBalance = CommonFunctions.convertToString(it.text.toString())
        }

        // A null or empty selection adds nothing; otherwise its items are appended to the
        // request's own list, which must already exist.
        if (selectedOrientation != null) {
            if (selectedOrientation!!.size > 0) {
                request.selectedOrientation!!.addAll(selectedOrientation!!)
            }
        }
        if (selectedAttentionConcentrationSpan != null) {
            if (selectedAttentionConcentrationSpan!!.size > 0) {
                request.selectedAttentionConcentrationSpan!!.addAll(selectedAttentionConcentrationSpan!!)
            }
        }

        if (selectedComprehensionConsistent != null) {
            if (selectedComprehensionConsistent!!.size > 0) {
                request.selectedComprehension!!.comprehensionConsistent.addAll(selectedComprehensionConsistent!!)
            }
        }

        if (selectedComprehensionSimple != null) {
            if (selectedComprehensionSimple!!.size > 0) {
                request.selectedComprehension!!.comprehensionSimple.addAll(selectedComprehensionSimple!!)
            }
        }

        if (selectedComprehensionSteps != null) {
            if (selectedComprehensionSteps!!.size > 0) {
                request.selectedComprehension!!.comprehensionSteps.addAll(selectedComprehensionSteps!!)
            }
        }

        if (selectedADLAnswersList != null) {
            if (selectedADLAnswersList!!.size > 0) {
                request.selectedADLAssessment!!.addAll(selectedADLAnswersList!!)
            }
        }


        // Unlike the lists above, these two are read without a null check, so they must stay
        // non-null; they start as empty lists.
        if (shortTermGoalsList!!.size > 0) {
            request.shortTermGoals!!.addAll(shortTermGoalsList!!)
        }
        if (longTermGoalsList!!.size > 0) {
            request.longTermGoals!!.addAll(longTermGoalsList!!)
        }

        Log.d("requestJSON", Gson().toJson(request))

        val retrofitAPI = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        // If the client returns no service, call is null and the !! on the next line throws before
        // any request goes out.
        val call = retrofitAPI?.saveOTInitialAssessmentFormHistory(request)

        // enqueue returns immediately, and the result arrives later in one of the two callbacks
        // below.
        call!!.enqueue(object : Callback<ResponseSaveOTInitialAssessmentForm> {
            override fun onResponse(call: Call<ResponseSaveOTInitialAssessmentForm>,
                                    response: Response<ResponseSaveOTInitialAssessmentForm>) {

                // Both callbacks hide the progress indicator first, so it is cleared on success,
                // on an error body and on failure alike.
                hideProgressIndicator()
                var theResponse = response.body()
                if (theResponse != null) {
                    // Only a body whose status reports success closes the screen; a null body,
                    // such as a non-2xx reply, or an unsuccessful status leaves the form open with
                    // its entries.
                    if (theResponse!!.status != null && theResponse!!.status!!.success) {
                        AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                        // Going back closes the form once the save is confirmed.
                        lifecycleActivity!!.onBackPressed()
                    }
                }
            }

            // A transport failure only hides the indicator, and the form stays open with the
            // user's input.
            override fun onFailure(call: Call<ResponseSaveOTInitialAssessmentForm>, t: Throwable) {
                hideProgressIndicator()

            }

        })
    }
}
