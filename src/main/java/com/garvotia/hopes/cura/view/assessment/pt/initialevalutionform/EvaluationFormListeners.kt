/*
 * Carries choices made on the PT initial evaluation form into its history object.
 * OptionSpinnerListener turns a spinner position into an optionID and hands it to store, which
 * each subclass points at one history field; the subclasses differ only in their option list and
 * target field. ADLOptionCheckedChangeListener keeps adlAssessmentList in step with a radio group,
 * and the typealiases give evaluation-form names to existing listener classes. Each listener
 * writes into the history reference it was built with and leaves things untouched when that
 * history is null.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.view.View
import android.widget.AdapterView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * The spinners of the initial evaluation form list "Select" first and then the options of the
 * form (FormHelper.buildSpinner), so position 0 stores no option and position n the option n-1.
 */
internal abstract class OptionSpinnerListener(
    private val options: ArrayList<ResponsePTInitialEvaluationForm.Option>?
) : AdapterView.OnItemSelectedListener {

    /**
     * Each subclass writes this value into one history field; for the "Select" row or an
     * out-of-range position it receives CommonUtils.convertString of null.
     */
    abstract fun store(optionID: String)

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 3 maps to options[2]; position 0, a null options list or a position beyond the
        // list all give null through getOrNull, so no index exception is thrown.
        val option = if (position > 0) options?.getOrNull(position - 1) else null
        store(CommonUtils.convertString(option?.optionID))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/**
 * The history reference is captured at construction, so if the form later swaps in a new history
 * object these listeners keep writing to the old one.
 */
internal class OccupationSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.occupationOptions) {
    override fun store(optionID: String) { history?.occupationID = optionID }
}

/**
 * Both grip listeners use form.gripOptions, so one position means the same option on the left and
 * the right.
 */
internal class GripLeftSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.gripOptions) {
    override fun store(optionID: String) { history?.gripStrengthLeftID = optionID }
}

internal class GripRightSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.gripOptions) {
    override fun store(optionID: String) { history?.gripStrengthRightID = optionID }
}

/**
 * Both ability listeners share form.abilityOptions, so left and right positions map through the
 * same list.
 */
internal class AbilityLeftSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.abilityOptions) {
    override fun store(optionID: String) { history?.abilityToReleaseLeftID = optionID }
}

internal class AbilityRightSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.abilityOptions) {
    override fun store(optionID: String) { history?.abilityToReleaseRightID = optionID }
}

internal class BalanceSittingStaticSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.balanceSittingStaticOptions) {
    override fun store(optionID: String) { history?.balanceSittingStaticID = optionID }
}

internal class BalanceSittingDynamicSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.balanceSittingDynamicOptions) {
    override fun store(optionID: String) { history?.balanceSittingDynamicID = optionID }
}

internal class BalanceStandingStaticSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.balanceStandingStaticOptions) {
    override fun store(optionID: String) { history?.balanceStandingStaticID = optionID }
}

internal class BalanceStandingDynamicSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.balanceStandingDynamicOptions) {
    override fun store(optionID: String) { history?.balanceStandingDynamicID = optionID }
}

internal class MobilityStatusSpinnerListener(private val history: ResponsePTInitialEvaluationForm.history?, form: ResponsePTInitialEvaluationForm.result) :
    OptionSpinnerListener(form.mobilityStatusOptions) {
    override fun store(optionID: String) { history?.mobilityStatusID = optionID }
}

/** The gait pattern group stores its choice as patternID. */
internal typealias GaitPatternCheckedChangeListener = PatternCheckedChangeListener

/** The gait assistance group stores its choice as assistanceID. */
internal typealias GaitAssistantCheckedChangeListener = AssistanceCheckedChangeListener

/** The next review date button opens the next-review picker. */
internal typealias NextReviewDateClickListener = AssessmentDateTagClickListener

/**
 * Keeps one adlAssessmentList entry per ADL option, matched by optionID, holding the tag_id of the
 * checked radio button.
 */
internal class ADLOptionCheckedChangeListener(
    private val adlOption: ResponsePTInitialEvaluationForm.ADLOption,
    private val rdoGroup: RadioGroup?,
    private val history: ResponsePTInitialEvaluationForm.history?
) : RadioGroup.OnCheckedChangeListener {

    /**
     * When a group is cleared it reports id -1, for which findViewById gives null, so the early
     * return leaves the stored answer as it was.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        val radioButton = radioGroup.findViewById<RadioButton>(id) ?: return
        // The answer's ID comes from the button's tag under the tag_id key, not from its view id;
        // an untagged button stores null.
        val value = radioButton.getTag(R.string.tag_id) as String?
        if (history == null) return
        // The list is created on first use so a history loaded without ADL entries still takes the
        // first answer.
        if (history.adlAssessmentList == null) history.adlAssessmentList = ArrayList()
        val list = history.adlAssessmentList!!
        // Matching by optionID with isStringSame, and adding a new entry only when none matches,
        // keeps one entry per ADL option however often the answer changes.
        val entry = list.firstOrNull { CommonUtils.isStringSame(it.optionID, adlOption.optionID) }
            ?: ResponsePTInitialEvaluationForm.ADLAssessmentList().also { list.add(it) }
        // These are rewritten on every change so a freshly added entry gets filled in; for an
        // existing entry they keep the same values.
        entry.optionID = adlOption.optionID
        entry.optionName = adlOption.optionName
        entry.selectedValueOptionID = value
        // Redraws the group given at construction, which may be null, rather than the radioGroup
        // passed in.
        rdoGroup?.invalidate()
    }
}
