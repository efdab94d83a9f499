/*
 * Builds and submits an OT initial assessment form for one resident, and can also show a saved
 * assessment with its save buttons hidden or reopen a saved draft for editing. The ADL question
 * catalog and the orientation, attention-span and comprehension option catalogs arrive through the
 * fragment arguments. onCreate reads them and sorts a passed assessment into history or draft by
 * its draft flag. onViewCreated then builds the dynamic checkbox and radio rows, restores saved
 * choices and wires the buttons. Change listeners and the goal-dialog callbacks keep the selected
 * lists and the goal lists in step with the screen, and saveForm copies the text fields and those
 * lists into a RequestSaveOTInitialAssessmentForm and sends it through Retrofit. The arguments
 * must be set before onCreate, and history or draft must be settled before any bind method runs,
 * because every bind step reads them to decide which options start checked.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetComprehension
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.Options
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddLongTermGoal
import com.garvotia.hopes.cura.view.otInitialAssessment.dialogs.DialogAddShortTermGoal

import java.io.Serializable
import java.util.ArrayList
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.common.base.Strings
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.CheckBox
import android.util.Log
import com.google.gson.Gson
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm.SelectedADLAssessment

/**
 * Implements both goal dialogs' listener interfaces so that goals added in those dialogs come back
 * to this fragment through the callbacks.
 *
 * The fragment implements both goal dialog listeners, so the short term and long term goal dialogs
 * report their results back to it.
 *
 * Fragment that shows a saved OT initial assessment: one radio row per ADL question, plus long-
 * and short-term goal lists.
 *
 * Form screen for an OT initial assessment; it also listens for the short-term and long-term goal
 * dialogs, and all chosen values are held here until saveForm builds the request.
 */
class OTInitialAssessmentFormEntryFragment : MobiFragment(),
        DialogAddShortTermGoal.DialogAddShortTermGoalListener,
        DialogAddLongTermGoal.DialogAddLongTermGoalListener {


    /**
     * Stored by onCreateView. The bind methods in this class inflate their rows through
     * LayoutInflater.from(requireContext()) or the fragment's layoutInflater property, not through
     * this field.
     */
    var inflater: LayoutInflater? = null
    /**
     * Resident read from the THE_RESIDENT argument. saveForm dereferences it with !! to get
     * patientReferenceNo, so a form opened without a resident fails only when it is saved, not
     * when it is shown.
     */
    var theResident: PatientProfile? = null
    /**
     * Question catalog from EXTRA_ARGUMENT1. bindADLQuestions builds one radio row per entry, and
     * each entry must carry at least five options because every row reads options[0] through
     * options[4].
     */
    private var AssessmentFormADLLists: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormADLList> = arrayListOf()
    /**
     * Saved assessment shown without save buttons. After onCreate at most one of history and draft
     * is non-null. A passed assessment lands in exactly one of them, chosen by its isDraft flag,
     * and neither is set when the five-argument newInstance is used.
     */
    var history: GetOTInitialAssessmentFormHistory? = null
    /**
     * Saved draft being edited. Unlike history, restoring a draft also fills the selected lists,
     * selectedADLAnswersList and the goal lists, so an unchanged draft is sent back with its
     * previous answers when saved.
     */
    var draft: GetOTInitialAssessmentFormHistory? = null




    /**
     * Orientation option catalog from EXTRA_ARGUMENT2. Each entry gets one checkbox, so several
     * options can be selected at once.
     */
    private var getOrientationLists = ArrayList<Options>()
    /**
     * Attention/concentration span catalog from EXTRA_ARGUMENT3. It is rendered as a single
     * RadioGroup, so at most one option is selected.
     */
    private var getAttentionConcentrationSpanArrayList = ArrayList<Options>()
    /**
     * Comprehension catalog from EXTRA_ARGUMENT4. It holds three separate option lists,
     * comprehensionConsistent, comprehensionSimple and comprehensionSteps, and each one is
     * rendered as its own RadioGroup.
     */
    var getComprehensionArrayList: GetComprehension = GetComprehension()
    /**
     * Current choice for each comprehension group. Every write clears the list before adding, so
     * each of these three lists holds zero or one Options. saveForm copies a list only when it is
     * non-empty.
     */
    var selectedComprehensionConsistent = arrayListOf<Options>()
    var selectedComprehensionSimple = arrayListOf<Options>()
    var selectedComprehensionSteps = arrayListOf<Options>()

    /**
     * Orientation choices in tick order. The checkbox listeners add and remove the very Options
     * object taken from the catalog loop, so a removal finds the same instance that was added.
     */
    var selectedOrientation = ArrayList<Options>()
    /**
     * Attention span choice. It is cleared before each add, so it holds at most one entry.
     */
    var selectedAttentionConcentrationSpan = ArrayList<Options>()

    /**
     * ADL answers sent by saveForm. bindADLQuestionsHistory and bindADLQuestionsDraft seed it from
     * the saved IsSelected flags. The draft rows' listener then replaces the entry for a question,
     * keeping one answer per question id.
     */
    var selectedADLAnswersList = ArrayList<SelectedADLAssessment>()


    // these are the UIs
    lateinit var rg_attention_span: RadioGroup

    /**
     * Short-term goals to submit. bindDraftShortTermGoals and onAddShortTermGoal add to it, while
     * bindHistoryShortTermGoals only draws rows and adds nothing here.
     */
    private var shortTermGoalsList = ArrayList<ShortTermGoal>()
    /**
     * Long-term goals to submit. bindDraftLongTermGoals and onAddLongTermGoal fill it; saved
     * history goals are drawn but never added to it.
     */
    private var longTermGoalsList = ArrayList<LongTermGoal>()

    /**
     * Assigned in onViewCreated. Close only delegates to the activity's back handling, so anything
     * typed is dropped without a prompt.
     */
    lateinit var btn_close : Button
    lateinit var btn_save : Button
    lateinit var btn_save_draft : Button

    companion object {
        var TAG: String? = "OTInitialAssessmentFormEntryFragment"
    }

    /**
     * Factory for a form backed by an existing assessment, stored under EXTRA_ARGUMENT5. It is an
     * instance member rather than part of the companion, so the caller needs a fragment object to
     * call it; the fragment it returns is a new one. Every value goes into the Bundle as
     * Serializable, so a cast fails with ClassCastException when the object does not implement
     * Serializable.
     */
    fun newInstance(theResident: PatientProfile?,
                    getOTInitialAssessmentFormADLLists : ArrayList<GetOTInitialAssessmentFormADLList>,
                    getOrientationLists: ArrayList<Options>,
                    getAttentionConcentrationSpanArrayList: ArrayList<Options>,
                    getComprehensionArrayList: GetComprehension,
                    getOTInitialAssessmentFormHistory: GetOTInitialAssessmentFormHistory): OTInitialAssessmentFormEntryFragment {
        val args = Bundle()
        // The resident uses a nullable cast, so a null resident is stored as null. The list and
        // comprehension casts are non-null and throw on null input.
        args.putSerializable("THE_RESIDENT", theResident as Serializable?)
        args.putSerializable("EXTRA_ARGUMENT1", getOTInitialAssessmentFormADLLists as Serializable)
        args.putSerializable("EXTRA_ARGUMENT2", getOrientationLists as Serializable)
        args.putSerializable("EXTRA_ARGUMENT3", getAttentionConcentrationSpanArrayList as Serializable)
        args.putSerializable("EXTRA_ARGUMENT4", getComprehensionArrayList as Serializable)
        // Only this overload writes EXTRA_ARGUMENT5. onCreate tests for that key with containsKey
        // to tell a new form from a saved one.
        args.putSerializable("EXTRA_ARGUMENT5", getOTInitialAssessmentFormHistory as Serializable)

        val fragment = OTInitialAssessmentFormEntryFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Factory for a new, empty form. It writes the same keys as the other overload except
     * EXTRA_ARGUMENT5, so onCreate leaves both history and draft null and the form opens editable
     * with all buttons visible.
     */
    fun newInstance(theResident: PatientProfile?,
                    getOTInitialAssessmentFormADLLists : ArrayList<GetOTInitialAssessmentFormADLList>,
                    getOrientationLists: ArrayList<Options>,
                    getAttentionConcentrationSpanArrayList: ArrayList<Options>,
                    getComprehensionArrayList: GetComprehension): OTInitialAssessmentFormEntryFragment {
        val args = Bundle()
        args.putSerializable("THE_RESIDENT", theResident as Serializable?)
        args.putSerializable("EXTRA_ARGUMENT1", getOTInitialAssessmentFormADLLists as Serializable)
        args.putSerializable("EXTRA_ARGUMENT2", getOrientationLists as Serializable)
        args.putSerializable("EXTRA_ARGUMENT3", getAttentionConcentrationSpanArrayList as Serializable)
        args.putSerializable("EXTRA_ARGUMENT4", getComprehensionArrayList as Serializable)

        val fragment = OTInitialAssessmentFormEntryFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // arguments!! throws if the fragment was created without a newInstance call. The non-null
        // casts on the following lines also throw when their key is missing, because
        // getSerializable then returns null.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        AssessmentFormADLLists = arguments!!.getSerializable("EXTRA_ARGUMENT1") as ArrayList<GetOTInitialAssessmentFormADLList>
        getOrientationLists = arguments!!.getSerializable("EXTRA_ARGUMENT2") as ArrayList<Options>
        getAttentionConcentrationSpanArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT3") as ArrayList<Options>
        getComprehensionArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT4") as GetComprehension
        // containsKey separates the two newInstance overloads, and only the six-argument one
        // reaches this branch.
        if(arguments!!.containsKey("EXTRA_ARGUMENT5")) {
            history = arguments!!.getSerializable("EXTRA_ARGUMENT5") as GetOTInitialAssessmentFormHistory
            if(history!= null){
                // a history entry flagged as draft is edited as the draft instead
                if (CommonFunctions.isTrue(history!!.isDraft)) {
                    // Example: an assessment whose isDraft passes CommonFunctions.isTrue ends with
                    // draft holding it and history null. onViewCreated then runs bindDraftData and
                    // keeps both save buttons visible. When isTrue reports false, the object stays
                    // in history and is shown with the buttons hidden.
                    draft = history
                    history = null
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        this.inflater = (inflater)
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_ot_initial_assessment_form_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // rg_attention_span is lateinit and must be assigned before bindData runs.
        // bindAttentionSpanRadioButton would otherwise throw UninitializedPropertyAccessException.
        rg_attention_span = view.findViewById(R.id.rg_attention_span)

        btn_save = view.findViewById(R.id.btn_save)
        btn_save_draft = view.findViewById(R.id.btn_save_draft)
        btn_close = view.findViewById(R.id.btn_close)

        // The draft button starts visible. The history branch at the end of this method hides it
        // again, and the draft branch keeps it.
        btn_save_draft.visibility = View.VISIBLE

        // getView() is non-null here because onViewCreated receives the view returned by
        // onCreateView. Both fabs are dereferenced with !!, so the layout must contain addLongTerm
        // and addShortTerm.
        val addLongTerm: FloatingActionButton? = getView()!!.findViewById(R.id.addLongTerm)
        addLongTerm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialogAddLongTermGoal = DialogAddLongTermGoal.newInstance()
                dialogAddLongTermGoal.show(
                    requireActivity().getSupportFragmentManager(),
                    DialogAddLongTermGoal.TAG
                )
                // The dialog reports back through a static listener field on its class rather than
                // through its arguments. This assignment runs after show() returns, which is still
                // before the dialog can deliver a goal, because DialogFragment.show() commits its
                // transaction asynchronously.
                DialogAddLongTermGoal._listener = this@OTInitialAssessmentFormEntryFragment
            }
        })
        val addShortTerm: FloatingActionButton? = getView()!!.findViewById(R.id.addShortTerm)
        addShortTerm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialogAddShortTermGoal = DialogAddShortTermGoal.newInstance()
                dialogAddShortTermGoal.show(
                    requireActivity().getSupportFragmentManager(),
                    DialogAddShortTermGoal.TAG
                )
                // Same static-listener hand-off as the long-term button. Each press reassigns the
                // field, so the fragment that opened the dialog most recently receives the result.
                DialogAddShortTermGoal._listener = this@OTInitialAssessmentFormEntryFragment
            }
        })

        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The date is the only required field. Because of trim(), a value made only of
                // spaces counts as empty and shows the toast instead of saving. Every other field
                // may be left blank.
                var et_date_of_assessment = getView()!!.findViewById<EditText>(R.id.et_date_of_assessment)
                if(Strings.isNullOrEmpty(et_date_of_assessment.text.toString().trim())){
                    Toast.makeText(requireContext(),"Select Date of Assessment", Toast.LENGTH_SHORT).show()
                }else{
                    saveForm(false)
                }

            }
        })

        btn_save_draft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same date check as Save. The only difference is saveForm(true), which sets the
                // request's activeStatus to "N" instead of "Y".
                var et_date_of_assessment = getView()!!.findViewById<EditText>(R.id.et_date_of_assessment)
                if(Strings.isNullOrEmpty(et_date_of_assessment.text.toString().trim())){
                    Toast.makeText(requireContext(),"Select Date of Assessment", Toast.LENGTH_SHORT).show()
                }else{
                    saveForm(true)
                }
            }
        })

        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                (getLifecycleActivity()!!.onBackPressed())
            }
        })

        handlePermission()
        bindAssessmentDateLayout()
        // Order matters. bindData first builds the catalog-based rows, including one ADL row per
        // question in ll_adl_assessment. bindHistoryData or bindDraftData then fills the text
        // fields and, when saved ADL answers exist, clears ll_adl_assessment and rebuilds it from
        // those answers.
        bindData()
        // Saved history is read-only; a draft can still be saved or submitted
        if(history != null){
            bindHistoryData()
            // Only the buttons are hidden. The inputs stay interactive, but with both save buttons
            // gone no change made here is ever sent.
            btn_save.visibility = View.GONE
            btn_save_draft.visibility = View.GONE
        }
        if(draft != null){
            bindDraftData()
            // Set explicitly so the draft case does not depend on btn_save's starting visibility
            // from the layout.
            btn_save.visibility = View.VISIBLE
            btn_save_draft.visibility = View.VISIBLE
        }
    }

	// Fills the form's input fields from the loaded draft.
	private fun bindDraftData() {
		// requireView() throws if it is called before onCreateView returns or after the view is
		// destroyed; this method is only reached from onViewCreated. Each section (sensory, range
		// of motion, muscle tone, strength, balance) is skipped when its object is null, but
		// inside a present section the nested left and right objects are read directly or with !!,
		// so they must be present too.
		val view = requireView()
		(view.findViewById(R.id.et_date_of_assessment) as EditText).setText(CommonUtils.convertServerDateTimeStringToClientDateString(draft!!.assessmentDate))
		(view.findViewById(R.id.et_diagnosis) as EditText).setText(CommonFunctions.convertToString(draft!!.diagnosis))
		(view.findViewById(R.id.et_medical_history) as EditText).setText(CommonFunctions.convertToString(draft!!.medicalHistory))
		(view.findViewById(R.id.et_alertness) as EditText).setText(CommonFunctions.convertToString(draft!!.alertness))
		(view.findViewById(R.id.et_others) as EditText).setText(CommonFunctions.convertToString(draft!!.others))
		(view.findViewById(R.id.et_safety_awareness) as EditText).setText(CommonFunctions.convertToString(draft!!.safetyAwareness))
		// The section checks are independent. A draft saved without balance data, for example,
		// leaves those fields at their layout defaults while the other sections still fill.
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
		}
		// Inside this section muscleStrengthLeft and muscleStrengthRight are dereferenced with !!,
		// so a present section that lacks either side throws NullPointerException.
		if (draft!!.muscleStrengthOfUpperLimbs != null) {
			(view.findViewById(R.id.et_left_upper_limbs_shoulder) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder))
			(view.findViewById(R.id.et_right_upper_limbs_shoulder) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder))
			(view.findViewById(R.id.et_left_upper_limbs_elbow) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow))
			(view.findViewById(R.id.et_right_upper_limbs_elbow) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow))
			(view.findViewById(R.id.et_left_upper_limbs_hand) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand))
			(view.findViewById(R.id.et_right_upper_limbs_hand) as EditText).setText(CommonFunctions.convertToString(draft!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand))
		}
		if (draft!!.balancePosturalControl != null) {
			(view.findViewById(R.id.et_static_sitting_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.staticSittingBalance))
			(view.findViewById(R.id.et_static_standing_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.staticStandingBalance))
			(view.findViewById(R.id.et_dynamic_sitting_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.dynamicSittingBalance))
			(view.findViewById(R.id.et_dynamic_standing_balance) as EditText).setText(CommonFunctions.convertToString(draft!!.balancePosturalControl!!.dynamicStandingBalance))
		}
		(view.findViewById(R.id.et_problems_list) as EditText).setText(CommonFunctions.convertToString(draft!!.problemList))
		// The goal and ADL restores run after the text fields. They also copy the draft's goals
		// and selected ADL answers into shortTermGoalsList, longTermGoalsList and
		// selectedADLAnswersList, which is what lets an unchanged draft be saved again with the
		// same content.
		bindDraftShortTermGoals()
		bindDraftLongTermGoals()
		bindADLQuestionsDraft()
	}

    private fun bindAssessmentDateLayout() {
        // The picker is attached to the calendar image rather than to the text field, and
        // DateLayoutClickListener is handed this fragment. The save buttons then check
        // et_date_of_assessment for a non-blank value.
        val imgAssessmentDate = requireView().findViewById<ImageView>(R.id.imgAssessmentDate)
        imgAssessmentDate.setOnClickListener(DateLayoutClickListener(this))
    }

    private fun bindData() {
        // Each of these steps reads history and draft to decide what starts checked, so they must
        // run after onCreate has settled those two fields. Only rg_attention_span is cleared
        // before it is rebuilt; the other containers are appended to.
        bindOrientationCheckBoxes()
        bindAttentionSpanRadioButton()
        bindComprehensionRadioGroup()
        bindADLQuestions()
    }

    /**
     * Builds ADL rows into dynamicLayoutDegree. OTInitialAssessmentFormHelper picks the
     * pre-checked option from the saved answers, falling back to an empty option id when a
     * question has none. ADLQuestionNewCheckedListener is given the question, its group and this
     * fragment. It reads history!!.selectedADLAssessment!!, so it requires a loaded history with
     * saved answers.
     */
    private fun bindADLQuestionsNew() {
        if(AssessmentFormADLLists != null && AssessmentFormADLLists!!.size > 0){

            AssessmentFormADLLists.forEach {
                // Uses the fragment's layoutInflater property, whereas the other row builders call
                // LayoutInflater.from(requireContext()).
                val view : View = layoutInflater.inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val rootView = requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDegree)
                rootView?.addView(view)

                val questionText =
                        view.findViewById<TextView>(R.id.tv_question)
                val rgADLSelection = view.findViewById<RadioGroup>(R.id.rg_adl_selection)

                //Bind question
                val existingOptn = OTInitialAssessmentFormHelper.getLatestADLAssessmentHistory(
                    it.questionId,history!!.selectedADLAssessment!!
                )

                val optnID = existingOptn?.optionID ?: ""

                questionText.text = CommonFunctions.convertToString(it.questionName)
                questionText.id = it.questionId.toInt()

                OTInitialAssessmentFormHelper.buildADLAssessmentRadioButton(requireContext(),
                    it.options,rgADLSelection,
                    optnID
                )

                rgADLSelection.setOnCheckedChangeListener(
                    ADLQuestionNewCheckedListener(
                        it,
                        rgADLSelection,
                        this
                    )
                )
            }
        }
    }

    private fun bindADLQuestions() {
        // Builds one row per catalog question into ll_adl_assessment. The row layout has five
        // fixed buttons, rb1 to rb5, filled from options[0] to options[4]. A question with fewer
        // than five options throws IndexOutOfBoundsException, and any options past the fifth are
        // not shown.
        if(AssessmentFormADLLists != null && AssessmentFormADLLists!!.size > 0){
            AssessmentFormADLLists.forEach {
                // Inflating with a null parent drops the layout params of the row's root from XML.
                // The LinearLayout's defaults apply when the row is added below.
                val view : View = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                val questionText =
                        view.findViewById<TextView>(R.id.tv_question)
                questionText.text = CommonFunctions.convertToString(it.questionName)
                // The question TextView takes questionId.toInt() as its view id, so a question id
                // that is not numeric throws NumberFormatException here.
                questionText.id = it.questionId.toInt()

                val rgADLSelection = view.findViewById<RadioGroup>(R.id.rg_adl_selection)
                val rb1 = view.findViewById<RadioButton>(R.id.rb1)
                // The button's view id becomes its option id, so RadioGroup reports that option id
                // as checkedId. Example: options[0].optionID "12" gives rb1.id 12, and checking
                // rb1 reports checkedId 12. The tag keeps the same id as a string for code that
                // reads getTag(R.string.tag_id).
                rb1.id = it.options[0].optionID.toInt()
                rb1.text = it.options[0].optionName
                rb1.setTag(R.string.tag_id, CommonUtils.convertString(it.options[0].optionID))

                val rb2 = view.findViewById<RadioButton>(R.id.rb2)
                rb2.id = it.options[1].optionID.toInt()
                rb2.text = it.options[1].optionName
                rb2.setTag(R.string.tag_id, CommonUtils.convertString(it.options[1].optionID))

                val rb3 = view.findViewById<RadioButton>(R.id.rb3)
                rb3.id = it.options[2].optionID.toInt()
                rb3.text = it.options[2].optionName
                rb3.setTag(R.string.tag_id, CommonUtils.convertString(it.options[2].optionID))

                val rb4 = view.findViewById<RadioButton>(R.id.rb4)
                rb4.id = it.options[3].optionID.toInt()
                rb4.text = it.options[3].optionName
                rb4.setTag(R.string.tag_id, CommonUtils.convertString(it.options[3].optionID))

                val rb5 = view.findViewById<RadioButton>(R.id.rb5)
                rb5.id = it.options[4].optionID.toInt()
                rb5.text = it.options[4].optionName
                rb5.setTag(R.string.tag_id, CommonUtils.convertString(it.options[4].optionID))


                // ll_adl_assessment is looked up again for each question and rows are appended in
                // catalog order. This method does not clear the container first, unlike
                // bindADLQuestionsHistory and bindADLQuestionsDraft.
                val llAdlAssessment = requireView().findViewById<LinearLayout>(R.id.ll_adl_assessment)
                llAdlAssessment.addView(view)

                // ADLQuestionCheckedListener receives the catalog question and this fragment. No
                // option is pre-checked in these rows, so restored answers appear only when the
                // history or draft rebuild replaces them.
                rgADLSelection.setOnCheckedChangeListener(ADLQuestionCheckedListener(it,this))
            }
        }
    }

    // Builds the comprehension radio buttons and restores the selections saved in the history or draft.
    private fun bindComprehensionRadioGroup() {
        // The three blocks below are identical apart from the catalog list, RadioGroup and
        // selected list they use. For each catalog option a button is inflated, given the option
        // id as view id and tag, checked when the history or draft lists that id, and appended to
        // its group. The change listener is attached only after the loop, so the pre-checking does
        // not fire it.
        if (getComprehensionArrayList.comprehensionConsistent != null) {
            getComprehensionArrayList.comprehensionConsistent?.let { list ->
                if (list.size > 0) {
                    for (option in list) {
                        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
                        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
                        radioButton.id = option.optionID.toInt()
                        radioButton.setText(option.optionName)
                        radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                        // History matches only check the button. They are not copied into
                        // selectedComprehensionConsistent, and a history form shows no save
                        // buttons that could send them.
                        history?.selectedComprehension?.comprehensionConsistent?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        radioButton.isChecked = true
                                    }
                                }
                            }
                        }
                        draft?.selectedComprehension?.comprehensionConsistent?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        radioButton.isChecked = true
                                        // A draft choice must also be recorded by hand, because
                                        // the group's listener is not attached yet. Clearing
                                        // before adding keeps one entry: if the draft listed two
                                        // ids from this group, the later match in the loop wins.
                                        // The name comes from the button text, so it is the
                                        // catalog name rather than the saved one.
                                        selectedComprehensionConsistent.clear()
                                        selectedComprehensionConsistent.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(option_selected.optionID), radioButton.text.toString()))
                                    }
                                }
                            }
                        }
                        // view!! is the fragment's root view, and the RadioGroup is looked up
                        // again for every option.
                        view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent).addView(itemView)
                    }
                    // checkedId is the option id set as the view id above, and the tag supplies
                    // the same id as a string. When the group is cleared it reports -1, for which
                    // findViewById returns null, and the null check then leaves the previous
                    // choice in place.
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_consistent).setOnCheckedChangeListener { group, checkedId -> // checkedId is the RadioButton selected
                        val rb = group.findViewById<View>(checkedId) as RadioButton?
                        if (null != rb) {
                            val id = rb.getTag(R.string.tag_id) as String?
                            selectedComprehensionConsistent.clear()
                            selectedComprehensionConsistent.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(id), rb.text.toString()))
                        }
                    }
                }
            }
        }

        // Same pattern as the consistent group, writing to rg_comprehension_simple and
        // selectedComprehensionSimple.
        if (getComprehensionArrayList.comprehensionSimple != null) {
            getComprehensionArrayList.comprehensionSimple?.let { list ->
                if (list.size > 0) {
                    for (option in list) {
                        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
                        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
                        radioButton.id = option.optionID.toInt()
                        radioButton.setText(option.optionName)
                        radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                        history?.selectedComprehension?.comprehensionSimple?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        radioButton.isChecked = true
                                    }
                                }
                            }
                        }
                        draft?.selectedComprehension?.comprehensionSimple?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        radioButton.isChecked = true
                                        selectedComprehensionSimple.clear()
                                        selectedComprehensionSimple.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(option_selected.optionID), radioButton.text.toString()))
                                    }
                                }
                            }
                        }
                        view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple).addView(itemView)
                    }
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_simple).setOnCheckedChangeListener { group, checkedId -> // checkedId is the RadioButton selected
                        val rb = group.findViewById<View>(checkedId) as RadioButton?
                        if (null != rb) {
                            val id = rb.getTag(R.string.tag_id) as String?
                            selectedComprehensionSimple.clear()
                            selectedComprehensionSimple.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(id), rb.text.toString()))
                        }
                    }
                }
            }
        }

        // Same pattern again for the steps group, writing to rg_comprehension_steps and
        // selectedComprehensionSteps.
        if (getComprehensionArrayList.comprehensionSteps != null) {
            getComprehensionArrayList.comprehensionSteps?.let { list ->
                if (list.size > 0) {
                    for (option in list) {
                        val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
                        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
                        radioButton.id = option.optionID.toInt()
                        radioButton.setText(option.optionName)
                        radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
                        history?.selectedComprehension?.comprehensionSteps?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        radioButton.isChecked = true
                                    }
                                }
                            }
                        }
                        draft?.selectedComprehension?.comprehensionSteps?.let { list_selected ->
                            if (list_selected.size > 0) {
                                for (option_selected in list_selected) {
                                    if (CommonUtils.isStringSame(option_selected.optionID, option.optionID)) {
                                        radioButton.isChecked = true
                                        selectedComprehensionSteps.clear()
                                        selectedComprehensionSteps.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(option_selected.optionID), radioButton.text.toString()))
                                    }
                                }
                            }
                        }
                        view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps).addView(itemView)
                    }
                    view!!.findViewById<RadioGroup>(R.id.rg_comprehension_steps).setOnCheckedChangeListener { group, checkedId -> // checkedId is the RadioButton selected
                        val rb = group.findViewById<View>(checkedId) as RadioButton?
                        if (null != rb) {
                            val id = rb.getTag(R.string.tag_id) as String?
                            selectedComprehensionSteps.clear()
                            selectedComprehensionSteps.add(0, ResponseGetOTInitialAssessmentFormHistoryList.Options(CommonUtils.convertString(id), rb.text.toString()))
                        }
                    }
                }
            }
        }
    }

    private fun bindAttentionSpanRadioButton() {
        // removeAllViews clears buttons from any earlier bind, as well as any children declared in
        // the layout, so repeated calls rebuild the group instead of appending. Buttons are
        // pre-checked from history or draft before the listener is attached, and only the draft
        // path copies the choice into selectedAttentionConcentrationSpan.
        rg_attention_span.removeAllViews()
        for (option in getAttentionConcentrationSpanArrayList) {
            val itemView =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, null)
            val radioButton = itemView.findViewById<RadioButton>(R.id.radioButton)
            // optionID.toInt() must succeed, because the button id doubles as the RadioGroup's
            // checked id.
            radioButton.setId(option.optionID.toInt())
            radioButton.setText(option.optionName)
            radioButton.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
            if (null != history) {
                if (null != history!!.selectedAttentionConcentrationSpan) {
                    if (history!!.selectedAttentionConcentrationSpan.size > 0) {
                        for (item in history!!.selectedAttentionConcentrationSpan) {
                            if (CommonUtils.isStringSame(item.optionID, option.optionID)) {
                                radioButton.isChecked = true
                            }
                        }
                    }
                }
            }
            if (null != draft) {
                if (null != draft!!.selectedAttentionConcentrationSpan) {
                    if (draft!!.selectedAttentionConcentrationSpan.size > 0) {
                        for (item in draft!!.selectedAttentionConcentrationSpan) {
                            if (CommonUtils.isStringSame(item.optionID, option.optionID)) {
                                radioButton.isChecked = true
                                // Example: the draft selects id "4", so the button with id 4 is
                                // checked and the list becomes a single Options("4", its label).
                                // With no draft match the list stays empty, and saveForm then adds
                                // no attention span to the request.
                                selectedAttentionConcentrationSpan.clear()
                                selectedAttentionConcentrationSpan.add(
                                    0, Options(
                                        CommonUtils.convertString(item.optionID),
                                        radioButton.text.toString()
                                    )
                                )
                            }
                        }
                    }
                }
            }
            rg_attention_span.addView(itemView)
        }
        // Runs on every check change in the group. A null lookup, when no button has checkedId,
        // leaves the previous selection in place.
        rg_attention_span.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            if (radioButton != null) {
                val selectedId = radioButton.getTag(R.string.tag_id) as String?
                selectedAttentionConcentrationSpan.clear()
                selectedAttentionConcentrationSpan.add(
                    0,
                    Options(CommonUtils.convertString(selectedId), radioButton.text.toString())
                )
            }
        }
    }

    private fun bindOrientationCheckBoxes() {
        // Builds one checkbox per orientation option in ll_orientation. Unlike the radio sections,
        // several boxes can be ticked, so selectedOrientation is added to and removed from rather
        // than cleared.
        for (option in getOrientationLists) {
            val itemView =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_check_box, null)
            view!!.findViewById<LinearLayout>(R.id.ll_orientation).addView(itemView)
            val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
            checkBox.setId(option.optionID.toInt())
            checkBox.setTag(R.string.tag_id, CommonUtils.convertString(option.optionID))
            checkBox.text = CommonFunctions.convertToString(option.optionName)
            // Width 0 with weight 1 shares ll_orientation's width equally among the checkboxes
            // when that layout arranges them horizontally.
            val layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            )
            checkBox.setLayoutParams(layoutParams)
            if (null != history) {
                if (null != history!!.selectedOrientation) {
                    if (history!!.selectedOrientation.size > 0) {
                        for (item in history!!.selectedOrientation) {
                            if (CommonUtils.isStringSame(item.optionID, option.optionID)) {
                                checkBox.isChecked = true
                            }
                        }
                    }
                }
            }
            if (null != draft) {
                if (null != draft!!.selectedOrientation) {
                    if (draft!!.selectedOrientation.size > 0) {
                        for (item in draft!!.selectedOrientation) {
                            if (CommonUtils.isStringSame(item.optionID, option.optionID)) {
                                // Restoring a draft tick adds the catalog option to
                                // selectedOrientation. The listener below is not attached yet, so
                                // setting isChecked does not add it a second time. Example: draft
                                // ids "1" and "3" tick both boxes, and selectedOrientation holds
                                // those two options in catalog order.
                                checkBox.isChecked = true
                                if (checkBox.isChecked) {
                                    selectedOrientation.add(option)
                                } else {
                                    selectedOrientation.remove(option)
                                }
                            }
                        }
                    }
                }
            }
            // Unticking calls remove(option) with the object captured from the catalog loop. That
            // is the same object added on tick or on draft restore, so the matching entry is
            // found.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedOrientation.add(option)
                } else {
                    selectedOrientation.remove(option)
                }
            }
        }
    }

    // Fills the form fields from the loaded assessment history.
    private fun bindHistoryData() {
        // Uses view!! throughout and runs only from onViewCreated, where the view exists. Null
        // sections are skipped as in bindDraftData, but the nested left and right parts of a
        // present section are dereferenced.
        view!!.findViewById<EditText>(R.id.et_date_of_assessment).setText(CommonUtils.convertServerDateTimeStringToClientDateString(history!!.assessmentDate))
        view!!.findViewById<EditText>(R.id.et_diagnosis).setText(CommonFunctions.convertToString(history!!.diagnosis))
        view!!.findViewById<EditText>(R.id.et_medical_history).setText(CommonFunctions.convertToString(history!!.medicalHistory))
        view!!.findViewById<EditText>(R.id.et_alertness).setText(CommonFunctions.convertToString(history!!.alertness))
        view!!.findViewById<EditText>(R.id.et_others).setText(CommonFunctions.convertToString(history!!.others))
        view!!.findViewById<EditText>(R.id.et_safety_awareness).setText(CommonFunctions.convertToString(history!!.safetyAwareness))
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
        }
        if (history!!.muscleStrengthOfUpperLimbs != null) {
            view!!.findViewById<EditText>(R.id.et_left_upper_limbs_shoulder).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.shoulder))
            view!!.findViewById<EditText>(R.id.et_right_upper_limbs_shoulder).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.shoulder))
            view!!.findViewById<EditText>(R.id.et_left_upper_limbs_elbow).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.elbow))
            view!!.findViewById<EditText>(R.id.et_right_upper_limbs_elbow).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.elbow))
            view!!.findViewById<EditText>(R.id.et_left_upper_limbs_hand).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthLeft!!.hand))
            view!!.findViewById<EditText>(R.id.et_right_upper_limbs_hand).setText(CommonFunctions.convertToString(history!!.muscleStrengthOfUpperLimbs!!.muscleStrengthRight!!.hand))
        }
        if (history!!.balancePosturalControl != null) {
            view!!.findViewById<EditText>(R.id.et_static_sitting_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.staticSittingBalance))
            view!!.findViewById<EditText>(R.id.et_static_standing_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.staticStandingBalance))
            view!!.findViewById<EditText>(R.id.et_dynamic_sitting_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.dynamicSittingBalance))
            view!!.findViewById<EditText>(R.id.et_dynamic_standing_balance).setText(CommonFunctions.convertToString(history!!.balancePosturalControl!!.dynamicStandingBalance))
        }
        view!!.findViewById<EditText>(R.id.et_problems_list).setText(CommonFunctions.convertToString(history!!.problemList))

        //1. Short term goal history
        bindHistoryShortTermGoals()

        //2. Long term goal history
        bindHistoryLongTermGoals()

        //3. Bind History - ADL Questions
        bindADLQuestionsHistory()
    }
    
    /**
     * Returns early when nothing was saved, leaving the catalog rows from bindADLQuestions on
     * screen. Otherwise those rows are removed and one row is rebuilt per saved entry, using the
     * options stored with that entry rather than the catalog. No change listener is attached, so
     * clicks on these rows do not change selectedADLAnswersList.
     */
    private fun bindADLQuestionsHistory() {
        if (history == null || history!!.selectedADLAssessment == null || history!!.selectedADLAssessment!!.size <= 0)
            return

        view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()
        for(queOptAnsItem in history!!.selectedADLAssessment!!)
        {
            val adlRowView : View = LayoutInflater.from(requireContext()).inflate(R.layout.item_ot_assessment_adl_radio_button,null)
            val txtQuestion  : TextView = adlRowView.findViewById(R.id.tv_question)
            txtQuestion.text = CommonFunctions.convertToString(queOptAnsItem.questionName)
            txtQuestion.id = queOptAnsItem.questionId.toInt()

            val rgQuestion  : RadioGroup = adlRowView.findViewById(R.id.rg_adl_selection)

            val rbOptNeedAssist  : RadioButton = adlRowView.findViewById(R.id.rb1)
            // Same five-slot mapping as bindADLQuestions, but the options and their IsSelected
            // flags come from the saved entry. A button is checked only when
            // CommonFunctions.isTrue accepts its flag.
            rbOptNeedAssist.id = queOptAnsItem.options[0].optionID.toInt()
            rbOptNeedAssist.text = queOptAnsItem.options[0].optionName
            rbOptNeedAssist.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[0].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[0].IsSelected)) {rbOptNeedAssist.isChecked = true}

            val rbOptNeedExtensive  : RadioButton = adlRowView.findViewById(R.id.rb2)
            rbOptNeedExtensive.id = queOptAnsItem.options[1].optionID.toInt()
            rbOptNeedExtensive.text = queOptAnsItem.options[1].optionName
            rbOptNeedExtensive.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[1].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[1].IsSelected)) {rbOptNeedExtensive.isChecked = true}

            val rbOptNeedModerate : RadioButton = adlRowView.findViewById(R.id.rb3)
            rbOptNeedModerate.id = queOptAnsItem.options[2].optionID.toInt()
            rbOptNeedModerate.text = queOptAnsItem.options[2].optionName
            rbOptNeedModerate.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[2].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[2].IsSelected)) {rbOptNeedModerate.isChecked = true}

            val rbOptNeedMinimal : RadioButton = adlRowView.findViewById(R.id.rb4)
            rbOptNeedMinimal.id = queOptAnsItem.options[3].optionID.toInt()
            rbOptNeedMinimal.text = queOptAnsItem.options[3].optionName
            rbOptNeedMinimal.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[3].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[3].IsSelected)) {rbOptNeedMinimal.isChecked = true}

            val rbOptNeedIndependent : RadioButton = adlRowView.findViewById(R.id.rb5)
            rbOptNeedIndependent.id = queOptAnsItem.options[4].optionID.toInt()
            rbOptNeedIndependent.text = queOptAnsItem.options[4].optionName
            rbOptNeedIndependent.setTag(R.string.tag_id, CommonUtils.convertString(queOptAnsItem.options[4].optionID))
            if (CommonFunctions.isTrue(queOptAnsItem.options[4].IsSelected)) {rbOptNeedIndependent.isChecked = true}

            //Populate data to model
            for(optAnsItem in queOptAnsItem.options)
            {
                if (CommonFunctions.isTrue(optAnsItem.IsSelected)) {
                    // Every option flagged as selected is recorded. A saved entry with two flagged
                    // options therefore produces two SelectedADLAssessment items for one question,
                    // while the RadioGroup shows only the later button as checked.
                    selectedADLAnswersList!!.add(RequestSaveOTInitialAssessmentForm.SelectedADLAssessment(
                        queOptAnsItem.questionId, queOptAnsItem.questionName, optAnsItem.optionID))
                }
            }

            //Add to base ui
            view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(adlRowView)
        }
    }

    /**
     * Draws saved long-term goals into dynamicLayoutLongTerm without adding them to
     * longTermGoalsList. The local val view shadows the fragment's view property, which is why the
     * container is reached through this.view.
     */
    private fun bindHistoryLongTermGoals() {
        if (history!!.longTermGoals == null || history!!.longTermGoals!!.size <= 0)
            return

        for(item in history!!.longTermGoals!!)
        {
            val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)
            this.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(view)

            val textView1: TextView = view.findViewById(R.id.textView1)
            val textView2: TextView = view.findViewById(R.id.textView2)

            textView1.text = CommonFunctions.convertToString(item.longTermGoal)
            textView2.text = CommonFunctions.convertToString(item.longTermPlan)
        }
    }

    /**
     * Short-term counterpart of bindHistoryLongTermGoals, drawing into dynamicLayoutShortTerm and
     * leaving shortTermGoalsList untouched.
     */
    private fun bindHistoryShortTermGoals() {
        if (history!!.shortTermGoals == null || history!!.shortTermGoals!!.size <= 0)
            return

        for(item in history!!.shortTermGoals!!)
        {
            val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.item_pt_initial_evaluation_goal, null)
            this.view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(view)

            val textView1: TextView = view.findViewById(R.id.textView1)
            val textView2: TextView = view.findViewById(R.id.textView2)

            textView1.text = CommonFunctions.convertToString(item.shortTermGoal)
            textView2.text = CommonFunctions.convertToString(item.shortTermPlan)
        }
    }


    // Collects the entry fields and the selected options into a request, logs it and sends it.
    fun saveForm(isSaveAsDraft: Boolean) {
        // theResident must be non-null. The request is built from the current screen state and the
        // fragment's lists, not from history or draft. Its nested objects (the sensory,
        // range-of-motion, muscle and balance sections, the selected lists and the goal lists) are
        // dereferenced with !!, so the RequestSaveOTInitialAssessmentForm constructor must create
        // them.
        val request = RequestSaveOTInitialAssessmentForm(requireContext(), theResident!!.patientReferenceNo)

        // Draft and final saves use the same endpoint and request type. This flag is what
        // separates them: "N" for a draft and "Y" for a final save.
        request.activeStatus = if (isSaveAsDraft) "N" else "Y"

        (view!!.findViewById(R.id.et_date_of_assessment) as EditText).let {
            // Both buttons check this field before calling saveForm. convertClienttoServer turns
            // the displayed date into the server form, and the bind methods convert it back with
            // convertServerDateTimeStringToClientDateString.
            request.assessmentDate = CommonUtils.convertClienttoServer(it.text.toString())
        }
        (view!!.findViewById(R.id.et_diagnosis) as EditText).let {
            // Blank fields are still sent. Apart from the date check in the button handlers, no
            // field is validated.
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

        // The selected lists are initialised at declaration, so in practice only the size check
        // decides. Example: one ticked orientation adds one entry to request.selectedOrientation,
        // and no tick leaves that list as the constructor created it.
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

        // Holds whatever the history or draft restore seeded, plus the changes recorded by the ADL
        // row listeners since then.
        if (selectedADLAnswersList != null) {
            if (selectedADLAnswersList!!.size > 0) {
                request.selectedADLAssessment!!.addAll(selectedADLAnswersList!!)
            }
        }


        // Goals restored from the draft and goals added through the dialogs are sent together.
        // Goals drawn by bindHistoryShortTermGoals and bindHistoryLongTermGoals are not in these
        // lists.
        if (shortTermGoalsList!!.size > 0) {
            request.shortTermGoals!!.addAll(shortTermGoalsList!!)
        }
        if (longTermGoalsList!!.size > 0) {
            request.longTermGoals!!.addAll(longTermGoalsList!!)
        }

        Log.d("requestJSON", Gson().toJson(request))

        // A fresh service proxy is created for each save. enqueue sends the call asynchronously,
        // and on Android its callbacks run on the main thread, so they may touch views but can
        // arrive after the fragment has been detached.
        val retrofitAPI = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)

        val call = retrofitAPI?.saveOTInitialAssessmentFormHistory(request)

        call!!.enqueue(object : Callback<ResponseSaveOTInitialAssessmentForm> {
            override fun onResponse(call: Call<ResponseSaveOTInitialAssessmentForm>,
                                    response: Response<ResponseSaveOTInitialAssessmentForm>) {

                // The indicator is hidden on every response, successful or not, before the body is
                // examined.
                hideProgressIndicator()
                var theResponse = response.body()
                if (theResponse != null) {
                    // Only a non-null body whose status.success is true closes the form.
                    // Retrofit's body() is null for non-2xx HTTP responses, and in that case, or
                    // when success is false, no message is shown and the form stays open with its
                    // input.
                    if (theResponse!!.status != null && theResponse!!.status!!.success) {
                        AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                        // The safe call skips going back when the fragment is no longer attached
                        // to an activity.
                        lifecycleActivity?.onBackPressed()
                    }
                }
            }

            // A transport failure hides the indicator and shows a message, and the form stays
            // open with the user's input.
            override fun onFailure(call: Call<ResponseSaveOTInitialAssessmentForm>, t: Throwable) {
                hideProgressIndicator()
                // context?.let skips the toast when the fragment has already been detached.
                context?.let { Toast.makeText(it, "Unable to save. Please try again.", Toast.LENGTH_SHORT).show() }

            }

        })
    }

    private fun handlePermission() {
    }

    /**
     * Called by DialogAddShortTermGoal through the static listener set when the fab was pressed.
     * The goal is appended, then the whole list is redrawn, so goals from the draft and from
     * earlier dialogs reappear in list order. The third ShortTermGoal argument is
     * CommonFunctions.convertToString(0) for every goal added here.
     */
    override fun onAddShortTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        shortTermGoalsList.add(
            ShortTermGoal(
                shortTermGoal,
                treatmentPlan, CommonFunctions.convertToString(0)
            )
        )
        bindAddedShortTermGoalList()
    }

    private fun bindAddedShortTermGoalList() {
        // Nothing is redrawn when the list is empty. Otherwise the container is cleared first so
        // each goal appears once. Example: two goals listed and a third added leads to
        // removeAllViews, then three rows inflated in insertion order.
        if (shortTermGoalsList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).removeAllViews()
            for (item in shortTermGoalsList) {
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.shortTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.shortTermPlan)
            }
        }
    }

    /**
     * Long-term counterpart of onAddShortTermGoal. The parameters are named shortTermGoal and
     * treatmentPlan but are passed positionally to LongTermGoal in the same order, followed by the
     * same convertToString(0) value.
     */
    override fun onAddLongTermGoal(shortTermGoal: String?, treatmentPlan: String?) {
        longTermGoalsList.add(
            LongTermGoal(
                shortTermGoal,
                treatmentPlan, CommonFunctions.convertToString(0)
            )
        )
        bindAddedLongTermGoalList()
    }

    private fun bindAddedLongTermGoalList() {
        // Same clear-and-redraw as the short-term list, drawing into dynamicLayoutLongTerm.
        if (longTermGoalsList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).removeAllViews()
            for (item in longTermGoalsList) {
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.longTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.longTermPlan)
            }
        }
    }


    private fun bindDraftLongTermGoals() {
        // Draws each draft long-term goal and copies it into longTermGoalsList. That copy keeps
        // the goal through a later onAddLongTermGoal redraw and makes saveForm send it again.
        if (draft!!.longTermGoals != null && draft!!.longTermGoals.size > 0) {
            draft!!.longTermGoals?.forEach { item ->
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutLongTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.longTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.longTermPlan)
                longTermGoalsList.add(item)
            }
        }
    }

    private fun bindDraftShortTermGoals() {
        // Short-term counterpart of bindDraftLongTermGoals. The copy into shortTermGoalsList is
        // what keeps each draft goal visible after a dialog adds another one and includes it in
        // the next save.
        if (draft!!.shortTermGoals != null && draft!!.shortTermGoals.size > 0) {
            draft!!.shortTermGoals?.forEach { item ->
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_pt_initial_evaluation_goal, null)
                view!!.findViewById<LinearLayout>(R.id.dynamicLayoutShortTerm).addView(itemView)
                val textView1 = itemView.findViewById<TextView>(R.id.textView1)
                val textView2 = itemView.findViewById<TextView>(R.id.textView2)
                textView1.text =
                    CommonFunctions.convertToString(item.shortTermGoal)
                textView2.text =
                    CommonFunctions.convertToString(item.shortTermPlan)
                shortTermGoalsList.add(item)
            }
        }
    }

    private fun bindADLQuestionsDraft() {
        if ((draft != null)) {
            // Replaces the catalog rows only when the draft holds at least one saved entry. With
            // none, the catalog rows and their ADLQuestionCheckedListener stay. The rebuilt rows
            // use the five options stored in each draft entry rather than the catalog.
            if (draft!!.selectedADLAssessment != null && draft!!.selectedADLAssessment.size > 0) {
                view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).removeAllViews()
                draft!!.selectedADLAssessment.forEach { item ->
                    val itemView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_ot_assessment_adl_radio_button, null)
                    val textView: TextView = itemView.findViewById(R.id.tv_question)
                    textView.text =
                        CommonFunctions.convertToString(item.questionName)
                    textView.id = item.questionId.toInt()
                    val rgAdlSelection: RadioGroup = itemView.findViewById(R.id.rg_adl_selection)

                    // Each radio button takes its option id as view id
                    val rb1: RadioButton = itemView.findViewById(R.id.rb1)
                    rb1.id = item.options[0].optionID.toInt()
                    rb1.text = item.options[0].optionName
                    rb1.setTag(R.string.tag_id, CommonUtils.convertString(item.options[0].optionID))
                    if (CommonFunctions.isTrue(item.options[0].IsSelected)) {
                        rb1.isChecked = true
                    }

                    val rb2: RadioButton = itemView.findViewById(R.id.rb2)
                    rb2.id = item.options[1].optionID.toInt()
                    rb2.text = item.options[1].optionName
                    rb2.setTag(R.string.tag_id, CommonUtils.convertString(item.options[1].optionID))
                    if (CommonFunctions.isTrue(item.options[1].IsSelected)) {
                        rb2.isChecked = true
                    }

                    val rb3: RadioButton = itemView.findViewById(R.id.rb3)
                    rb3.id = item.options[2].optionID.toInt()

                    rb3.text = item.options[2].optionName
                    rb3.setTag(R.string.tag_id, CommonUtils.convertString(item.options[2].optionID))
                    if (CommonFunctions.isTrue(item.options[2].IsSelected)) {
                        rb3.isChecked = true
                    }
                    val rb4: RadioButton = itemView.findViewById(R.id.rb4)
                    rb4.id = item.options[3].optionID.toInt()
                    rb4.text = item.options[3].optionName
                    rb4.setTag(R.string.tag_id, CommonUtils.convertString(item.options[3].optionID))
                    if (CommonFunctions.isTrue(item.options[3].IsSelected)) {
                        rb4.isChecked = true
                    }
                    val rb5: RadioButton = itemView.findViewById(R.id.rb5)
                    rb5.id = item.options[4].optionID.toInt()
                    rb5.text = item.options[4].optionName
                    rb5.setTag(R.string.tag_id, CommonUtils.convertString(item.options[4].optionID))
                    if (CommonFunctions.isTrue(item.options[4].IsSelected)) {
                        rb5.isChecked = true
                    }
                    // Seeds selectedADLAnswersList with every option the draft marks as selected.
                    // This happens before the listener exists, so the restore checks above do not
                    // trigger a replace.
                    item.options.forEach { option ->
                        if (CommonFunctions.isTrue(option.IsSelected)) {
                            selectedADLAnswersList.add(
                                SelectedADLAssessment(
                                    item.questionId,
                                    item.questionName,
                                    option.optionID
                                )
                            )
                        }
                    }
                    // The checked id is the chosen option id; keep one answer per question
                    rgAdlSelection.setOnCheckedChangeListener { _, checkedId ->
                        selectedADLAnswersList.removeAll { it.questionId == item.questionId }
                        // Example: question "7" is saved with option 12, and the user picks the
                        // button with id 15. The entry for "7" is removed and ("7", its name,
                        // "15") is added, leaving one entry for that question.
                        // checkedId.toString() gives the plain integer text of the view id.
                        selectedADLAnswersList.add(
                            SelectedADLAssessment(
                                item.questionId,
                                item.questionName,
                                checkedId.toString()
                            )
                        )
                    }
                    // Rows are appended in the draft's order, into the container that was cleared
                    // above.
                    view!!.findViewById<LinearLayout>(R.id.ll_adl_assessment).addView(itemView)
                }
            }
        }
    }

}
