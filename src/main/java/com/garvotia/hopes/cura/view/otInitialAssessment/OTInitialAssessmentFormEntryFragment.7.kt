package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.EditText
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * The fragment implements both goal dialog listeners, so the short term and long term goal dialogs
 * report their results back to it.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    /**
     * Stays null until an assessment is loaded. Every read in bindHistoryData asserts non-null, so
     * binding must wait until this is assigned.
     */
    private var history: GetOTInitialAssessmentFormHistory? = null

    // Fills the form fields from the loaded assessment history.
    private fun bindHistoryData() {
        // Both the fragment view and history must be set before this runs. Every access uses !!,
        // so calling it before the view is created, after it is destroyed, or with no history
        // loaded throws a NullPointerException.
        view!!.findViewById<EditText>(R.id.et_date_of_assessment).setText(CommonUtils.convertServerDateTimeStringToClientDateString(history!!.assessmentDate))
        view!!.findViewById<EditText>(R.id.et_diagnosis).setText(CommonFunctions.convertToString(history!!.diagnosis))
        view!!.findViewById<EditText>(R.id.et_medical_history).setText(CommonFunctions.convertToString(history!!.medicalHistory))
        view!!.findViewById<EditText>(R.id.et_alertness).setText(CommonFunctions.convertToString(history!!.alertness))
        view!!.findViewById<EditText>(R.id.et_others).setText(CommonFunctions.convertToString(history!!.others))
        view!!.findViewById<EditText>(R.id.et_safety_awareness).setText(CommonFunctions.convertToString(history!!.safetyAwareness))
        // Each optional section is only written when its block is present. When a block is null,
        // its fields keep whatever text they already held rather than being cleared.
        if (history!!.sensoryPerceptuaStatus != null) {
            view!!.findViewById<EditText>(R.id.et_sense_of_touch).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.senseofTouch))
            view!!.findViewById<EditText>(R.id.et_temperature).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.temperature))
            view!!.findViewById<EditText>(R.id.et_hearing_left).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.hearingLeft))
            view!!.findViewById<EditText>(R.id.et_hearing_right).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.hearingRight))
            view!!.findViewById<EditText>(R.id.et_hearing_right).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.hearingRight))
            view!!.findViewById<EditText>(R.id.et_spatial_orientation).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.spatialOrientation))
            view!!.findViewById<EditText>(R.id.et_unilateral_neglect).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.unilateralNeglect))
            view!!.findViewById<EditText>(R.id.et_body_scheme).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.bodyScheme))
            view!!.findViewById<EditText>(R.id.et_sensor_others).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.sensoryOthers))
            view!!.findViewById<EditText>(R.id.et_stereognosis).setText(CommonFunctions.convertToString(history!!.sensoryPerceptuaStatus!!.stereognosis))
        }
        // Only the outer block is null-checked here. The left and right range objects are read
        // directly, without a null check.
        if (history!!.upperLimbsRangeOfMotion != null) {
            view!!.findViewById<EditText>(R.id.et_left_shoulder).setText(CommonFunctions.convertToString(history!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.shoulder))
            view!!.findViewById<EditText>(R.id.et_right_shoulder).setText(CommonFunctions.convertToString(history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.shoulder))
            view!!.findViewById<EditText>(R.id.et_left_elbow).setText(CommonFunctions.convertToString(history!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.elbow))
            view!!.findViewById<EditText>(R.id.et_right_elbow).setText(CommonFunctions.convertToString(history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.elbow))
            view!!.findViewById<EditText>(R.id.et_left_fingers).setText(CommonFunctions.convertToString(history!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.fingers))
            view!!.findViewById<EditText>(R.id.et_right_fingers).setText(CommonFunctions.convertToString(history!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.fingers))
        }
        if (history!!.muscleToneOfUpperLimbs != null) {
            view!!.findViewById<EditText>(R.id.et_left).setText(CommonFunctions.convertToString(history!!.muscleToneOfUpperLimbs!!.muscleToneLeft))
            view!!.findViewById<EditText>(R.id.et_right).setText(CommonFunctions.convertToString(history!!.muscleToneOfUpperLimbs!!.muscleToneRight))
            view!!.findViewById<EditText>(R.id.et_left_upper_limbs_shoulder).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder))
            view!!.findViewById<EditText>(R.id.et_right_upper_limbs_shoulder).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder))
            view!!.findViewById<EditText>(R.id.et_left_upper_limbs_elbow).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow))
            view!!.findViewById<EditText>(R.id.et_right_upper_limbs_elbow).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow))
            view!!.findViewById<EditText>(R.id.et_left_upper_limbs_hand).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand))
            view!!.findViewById<EditText>(R.id.et_right_upper_limbs_hand).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand))
        }
        // Balance fields are grouped as sitting or standing, each in a static and a dynamic form,
        // and each is bound from its own property.
        if (history!!.balancePosturalControl != null) {
            view!!.findViewById<EditText>(R.id.et_static_sitting_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.staticSittingBalance))
            view!!.findViewById<EditText>(R.id.et_static_standing_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.staticStandingBalance))
            view!!.findViewById<EditText>(R.id.et_dynamic_sitting_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.dynamicSittingBalance))
            view!!.findViewById<EditText>(R.id.et_dynamic_standing_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.dynamicStandingBalance))
        }
        // The problem list is outside every section check, so it is written whether or not the
        // optional blocks above are present.
        view!!.findViewById<EditText>(R.id.et_problems_list).setText(CommonFunctions.convertToString(history!!.problemList))

        //1. Short term goal history
        bindHistoryShortTermGoals()

        //2. Long term goal history
        bindHistoryLongTermGoals()

        //3. Bind History - ADL Questions
        bindADLQuestionsHistory()
    }
}
