/*
 * Builds the save request for an OT initial assessment. The constructor fills in the token from
 * shared preferences, a fixed client type and the patient reference. The screen then writes into
 * the nested section objects and lists. Each nested section class also implements Serializable,
 * because Java serialization of the outer object walks every non-transient field it reaches.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.Options
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

/**
 * Saves an OT initial assessment; activeStatus is N for a draft and Y for the final save. Every
 * section starts empty, so the screen only fills it in.
 */
class RequestSaveOTInitialAssessmentForm : Serializable {

    /**
     * Read once, in the constructor, from SharedPreferenceUtils; a token stored later does not
     * reach a request that already exists.
     */
    var TokenID: String? = null
    /**
     * The constructor sets it to the fixed string "1".
     */
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    var activeStatus: String? = null
    var assessmentDate: String? = null
    var diagnosis: String? = null
    var medicalHistory: String? = null
    var alertness: String? = null
    var others: String? = null
    var safetyAwareness: String? = null
    var problemList: String? = null
    /**
     * These section fields are typed nullable, so a caller may still replace a section with null,
     * and code that reads them has to allow for that.
     */
    var sensoryPerceptuaStatus: SensoryPerceptuaStatus? = SensoryPerceptuaStatus()
    var upperLimbsRangeOfMotion: UpperLimbsRangeOfMotion? = UpperLimbsRangeOfMotion()
    var muscleToneOfUpperLimbs: MuscleToneOfUpperLimbs? = MuscleToneOfUpperLimbs()
    var muscleStrengthOfUpperLimbs: MuscleStrengthOfUpperLimbs? = MuscleStrengthOfUpperLimbs()
    var balancePosturalControl: BalancePosturalControl? = BalancePosturalControl()
    /**
     * List fields start as empty lists rather than null, so items can be added right after
     * construction without a null check.
     */
    var selectedOrientation: ArrayList<Options>? = ArrayList()
    var selectedAttentionConcentrationSpan: ArrayList<Options>? = ArrayList()
    var selectedComprehension: SelectedComprehension? = SelectedComprehension()
    /**
     * Nothing here stops two entries with the same questionId; duplicates go into the request as
     * they are.
     */
    var selectedADLAssessment: ArrayList<SelectedADLAssessment>? = ArrayList()
    var shortTermGoals: ArrayList<ShortTermGoal>? = ArrayList()
    var longTermGoals: ArrayList<LongTermGoal>? = ArrayList()

    /**
     * This is the only constructor and it needs a Context, so the class has no no-argument
     * constructor.
     */
    constructor(ctx: Context, patientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }

    class SensoryPerceptuaStatus : Serializable {
        var senseofTouch: String? = null
        var temperature: String? = null
        var hearingLeft: String? = null
        var hearingRight: String? = null
        var spatialOrientation: String? = null
        var unilateralNeglect: String? = null
        var bodyScheme: String? = null
        var sensoryOthers: String? = null
        var stereognosis: String? = null
    }

    class UpperLimbsRangeOfMotion : Serializable {
        /**
         * Unlike the other sections, both sides here are non-null types, so Kotlin rejects
         * assigning null to them.
         */
        var rangeOfMotionLeft: RangeOfMotion = RangeOfMotion()
        var rangeOfMotionRight: RangeOfMotion = RangeOfMotion()
    }

    class RangeOfMotion : Serializable {
        var shoulder: String? = null
        var elbow: String? = null
        var fingers: String? = null
    }

    class MuscleToneOfUpperLimbs : Serializable {
        var muscleToneLeft: String? = null
        var muscleToneRight: String? = null
    }

    class MuscleStrengthOfUpperLimbs : Serializable {
        /**
         * Left and right each get their own MuscleStrength instance, so writing one side never
         * changes the other.
         */
        var muscleStrengthLeft: MuscleStrength? = MuscleStrength()
        var muscleStrengthRight: MuscleStrength? = MuscleStrength()
    }

    class MuscleStrength : Serializable {
        var shoulder: String? = null
        var elbow: String? = null
        var hand: String? = null
    }

    class BalancePosturalControl : Serializable {
        var staticSittingBalance: String? = null
        var staticStandingBalance: String? = null
        var dynamicSittingBalance: String? = null
        var dynamicStandingBalance: String? = null
    }

    class SelectedComprehension : Serializable {
        /**
         * These are three separate selected-option lists; each starts empty and, being non-null,
         * cannot be set to null.
         */
        var comprehensionConsistent: ArrayList<Options> = ArrayList()
        var comprehensionSimple: ArrayList<Options> = ArrayList()
        var comprehensionSteps: ArrayList<Options> = ArrayList()
    }

    /**
     * The grade (optionID) given to an ADL question.
     */
    class SelectedADLAssessment(
        var questionId: String?,
        var questionName: String?,
        var optionID: String?
    ) : Serializable
}
