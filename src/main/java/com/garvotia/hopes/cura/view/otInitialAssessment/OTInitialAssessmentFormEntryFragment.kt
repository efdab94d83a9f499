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

class OTInitialAssessmentFormEntryFragment : MobiFragment(),
        DialogAddShortTermGoal.DialogAddShortTermGoalListener,
        DialogAddLongTermGoal.DialogAddLongTermGoalListener {

    var inflater: LayoutInflater? = null
    var theResident: PatientProfile? = null
    /**
     * These defaults only last until onCreate replaces them with the lists from the arguments.
     */
    var  AssessmentFormADLLists: ArrayList<GetOTInitialAssessmentFormADLList>? = ArrayList<GetOTInitialAssessmentFormADLList>()
    var history: GetOTInitialAssessmentFormHistory? = null
    var draft: GetOTInitialAssessmentFormHistory? = null
    var getOrientationLists: ArrayList<Options>? = ArrayList<Options>()
    var getAttentionConcentrationSpanArrayList: ArrayList<Options>? = ArrayList<Options>()
    var getComprehensionArrayList: GetComprehension = GetComprehension()

    /**
     * The selected lists start empty.
     */
    var selectedComprehensionConsistent:  ArrayList<Options>? = ArrayList<Options>()
    var selectedComprehensionSimple:  ArrayList<Options>? = ArrayList<Options>()
    var selectedComprehensionSteps:  ArrayList<Options>? = ArrayList<Options>()
    var selectedOrientation:  ArrayList<Options>? = ArrayList<Options>()
    var selectedAttentionConcentrationSpan:  ArrayList<Options>? = ArrayList<Options>()
    var selectedADLAnswersList: ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>? = ArrayList<RequestSaveOTInitialAssessmentForm.SelectedADLAssessment>()


    // these are the UIs
    lateinit var rg_attention_span: RadioGroup

    /**
     * The goal lists start empty.
     */
    var shortTermGoalsList: ArrayList<GetOTInitialAssessmentFormHistory.ShortTermGoal>? = ArrayList<GetOTInitialAssessmentFormHistory.ShortTermGoal>()
    var longTermGoalsList: ArrayList<GetOTInitialAssessmentFormHistory.LongTermGoal>? = ArrayList<GetOTInitialAssessmentFormHistory.LongTermGoal>()

    lateinit var btn_close : Button
    lateinit var btn_save : Button
    lateinit var btn_save_draft : Button

    companion object {
        var TAG: String? = "OTInitialAssessmentFormEntryFragment"
    }

    /**
     * Called on an instance but never uses it; it always builds and returns a new fragment. This
     * overload passes a saved form, so onCreate finds EXTRA_ARGUMENT5 and opens it as history or
     * draft.
     */
    fun newInstance(theResident: PatientProfile?,
                    getOTInitialAssessmentFormADLLists : ArrayList<GetOTInitialAssessmentFormADLList>,
                    getOrientationLists: ArrayList<Options>,
                    getAttentionConcentrationSpanArrayList: ArrayList<Options>,
                    getComprehensionArrayList: GetComprehension,
                    getOTInitialAssessmentFormHistory: GetOTInitialAssessmentFormHistory): OTInitialAssessmentFormEntryFragment {
        val args = Bundle()
        // The resident may be null; the nullable cast keeps null allowed. Each other value must
        // implement Serializable, or its cast throws ClassCastException.
        args.putSerializable("THE_RESIDENT", theResident as Serializable?)
        // The key names here must match the reads in onCreate.
        args.putSerializable("EXTRA_ARGUMENT1", getOTInitialAssessmentFormADLLists as Serializable)
        args.putSerializable("EXTRA_ARGUMENT2", getOrientationLists as Serializable)
        args.putSerializable("EXTRA_ARGUMENT3", getAttentionConcentrationSpanArrayList as Serializable)
        args.putSerializable("EXTRA_ARGUMENT4", getComprehensionArrayList as Serializable)
        args.putSerializable("EXTRA_ARGUMENT5", getOTInitialAssessmentFormHistory as Serializable)

        val fragment = OTInitialAssessmentFormEntryFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * This overload leaves out EXTRA_ARGUMENT5, so history and draft stay null and the form starts
     * empty.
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


        // These reads throw if the fragment was created without arguments, so create it through
        // newInstance.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        AssessmentFormADLLists = arguments!!.getSerializable("EXTRA_ARGUMENT1") as ArrayList<GetOTInitialAssessmentFormADLList>?
        getOrientationLists = arguments!!.getSerializable("EXTRA_ARGUMENT2") as ArrayList<Options>?
        getAttentionConcentrationSpanArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT3") as ArrayList<Options>?
        getComprehensionArrayList = arguments!!.getSerializable("EXTRA_ARGUMENT4") as GetComprehension
        // After this block at most one of history and draft is set.
        if(arguments!!.containsKey("EXTRA_ARGUMENT5")) {
            history = arguments!!.getSerializable("EXTRA_ARGUMENT5") as GetOTInitialAssessmentFormHistory
            if(history!= null){
                // a history entry flagged as draft is edited as the draft instead
                if (CommonFunctions.isTrue(history!!.isDraft)) {
                    draft = history
                    history = null
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        this.inflater = (inflater)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_ot_initial_assessment_form_entry, container, false)
    }

}
