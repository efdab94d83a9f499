/*
 * Shows a discharge summary form for one resident, taking the resident, the form's option lists
 * and a saved history entry from the arguments bundle. onCreate unpacks these into fields,
 * onCreateView inflates the layout, and onViewCreated fills the spinner, check-box groups and
 * radio groups through FormHelper when option data is present. Each binder pairs an option list
 * from result with the matching saved selection in history. The mobility spinner listener writes
 * the user's choice back into history, so history holds the edits. onStart and refreshFragment
 * both route to loadData.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.fragment.app.Fragment

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList

class DischargeSummaryFormFragment : Fragment(){

    /**
     * Resident read from the "THE_RESIDENT" argument; null when the caller passed null.
     */
    var theResident: PatientProfile? = null
    /**
     * Option lists the binders turn into widgets; null means onViewCreated binds nothing.
     */
    var result: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData? = null
    /**
     * Saved selections used to preselect widgets; the mobility spinner listener overwrites
     * mobilityStatus in place.
     */
    var history: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory? = null
    companion object {
        /**
         * Puts only the resident into the bundle, so a fragment built here has result and history
         * null and shows the layout without binding.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, result: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData?): DischargeSummaryFormFragment {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            val fragment = DischargeSummaryFormFragment()
            fragment.setArguments(args)
            return fragment
        }
        /**
         * Stores all three values under the keys onCreate reads back.
         */
        fun newInstance(theResident: PatientProfile?, result: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData?, history: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory): DischargeSummaryFormFragment {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            args.putSerializable("EXTRA_ARGUMENT1", result)
            args.putSerializable("EXTRA_ARGUMENT2", history)
            val fragment = DischargeSummaryFormFragment()
            fragment.setArguments(args)
            return fragment
        }
        /**
         * Tag string for callers that add or find this fragment by tag.
         */
        @JvmField
        var TAG = "DischargeSummaryFormFragment"
    }
    /**
     * Runs on every start, including returning from the back stack, so loading repeats each time
     * the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws NullPointerException unless the fragment was created with a bundle,
        // as both newInstance overloads do. The containsKey checks let the one-argument overload
        // leave result and history null instead of reading absent keys.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        if (arguments!!.containsKey("EXTRA_ARGUMENT1")) {
            result = arguments!!.getSerializable("EXTRA_ARGUMENT1") as ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormData?
        }
        if (arguments!!.containsKey("EXTRA_ARGUMENT2")) {
            history = arguments!!.getSerializable("EXTRA_ARGUMENT2") as ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory?
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val v =  inflater.inflate(R.layout.fragment_discharge_summary_form, container, false)
        initView(v)
        handlePermission()
        return v;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs only when result was supplied, once the view is there for the binders'
        // requireView(). They dereference history with !!, so any caller passing result must also
        // pass a non-null history.
        if (result != null) {
            bindData()
        }
    }

    private fun bindData() {
        bindSpinner()
        bindCheckBoxes()
        bindRadioButtons()
        bindADLList()
    }

    private fun bindADLList() {
        var lla = requireView().findViewById(R.id.ll_adl_list) as LinearLayout
    }

    private fun bindRadioButtons() {
        // The outer check guards a missing list and the inner one an empty list; only a non-empty
        // list reaches FormHelper, so an empty list leaves the RadioGroup as laid out.
        if(result?.getSittingBalance?.sittingBalanceStatic!= null){
            if(result!!.getSittingBalance?.sittingBalanceStatic!!.size > 0){
                FormHelper.buildRadioButton(requireContext(),result!!.getSittingBalance?.sittingBalanceStatic, requireView().findViewById<RadioGroup>(R.id.rg_sitting_bal_static), history!!.sittingBalanceStatic)
            }
        }
        if(result?.getSittingBalance?.sittingBalanceDynamic!= null){
            if(result!!.getSittingBalance?.sittingBalanceDynamic!!.size > 0){
                FormHelper.buildRadioButton(requireContext(),result!!.getSittingBalance?.sittingBalanceDynamic, requireView().findViewById<RadioGroup>(R.id.rg_sitting_bal_dynamic), history!!.sittingBalanceDynamic)
            }
        }
        if(result?.getStandingBalance?.standingBalanceStatic != null){
            if(result!!.getStandingBalance?.standingBalanceStatic!!.size > 0){
                // The view type is inferred from buildRadioButton's parameter, so no explicit
                // RadioGroup type argument is needed here.
                FormHelper.buildRadioButton(requireContext(),result!!.getStandingBalance?.standingBalanceStatic, requireView().findViewById(R.id.rg_standing_bal_static), history!!.standingBalanceStatic)
            }
        }
        if(result?.getStandingBalance?.standingBalanceDynamic != null){
            if(result!!.getStandingBalance?.standingBalanceDynamic!!.size > 0){
                FormHelper.buildRadioButton(requireContext(),result!!.getStandingBalance?.standingBalanceDynamic, requireView().findViewById(R.id.rg_standing_bal_dynamic), history!!.standingBalanceDynamic)
            }
        }


    }

    private fun bindCheckBoxes() {
        if(result?.getULRangeOfMotion?.left != null){
            if(result!!.getULRangeOfMotion!!.left!!.size > 0){
                // selectedULRangeOfMotion is dereferenced without a safe call, so it must be
                // non-null whenever the matching option list is non-empty.
                FormHelper.bindCheckBox(layoutInflater, result!!.getULRangeOfMotion!!.left, requireView().findViewById(R.id.ll_upper_limb_left_range_of_motion), history!!.selectedULRangeOfMotion.left)
            }
        }
        if(result?.getULRangeOfMotion?.right != null){
            if(result!!.getULRangeOfMotion!!.right!!.size > 0){
                FormHelper.bindCheckBox(layoutInflater, result!!.getULRangeOfMotion!!.right, requireView().findViewById(R.id.ll_upper_limb_right_range_of_motion), history!!.selectedULRangeOfMotion.right)
            }
        }


        if(result?.getLLRangeOfMotion?.left != null){
            if(result!!.getLLRangeOfMotion?.left!!.size > 0){
                // The lower-limb and muscle-tone selections use safe calls, so a missing selection
                // object passes null to bindCheckBox rather than throwing.
                FormHelper.bindCheckBox(layoutInflater, result!!.getLLRangeOfMotion?.left, requireView().findViewById(R.id.ll_lower_limb_left_range_of_motion), history!!.selectedLLRangeOfMotion?.left)
            }
        }
        if(result?.getLLRangeOfMotion?.right != null){
            if(result!!.getLLRangeOfMotion?.right!!.size > 0){
                FormHelper.bindCheckBox(layoutInflater, result!!.getLLRangeOfMotion?.right, requireView().findViewById(R.id.ll_lower_limb_right_range_of_motion), history!!.selectedLLRangeOfMotion?.right)
            }
        }

        if(result?.getMuscleTone?.left != null){
            if(result!!.getMuscleTone?.left!!.size > 0){
                FormHelper.bindCheckBox(layoutInflater, result!!.getMuscleTone?.left, requireView().findViewById(R.id.ll_muscle_tone_left_range_of_motion), history!!.selectedMuscleTone?.left)
            }
        }
        if(result?.getMuscleTone?.right != null){
            if(result!!.getMuscleTone?.right!!.size > 0){
                FormHelper.bindCheckBox(layoutInflater, result!!.getMuscleTone?.right, requireView().findViewById(R.id.ll_muscle_tone_right_range_of_motion), history!!.selectedMuscleTone?.right)
            }
        }

        if(result?.getPrecautions != null){
            if(result!!.getPrecautions!!.size > 0){
                // Precautions is a flat list with no left and right sides, bound into a single
                // container.
                FormHelper.bindCheckBox(layoutInflater, result!!.getPrecautions, requireView().findViewById(R.id.ll_precautions), history!!.selectedPrecautions)
            }
        }
    }

    private fun bindSpinner() {
        // Unlike the other binders this runs with no null or size check, and mobilityStatus!!
        // requires a saved value; toString passes that value on as the preselection.
        FormHelper.buildSpinner(requireContext(),result!!.getPTMobilityStatusList, requireView().findViewById(R.id.cs_spinner_mobility_status), history!!.mobilityStatus!!.toString())
        // The same spinner is looked up again so the listener is attached after buildSpinner has
        // filled it.
        var dd = requireView().findViewById(R.id.cs_spinner_mobility_status) as Spinner

        dd.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                // Position 0 is the empty entry; options start at index 1
                if(position > 0)
                {
                    if(history!=null) {
                        // The list index is one less than the spinner position, so position 3
                        // stores the optionID of list item 2. optionID!! throws if that option has
                        // no ID.
                        history!!.mobilityStatus = result!!.getPTMobilityStatusList?.get(position - 1)?.optionID!!
                    }
                }
                else{
                    if(history!=null) {
                        // Choosing the empty entry clears the saved status to an empty string
                        // rather than null.
                        history!!.mobilityStatus = ""
                    }
                }
            }

            // Left empty so that losing the selection keeps the last stored status.
            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }


    }

    private fun handlePermission() {

    }

    private fun initView(v: View) {

    }

    /**
     * Public hook that reloads with the busy indicator, the same call onStart makes.
     */
    fun  refreshFragment(){
        loadData(true)
    }
    private fun loadData(showBusyIndicator: Boolean) {

    }
}
