/*
 * Shows a grid of fixed PT/OT form entries for one resident and opens the matching form screen
 * when one is tapped. newInstance stores the resident in the fragment arguments and onCreate reads
 * it back. onStart and refreshFragment rebuild the list only when a resident is present.
 * bindPTOTMenus creates seven menu records through getMenuItem, sorts them and hands them to
 * bindRecyclerView, which sets up the grid and the tap listener. showForm matches the tapped
 * entry's MenuName against the names used to build the list and starts the related activity with
 * the resident under "THE_RESIDENT".
 */
package com.garvotia.hopes.cura.view.ptotforms

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DataContractDynamicFormMenu
import com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale.ClinicalOutcomeVariableScaleActivity
import com.garvotia.hopes.cura.view.DischargeSummaryForm.DischargeSummaryFormActivity
import com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform.PTInitialEvaluationFormActivity
import com.garvotia.hopes.cura.view.assessment.pt.reassessment.PTREAssessmentActivity
import com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation.PTStrokeRehabActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.otInitialAssessment.OTInitialAssessmentFormActivity
import com.garvotia.hopes.cura.view.ptotforms.adapter.ListAdapter
import com.garvotia.hopes.cura.view.scheduleForReview.ScheduleForReviewActivity
import java.util.Collections
import kotlin.jvm.JvmStatic

class PTOTFormsListFragment : MobiFragment() {
    private var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set, so this fragment must be built with
        // newInstance. The resident can still be null if null was passed in.
        val bundle = requireArguments()
        if (bundle != null) {
            theResident = bundle.getSerializable(PARAM_THE_RESIDENT) as PatientProfile?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ptot_assessment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    fun init(v: View) {

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the grid is rebuilt each time the user returns from a form
        // screen.
        if (theResident != null) {
            bindPTOTMenus()
        }
    }

    /**
     * Called by the hosting activity's refresh option and rebuilds the grid the same way onStart
     * does.
     */
    fun refreshFragment() {
        if (theResident != null) {
            bindPTOTMenus()
        }
    }

    /**
     * All seven entries share group "MG_CLINICAL", score flag "N", form ID 0 and isDynamicForm
     * false. Only the name, the code and the permission flags differ, and each permission lookup
     * uses the same code string as MenuCode. Entries are added whether or not the permission
     * checks pass; the results are only stored on the item.
     */
    fun bindPTOTMenus() {
        showProgressIndicator()
        val lst = ArrayList<DataContractDynamicFormMenu>()

        var item = getMenuItem(MenuResidentActivity.OT_INITIAL_ASSESSMENT_FORM,
                "TABL_R_OT_INITIAL_ASSESSMENT_FORM",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_OT_INITIAL_ASSESSMENT_FORM"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_OT_INITIAL_ASSESSMENT_FORM"),
                false)

        lst.add(item)

        item = getMenuItem(MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW,
                "TABL_R_PT_OT_SCHEDULE_FOR_REVIEW",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_PT_OT_SCHEDULE_FOR_REVIEW"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_OT_SCHEDULE_FOR_REVIEW"),
                false)

        lst.add(item)

        item = getMenuItem(MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM,
                "TABL_R_PT_DISCHARGE_SUMMARY_FORM",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_PT_DISCHARGE_SUMMARY_FORM"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_DISCHARGE_SUMMARY_FORM"),
                false)

        lst.add(item)

        item = getMenuItem(MenuResidentActivity.PT_OT_OUTCOME_VARIABLE_SCALE_FORM,
                "TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM"),
                false)

        lst.add(item)

            // These three names are literal strings rather than MenuResidentActivity constants.
            // showForm compares against the same literals, so changing a label here also requires
            // changing it there.
            item = getMenuItem("PT Initial Evaluation Form",
                "TABL_R_PT_INITIAL_EVALUATION_FORM",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_PT_INITIAL_EVALUATION_FORM"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_INITIAL_EVALUATION_FORM"),
                false)

            lst.add(item)

            item = getMenuItem("PT Re-Assessment Form",
                "TABL_R_PT_REASSESSMENT_FORM",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_PT_REASSESSMENT_FORM"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_REASSESSMENT_FORM"),
                false)

            lst.add(item)

            item = getMenuItem("PT Stroke Rehabilitation Followup",
                "TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP",
                "MG_CLINICAL",
                "N",
                0,
                PermissionHelper.ResidentMenuCanView("TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP"),
                PermissionHelper.ResidentMenuCanAdd("TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP"),
                false)

            lst.add(item)


        // The sort decides the grid order, so the insertion order above does not matter. Tap
        // positions later refer to this sorted order.
        Collections.sort(lst, SortHelper.PTOTFormsSortByName())
        bindRecyclerView(lst)
        hideProgressIndicator()

    }

    /**
     * Copies the arguments into a new DataContractDynamicFormMenu. The two permission booleans are
     * passed through CommonFunctions.getBooleanRepresentation before they are stored, so the item
     * holds that representation rather than raw booleans.
     */
    private fun getMenuItem(menName: String, menuCode: String, menuGroupCode: String, requireScoreCalculation: String, formID: Int, isViewable: Boolean, isAddable: Boolean, isDynamicForm: Boolean): DataContractDynamicFormMenu {
        val item = DataContractDynamicFormMenu()
        item.MenuName = menName
        item.MenuCode = menuCode
        item.MenuGroupCode = menuGroupCode
        item.RequireScoreCalculation = requireScoreCalculation
        item.FormID = formID
        item.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable)
        item.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable)
        item.ClientIsDynamicForm = isDynamicForm
        return item
    }

    fun bindRecyclerView(lst: ArrayList<DataContractDynamicFormMenu>) {
        // view!! throws if the fragment has no view at the moment of the call. If the RecyclerView
        // id is not found, the whole binding is skipped silently.
        val rvForms = view!!.findViewById<RecyclerView>(R.id.recyclerViewPTOT)
        if (rvForms != null) {
            rvForms.setHasFixedSize(true)
            val resources = rvForms.getResources()

            // The column count comes from the grid_view_pt_ot_forms integer resource, with 5 used
            // only when resources is null. For example, with the resource set to 3, the seven
            // entries fill rows of 3, 3 and 1.
            val mLayoutManager = GridLayoutManager(requireContext(), resources?.getInteger(R.integer.grid_view_pt_ot_forms) ?: 5)
            rvForms.setLayoutManager(mLayoutManager)

            val adapter = ListAdapter(lst)
            rvForms.setAdapter(adapter)

            // The listener reads the adapter's list at the tapped position, so it opens the entry
            // shown there after sorting.
            ItemClickSupport.addTo(rvForms).setOnItemClickListener { recyclerView, position, v -> showForm(adapter.list!![position]) }
        }
    }

    /**
     * A null form, or a name that matches none of the branches, starts no activity. Each match
     * sends the resident under the same "THE_RESIDENT" key the form screens receive.
     */
    fun showForm(form: DataContractDynamicFormMenu?) {
        val menuItem = form?.MenuName

        if (menuItem == MenuResidentActivity.OT_INITIAL_ASSESSMENT_FORM) {
            val intent = Intent(requireContext(), OTInitialAssessmentFormActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        } else if (menuItem == MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW) {
            val intent = Intent(requireContext(), ScheduleForReviewActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        } else if (menuItem == MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM) {
            val intent = Intent(requireContext(), DischargeSummaryFormActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        } else if (menuItem == MenuResidentActivity.PT_OT_OUTCOME_VARIABLE_SCALE_FORM) {
            val intent = Intent(requireContext(), ClinicalOutcomeVariableScaleActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        } else if (menuItem == "PT Initial Evaluation Form") {
            val intent = Intent(requireContext(), PTInitialEvaluationFormActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        } else if (menuItem == "PT Re-Assessment Form") {
            val intent = Intent(requireContext(), PTREAssessmentActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        } else if (menuItem == "PT Stroke Rehabilitation Followup") {
            val intent = Intent(requireContext(), PTStrokeRehabActivity::class.java)
            intent.putExtra("THE_RESIDENT", theResident)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Used as the fragment tag when the activity adds this fragment to its content frame.
         */
        val TAG = PTOTFormsListFragment::class.java.simpleName

        const val PARAM_THE_RESIDENT = "PARAM_THE_RESIDENT"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): PTOTFormsListFragment {
            val fragment = PTOTFormsListFragment()
            val args = Bundle()
            args.putSerializable(PARAM_THE_RESIDENT, theResident)
            fragment.setArguments(args)
            return fragment
        }
    }
}
