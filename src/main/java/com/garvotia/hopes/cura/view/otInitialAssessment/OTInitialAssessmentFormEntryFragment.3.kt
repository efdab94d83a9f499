package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.EditText
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

/**
 * Implements both goal dialogs' listener interfaces so that goals added in those dialogs come back
 * to this fragment through the callbacks.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(),
    DialogAddShortTermGoal.DialogAddShortTermGoalListener,
    DialogAddLongTermGoal.DialogAddLongTermGoalListener {
	/**
	 * Null until a draft is loaded. bindDraftData dereferences it with !! throughout, so it must
	 * be set before that call, and the fragment's view must already exist, since every field is
	 * looked up through it.
	 */
	private var draft: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory? = null

	// Fills the form's input fields from the loaded draft.
	private fun bindDraftData() {
		(view.findViewById(R.id.et_date_of_assessment) as EditText).setText(CommonUtils.convertServerDateTimeStringToClientDateString(draft!!.assessmentDate))
		(view.findViewById(R.id.et_diagnosis) as EditText).setText(CommonFunctions.convertToString(draft!!.diagnosis))
		(view.findViewById(R.id.et_medical_history) as EditText).setText(CommonFunctions.convertToString(draft!!.medicalHistory))
		(view.findViewById(R.id.et_alertness) as EditText).setText(CommonFunctions.convertToString(draft!!.alertness))
		(view.findViewById(R.id.et_others) as EditText).setText(CommonFunctions.convertToString(draft!!.others))
		(view.findViewById(R.id.et_safety_awareness) as EditText).setText(CommonFunctions.convertToString(draft!!.safetyAwareness))
		// Each nested section is optional. When one is null its fields are not touched and keep
		// whatever text they already hold, so binding a second draft over an earlier one can leave
		// stale values in those fields.
		if (draft!!.sensoryPerceptuaStatus != null) {
			(view.findViewById(R.id.et_sense_of_touch) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.senseofTouch))
			(view.findViewById(R.id.et_temperature) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.temperature))
			(view.findViewById(R.id.et_hearing_left) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.hearingLeft))
			(view.findViewById(R.id.et_hearing_right) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.hearingRight))
			(view.findViewById(R.id.et_hearing_right) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.hearingRight))
			(view.findViewById(R.id.et_spatial_orientation) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.spatialOrientation))
			(view.findViewById(R.id.et_unilateral_neglect) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.unilateralNeglect))
			(view.findViewById(R.id.et_body_scheme) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.bodyScheme))
			(view.findViewById(R.id.et_sensor_others) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.sensoryOthers))
			(view.findViewById(R.id.et_stereognosis) as EditText).setText(CommonFunctions.convertToString(draft!!.sensoryPerceptuaStatus!!.stereognosis))
		}
		// Only the section itself is null-checked here. The left and right range-of-motion objects
		// are read directly, without their own check.
		if (draft!!.upperLimbsRangeOfMotion != null) {
			(view.findViewById(R.id.et_left_shoulder) as EditText).setText(CommonFunctions.convertToString(draft!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.shoulder))
			(view.findViewById(R.id.et_right_shoulder) as EditText).setText(CommonFunctions.convertToString(draft!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.shoulder))
			(view.findViewById(R.id.et_left_elbow) as EditText).setText(CommonFunctions.convertToString(draft!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.elbow))
			(view.findViewById(R.id.et_right_elbow) as EditText).setText(CommonFunctions.convertToString(draft!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.elbow))
			(view.findViewById(R.id.et_left_fingers) as EditText).setText(CommonFunctions.convertToString(draft!!.upperLimbsRangeOfMotion!!.rangeOfMotionLeft.fingers))
			(view.findViewById(R.id.et_right_fingers) as EditText).setText(CommonFunctions.convertToString(draft!!.upperLimbsRangeOfMotion!!.rangeOfMotionRight.fingers))
		}
		if (draft!!.muscleToneOfUpperLimbs != null) {
			(view.findViewById(R.id.et_left) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleToneOfUpperLimbs!!.muscleToneLeft))
			(view.findViewById(R.id.et_right) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleToneOfUpperLimbs!!.muscleToneRight))
			(view.findViewById(R.id.et_left_upper_limbs_shoulder) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder))
			(view.findViewById(R.id.et_right_upper_limbs_shoulder) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder))
			(view.findViewById(R.id.et_left_upper_limbs_elbow) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow))
			(view.findViewById(R.id.et_right_upper_limbs_elbow) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow))
			(view.findViewById(R.id.et_left_upper_limbs_hand) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand))
			(view.findViewById(R.id.et_right_upper_limbs_hand) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand))
		}
		// The problem list below is bound whether or not this section is present, because it sits
		// outside every section check.
		if (draft!!.balancePosturalControl != null) {
			(view.findViewById(R.id.et_static_sitting_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.staticSittingBalance))
			(view.findViewById(R.id.et_static_standing_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.staticStandingBalance))
			(view.findViewById(R.id.et_dynamic_sitting_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.dynamicSittingBalance))
			(view.findViewById(R.id.et_dynamic_standing_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.dynamicStandingBalance))
		}
		(view.findViewById(R.id.et_problems_list) as EditText).setText(CommonFunctions.convertToString(draft!!.problemList))
		// The goal lists and ADL answers are bound by their own methods after all the plain text
		// fields are filled.
		bindDraftShortTermGoals()
		bindDraftLongTermGoals()
		bindADLQuestionsDraft()
	}
}
