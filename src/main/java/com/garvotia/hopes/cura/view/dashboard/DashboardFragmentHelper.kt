/*
 * Routes a tapped dashboard link for a resident to the screen it names, using a type letter and a
 * code. openScreen picks one of three handlers by type. The assessment and care plan handlers
 * first ask showDynamicFormBuilderScreen whether a form builder menu carries the code. Only from
 * that web service reply, when no menu does, do they run again to try the sub-menu groups in
 * navigateSubMenu, their fixed code tables and the module name lookups. Most routes check
 * PermissionHelper and then either call the hosting MobiFragmentActivity or show the shared
 * no-permission dialog. The care plan routes also write the static EXTRA_ARGUMENT fields on
 * MobiFragmentActivity before navigating.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.ExceptionHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity
import com.garvotia.hopes.cura.view.menu.DataHelperMenu
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.todolist.DataHelperToDoList
import com.garvotia.hopes.cura.view.todolist.ToDoListItem

import java.io.Serializable

/**
 * Every member is read-only, so each call works only from its arguments. The one shared state it
 * writes is the static EXTRA_ARGUMENT fields on MobiFragmentActivity, in the care plan routes.
 */
object DashboardFragmentHelper : Serializable {
    val TAG = "DashboardFragmentHelper"

    /**
     * Type letters that openScreen matches. equals is case-sensitive, so a lower-case letter
     * matches none of them.
     */
    val TYPE_FIELD = "F"
    val TYPE_ASSESSMENT = "A"
    val TYPE_CAREPLAN = "C"

    /**
     * Entry point for a dashboard link. A null, empty or blank code stops at a toast; otherwise
     * type selects one of three handlers. A type that is null or matches none of the three letters
     * does nothing and shows no message, because String?.equals returns false for null.
     */
    fun openScreen(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, type: String?, code: String?, id: Int?) {
        if(Strings.isEmptyOrWhitespace(code)) {
            Toast.makeText(ctx, "Sorry, cannot open the link", Toast.LENGTH_SHORT).show()
            return
        }

        // Only field links go straight to matching. The assessment and care plan handlers wait on
        // the form builder menu request first, so their navigation happens later, from a web
        // service callback.
        if(type.equals(TYPE_FIELD)) openField(ctx, f, theResident, code)
        else if(type.equals(TYPE_ASSESSMENT)) openAssessmentForm(ctx, f, theResident, code)
        else if(type.equals(TYPE_CAREPLAN)) openCarePlan(ctx, f, theResident, code, id)
    }

    /**
     * Field links are tried as grouped sub-menu codes first; only if that does not handle the code
     * are they matched below.
     */
    fun openField(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, code: String?) {
        // navigateSubMenu returns true both when it navigated and when it showed the no-permission
        // dialog, so in either case no second screen or dialog is raised for the same code.
        if(navigateSubMenu(ctx, f, theResident, code)) return

        // The switch is keyed on the converted code, but the fallback lookups below receive the
        // raw code.
        when(CommonUtils.convertString(code)) {
        //Vitals
            "VITAL.HEARTRATE",
            "VITAL.TEMPERATURE",
            "VITAL.SYSTOLICBP",
            "VITAL.OXYGENSATURATION",
            "VITAL.RESPIRATORY",
            "VITAL.SUPPLIMENTALOXYGEN" -> {
                // These six vitals prefer NEWS 2. A user who can view both modules lands in NEWS
                // 2. A user who can view only Vital Signs+ (for example on VITAL.HEARTRATE) lands
                // there instead. With neither permission, the dialog is shown.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    navigateToModule("NEWS 2", f, theResident)
                } else if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                    navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_VITALSIGNSPLUS" -> {
                // A direct module code opens only its own module; unlike the vital codes, there is
                // no second module to try.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                    navigateToModule("Vital Signs+", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            "TABL_R_VITALSIGNSNEWS2" -> {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                    navigateToModule("NEWS 2", f, theResident)
                } else {
                    displayNotHavePermission(ctx, f, theResident)
                }
            }
            else -> {
                // The module name is tried first. Only when it is empty or blank is the right-hand
                // menu name looked up, and that name goes to navigeToRightModule as returned. This
                // handler has no Forms fallback, unlike openAssessmentForm.
                var moduleName = MenuResidentActivity.getModuleName(code)
                if (Strings.isEmptyOrWhitespace(moduleName)) {
                    moduleName = MenuCommonActionsListFragment.getRightMenuName(code)
                    navigeToRightModule(moduleName, f)
                } else {
                    navigateToModule(moduleName, f, theResident)
                }
            }
        }
    }

    /**
     * Tried in order: form builder menu, grouped sub-menu, to-do navigation, the fixed codes
     * below, then the module/right-menu/Forms fallback. The first step that reports success stops
     * the rest. The form builder menus arrive later, so the rest runs again from their reply, with
     * formBuilderChecked, only when no form builder menu has the code.
     */
    fun openAssessmentForm(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, code: String?, formBuilderChecked: Boolean = false) {
        // On first entry this hands off to the form builder lookup and returns at once. The lambda
        // runs again with formBuilderChecked true only from the reply, and only when no menu
        // matched, so a matched code opens DynamicFormBuilderActivity and nothing else. If the
        // fragment is detached when the reply arrives, the lambda is never called.
        if(!formBuilderChecked) { showDynamicFormBuilderScreen(ctx, f, theResident, code) { openAssessmentForm(ctx, f, theResident, code, true) }; return }
        if(navigateSubMenu(ctx, f, theResident, code)) return
        if (DataHelperToDoList.canDisplayNavigationForToDoItem(code)) {
            DataHelperToDoList.navigateToRelatedModule(f.lifecycleActivity as MobiFragmentActivity, code, ToDoListItem(), theResident)
            return
        }
        // The fixed table is keyed on CommonFunctions.convertToString, a different helper from the
        // CommonUtils.convertString used by navigateSubMenu and openField.
        when (CommonFunctions.convertToString(code)) {
        //Vitals
            "VITAL.HEARTRATE",
            "VITAL.TEMPERATURE",
            "VITAL.SYSTOLICBP",
            "VITAL.OXYGENSATURATION",
            "VITAL.RESPIRATORY",
            "VITAL.SUPPLIMENTALOXYGEN" -> {
                        // Same NEWS 2 first order as in openField, for the same six vital codes.
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                            navigateToModule("NEWS 2", f, theResident)
                        } else if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                            navigateToModule("Vital Signs+", f, theResident)
                        } else {
                            displayNotHavePermission(ctx,f, theResident)
                        }
            }

            "VITAL.DIASTOLICBP",
            "VITAL.BLOODSUGAR",
            "VITAL.WEIGHT",
            "VITAL.BMISCORE",
            "VITAL.URINEOUTPUT" -> {
                        // These five vitals go only to Vital Signs+. A user holding only NEWS 2
                        // permission gets the dialog for them.
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                            navigateToModule("Vital Signs+", f, theResident)
                        } else {
                            displayNotHavePermission(ctx,f, theResident)
                        }
            }

            "MUST_SCORE",
            "MUST.BMISCORE",
            "MUST.WEIGHT" -> {
                        // The else shows the dialog when permission is
                        // missing.
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                            // A fixed form code is passed, not the tapped one, so all three MUST
                            // codes open the same form. The form code is the first extra argument
                            // and the second is empty.
                            navigateToModule("Forms", "MN_MUSTNUTRITIONAL", "", f, theResident)
                        } else {
                            displayNotHavePermission(ctx,f, theResident)
                        }
            }
            "LASTMEDICATION" -> {
                        // Either of the two medication permissions is enough to open the
                        // Medication module.
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")) {
                            navigateToModule("Medication", f, theResident)
                        } else {
                            displayNotHavePermission(ctx,f, theResident)
                        }
            }

            "VITAL.FINALNEWSSCORE" -> {
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                            navigateToModule("NEWS 2", f, theResident)
                        } else {
                            displayNotHavePermission(ctx,f, theResident)
                        }
            }

            "LASTMEAL" -> {
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
                            navigateToModule("Meals", f, theResident)
                        } else {
                            displayNotHavePermission(ctx,f, theResident)
                        }
            }

            "DYNAMICASSESSMENTFORMS" -> {
                        // The tapped code itself is the Forms argument. The "" + prefix makes it a
                        // non-null String. This helper does no permission check here.
                        navigateToModule("Forms", "" + code, "", f, theResident)
            }

            else -> {
                // Both names are looked up before one is chosen. The order is main menu module,
                // then right-hand menu action, then Forms with the code. A code unknown to both
                // lookups is therefore treated as a form code, with no permission check in this
                // helper.
                var moduleName = MenuResidentActivity.getModuleName(code)
                val rightMenuName = MenuCommonActionsListFragment.getRightMenuName(code)

                if (!Strings.isEmptyOrWhitespace(moduleName)) {
                    navigateToModule(moduleName, f, theResident)
                } else if (!Strings.isEmptyOrWhitespace(rightMenuName)) {
                    navigeToRightModule(rightMenuName, f)
                } else {
                    navigateToModule("Forms", "" + code, "", f, theResident)
                }
            }
        }
    }

    /**
     * Care plan links are matched on the code by ifStringsSame. Unmatched codes fall through to
     * the dynamic care plan with the code as its menu name. As in openAssessmentForm, this runs
     * again from the form builder menus' reply, only when none of them has the code.
     */
    fun openCarePlan(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, code: String?, id : Int?, formBuilderChecked: Boolean = false) {
        // Same deferral as openAssessmentForm: nothing below runs until the form builder reply
        // shows no menu with this code.
        if(!formBuilderChecked) { showDynamicFormBuilderScreen(ctx, f, theResident, code) { openCarePlan(ctx, f, theResident, code, id, true) }; return }

        val linkedMenuName = CommonFunctions.convertToString(code)
        // Conditions are tested top to bottom and the first true one wins, so a code listed twice
        // would only ever reach its first branch.
        when {
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_COMPLAINTSFEEDBACK") -> {
                // hasPermissionForAssessments shows the dialog itself when it returns false, so
                // these branches need no else.
                if (hasPermissionForAssessments("TABL_R_COMPLAINTSFEEDBACK", ctx, f, theResident)) {
                    navigateToModule("Comment & Feedback", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_INCIDENTREPORT") -> {
                if (hasPermissionForAssessments("TABL_R_INCIDENTREPORT", ctx, f, theResident)) {
                    navigateToModule("Incident Report", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL", ctx, f, theResident)) {
                    navigateToModule("Forms", "MN_MUSTNUTRITIONAL", "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTORALHEALTH") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTORALHEALTH", ctx, f, theResident)) {
                    navigateToModule("Forms", "MN_ORALHEALTHASSESSMENT", "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION", ctx, f, theResident)) {
                    navigateToModule("Forms", "MN_SelfMedicineAdministration", "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTSAFEGUARDING") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTSAFEGUARDING", ctx, f, theResident)) {
                    navigateToModule("Forms", "MN_SAFEGUARDING", "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTWATERLOWPRESSURERISK", ctx, f, theResident)) {
                    navigateToModule("Forms", "MN_WaterlowPressureRisk", "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "R_MODULECODE_DYNAMICFORM") -> {
                // No permission check in this branch; the tapped code is passed as the Forms
                // argument.
                navigateToModule("Forms", "" + code, "", f, theResident)
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "R_MODULECODE_DYNAMICFORM_BUILDER") -> {
                // Reaching this branch means an earlier form builder lookup for this same code
                // found no match. It is called with the default no-op callback, so a miss on this
                // second request ends with no screen and no message.
                showDynamicFormBuilderScreen(ctx, f, theResident, code)
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "R_MODULECODE_DYNAMICCAREPLAN") -> {
                // The dynamic care plan gets the code as its menu name. The else branch below does
                // the same for codes matched by nothing above.
                navigateToDynamicCarePlan(
                        CommonFunctions.convertToString(code),
                        ctx,
                        f,
                        theResident, id
                )
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "R_MODULECODE_GENERALCAREPLAN") -> {
                navigateToGeneralCarePlan(
                        ctx,
                        f,
                        theResident
                )
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "R_MODULECODE_NIGHTCAREPLAN") -> {
                navigateToNightCarePlan(
                        ctx,
                        f,
                        theResident
                )
            }

            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_RESIDENTSDETAIL_PREFERENCES") -> {
                // openCarePlan does not call navigateSubMenu, so this code is handled here. The
                // target is Resident Details on its Preferences tab.
                navigateToResidentPreference(
                        ctx,
                        f,
                        theResident
                )
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_MENTALCAPACITY") -> {
                if (hasPermissionForAssessments("TABL_R_MENTALCAPACITY", ctx, f, theResident)) {
                    navigateToModule("Mental Capacity Assessment Form 1", f, theResident)
                }
            }

            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_FLUIDBALANCE") -> {
                if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE", ctx, f, theResident)) {
                    navigateToModule("Fluid Balance", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_SALT_ASSESSMENT") -> {
                if (hasPermissionForAssessments("TABL_R_SALT_ASSESSMENT", ctx, f, theResident)) {
                    navigateToModule("SALT Assessment", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTMANUALHANDLING") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTMANUALHANDLING", ctx, f, theResident)) {
                    navigateToModule("Forms", "MN_MANUALHANDLING", "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_ASSESSMENTBEHAVIORCHART") -> {
                if (hasPermissionForAssessments("TABL_R_ASSESSMENTBEHAVIORCHART", ctx, f, theResident)) {
                    navigateToModule("Forms", DataHelperMenu.ResidentAssignedFormsCode.BEHAVIORCHART, "", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_DAILYLIFEACTIVITY") -> {
                if (hasPermissionForAssessments("TABL_R_DAILYLIFEACTIVITY", ctx, f, theResident)) {
                    navigateToModule("Daily Life Activity", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_BODYMAP_WOUNDDRESSING")
                    || CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_BODYMAP_COGNITIVELYINTACT")
                    || CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_BODYMAP_COGNITIVELYIMPAIRED")
                    || CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_BODYMAP_WOUNDMANAGEMENT") -> {
                // All four body map codes share the single TABL_R_BODYMAP permission and open the
                // same module.
                if (hasPermissionForAssessments("TABL_R_BODYMAP", ctx, f, theResident)) {
                    navigateToModule("Wound Management", f, theResident)
                }
            }
            CommonFunctions.ifStringsSame(linkedMenuName, "TABL_R_FOOD_CHART") -> {
                // Opened with no permission check in this helper.
                navigateToModule(
                        "Food Chart",
                        f,
                        theResident
                )
            }
            else -> {
                // Fallback: any code not matched above is treated as a dynamic care plan menu
                // name, gated by TABL_R_DYNAMICCAREPLAN in navigateToDynamicCarePlan.
                navigateToDynamicCarePlan(
                        CommonFunctions.convertToString(code),
                        ctx,
                        f,
                        theResident, id
                )
            }
        }
    }

    /**
     * Navigation goes through the fragment's host activity. When that host is missing or is not a
     * MobiFragmentActivity, the call does nothing and shows no message. Exceptions from
     * onMenuSelected go to ExceptionHelper and are not thrown to the caller.
     */
    private fun navigateToModule(menuItem: String, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            var activity = f.lifecycleActivity
            if (activity is MobiFragmentActivity) {
                activity.onMenuSelected(menuItem, theResident)
            }
        } catch (e: Exception) {
            ExceptionHelper.HandleException(e)
        }
    }

    /**
     * Variant that passes one extra argument, with null as the second.
     */
    private fun navigateToModule(menuItem: String, code: String?, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            var activity = f.lifecycleActivity
            if (activity is MobiFragmentActivity) {
                activity.onMenuSelected(menuItem, theResident, code, null);
            }
        } catch (e: Exception) {
            ExceptionHelper.HandleException(e)
        }
    }

    /**
     * Variant used by the form and sub-tab routes. additionalParam1 carries the form code or tab
     * name, such as Family or Medication Summary. additionalParam2 is passed as given, and every
     * call in this helper passes an empty string.
     */
    private fun navigateToModule(menuItem: String, additionalParam1: String?, additionalParam2: String?, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            var activity = f.lifecycleActivity
            if (activity is MobiFragmentActivity) {
                activity.onMenuSelected(menuItem, theResident, additionalParam1, additionalParam2);
            }
        } catch (e: Exception) {
            ExceptionHelper.HandleException(e)
        }
    }

    /**
     * Right-hand menu actions take only the menu name; the resident is not passed. Host check and
     * exception handling match navigateToModule.
     */
    private fun navigeToRightModule(menuItem: String, f: DashboardResidentFragmentDynamic) {
        try {
            var activity = f.lifecycleActivity
            if (activity is MobiFragmentActivity) {
                activity.handleSelectedCommonAction(menuItem)
            }
        } catch (e: Exception) {
            ExceptionHelper.HandleException(e)
        }
    }

    /**
     * Returns the permission result. When it is false, it also shows the no-permission dialog as a
     * side effect.
     */
    private fun hasPermissionForAssessments(
            moduleCodeToCheck: String,
            ctx: Context,
            f: DashboardResidentFragmentDynamic,
            theResident: PatientProfile?
    ): Boolean {
        var bRetVal: Boolean
        if (PermissionHelper.ResidentMenuCanView(moduleCodeToCheck)) {
            bRetVal = true
        } else {
            bRetVal = false
            displayNotHavePermission(ctx, f, theResident)
        }
        return bRetVal
    }

    private fun displayNotHavePermission(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            // The resident name is a format argument to the string resource, so the message names
            // the resident.
            var message = ctx.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname
                    , theResident?.patientName)
            // Any exception here, such as a null host activity at the !!, is swallowed. In that
            // case no dialog appears and the caller is not told.
            AppUtils.showInfoMessageDialog(f.lifecycleActivity!!.supportFragmentManager, "", message, "", "OK", false)
        } catch (e: Exception) {
        }
    }

    /**
     * Loads the dynamic form builder menus and opens DynamicFormBuilderActivity for the menu whose
     * MenuCode equals formBuilderMenuCode. The menus arrive after this returns, so whether one
     * opened is known only in the response callback; when none opens there, notOpened runs.
     */
    fun showDynamicFormBuilderScreen(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, formBuilderMenuCode: String?, notOpened: () -> Unit = {}) {
        // Captured by the callback and set only when a menu opens. Each call gets its own flag, so
        // separate lookups never share it.
        var bRetVal = false

        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(
                ctx, object : JSONWebServiceInterface {
                    // Runs after showDynamicFormBuilderScreen has returned. A detached fragment
                    // ends the flow here without calling notOpened, so no later step runs for this
                    // tap.
                    override fun onJSONResponse(status: ResponseStatus, responseText: String, tokenID: Int) {
                        if (!f.isAdded) {
                            return
                        }
                        f.hideProgressIndicator()
                        // A failed status, or a successful reply with a different token, leaves
                        // bRetVal false and goes on to notOpened below.
                        if (status.isSuccess) {
                            // token of the dynamic form builder menu request
                            if (tokenID == 615) {
                                // An empty or non-matching Result list opens nothing and leaves
                                // the result flag false, so notOpened runs below.
                                var parser: SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate? = null
                                // Gson maps the reply onto the template. A missing Result stays
                                // null, and the loop is skipped.
                                parser = Gson().fromJson(responseText, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate::class.java)
                                if (parser?.Result != null) {
                                    val dynamicDynFormList = parser.Result
                                    if (dynamicDynFormList != null) {
                                        for (dff in dynamicDynFormList!!) {
                                                // The first menu whose MenuCode matches wins. The
                                                // break stops a duplicate MenuCode from starting a
                                                // second activity.
                                                if (CommonUtils.isStringSame(formBuilderMenuCode, dff.MenuCode)) {
                                                    bRetVal = true
                                                    var intent = Intent(f.lifecycleActivity, DynamicFormBuilderActivity::class.java)
                                                    // The resident and a copy of the matched menu entry
                                                    // travel as intent extras, under THE_RESIDENT and
                                                    // DYNAMIC_FORM_DATA.
                                                    intent.putExtra("THE_RESIDENT", theResident)

                                                    // A fresh DataContractDynamicFormMenu is filled
                                                    // field by field from the parsed entry. A field
                                                    // added to the menu model reaches the intent only if
                                                    // it is also copied here.
                                                    var dFormData = SDMDynamicFormBuilder.DataContractDynamicFormMenu()
                                                    dFormData.FormCategory = dff.FormCategory
                                                    dFormData.ModuleID = dff.ModuleID
                                                    dFormData.MenuID = dff.MenuID
                                                    dFormData.FormID = dff.FormID
                                                    dFormData.MenuName = dff.MenuName
                                                    dFormData.MenuCode = dff.MenuCode
                                                    dFormData.IsViewable = dff.IsViewable
                                                    dFormData.IsAddable = dff.IsAddable
                                                    dFormData.IsEditable = dff.IsEditable
                                                    dFormData.IsRemovable = dff.IsRemovable
                                                    dFormData.MenuGroupCode = dff.MenuGroupCode
                                                    dFormData.RequireScoreCalculation = dff.RequireScoreCalculation
                                                    dFormData.TemplateStatusCode = dff.TemplateStatusCode
                                                    dFormData.ClientIsDynamicForm = dff.ClientIsDynamicForm
                                                    dFormData.ActiveStatus = dff.ActiveStatus
                                                    dFormData.isDynamicFormBuilderItem = dff.isDynamicFormBuilderItem

                                                    intent.putExtra("DYNAMIC_FORM_DATA", dFormData)
                                                    f.startActivity(intent)
                                                    break
                                                }
                                        }
                                    }
                                }
                                else{
                                    f.hideProgressIndicator()
                                }
                            }
                        }
                        else{
                            f.hideProgressIndicator()
                        }
                        // Reached on every path of a still-attached fragment. notOpened runs
                        // unless a menu was started above.
                        if (!bRetVal) notOpened()
                    }

                    override fun onJSONError(error: ResponseStatus, tokenID: Int, ex: MobiException) {
                        f.hideProgressIndicator()
                        // Request errors also count as "not opened", but only while the fragment
                        // is still added.
                        if (f.isAdded) notOpened()
                    }

                    // Left empty; this flow uses only onJSONResponse and onJSONError.
                    override fun onJSONParse(tokenID: Int, result: Response) {
                    }
                },
                false, theResident)
    }

    private fun navigateToDynamicCarePlan(menuName: String, ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, integer: Int?) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                // The denied path dereferences theResident with !!. With a null resident this
                // throws, the catch swallows it, and the user sees nothing.
                var message = ctx.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident!!.patientName)
                AppUtils.showInfoMessageDialog(f.lifecycleActivity!!.supportFragmentManager, "", message, "", "OK", false)
                return
            }
            // The static arguments are written before navigateToModule, so they are in place when
            // Care Plan is opened, and they are not cleared afterwards. integer.toString() turns
            // id 12 into "12" and a null id into the text "null".
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = menuName
            MobiFragmentActivity.EXTRA_ARGUMENT3= integer.toString()
            navigateToModule("Care Plan", f, theResident)
        } catch (e: Exception) {
        }

    }

    private fun navigateToGeneralCarePlan(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
                var message = ctx.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident!!.patientName)
                AppUtils.showInfoMessageDialog(f.lifecycleActivity!!.supportFragmentManager, "", message, "", "OK", false)
                return
            }
            // Writes the type and an empty menu name. EXTRA_ARGUMENT3 is not written, so it keeps
            // whatever value an earlier dynamic care plan call left.
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = ""
            navigateToModule("Care Plan", f, theResident)
        } catch (e: Exception) {
        }

    }

    private fun navigateToNightCarePlan(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")) {
                var message = ctx.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident!!.patientName)
                AppUtils.showInfoMessageDialog(f.lifecycleActivity!!.supportFragmentManager, "", message, "", "OK", false)
                return
            }
            // Same pattern as the general care plan, with its own type and permission code, and
            // EXTRA_ARGUMENT3 likewise left as it was.
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "NCP"
            MobiFragmentActivity.EXTRA_ARGUMENT2 = ""
            navigateToModule("Care Plan", f, theResident)
        } catch (e: Exception) {
        }

    }

    private fun navigateToResidentPreference(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?) {
        try {
            if (!PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                var message = ctx.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident!!.patientName)
                AppUtils.showInfoMessageDialog(f.lifecycleActivity!!.supportFragmentManager, "", message, "", "OK", false)
                return
            }
            // Opens Resident Details on its Preferences tab, the same target navigateSubMenu uses
            // for this code.
            navigateToModule(MenuResidentActivity.RESIDENT_DETAILS, "Preferences", "", f, theResident)
        } catch (e: Exception) {
        }

    }

    /**
     * Opens the sub-tab of a grouped module (contact details, resident details, medication, final
     * wishes) for codes in that group. Returns true when it navigated. On a denied permission
     * it shows the dialog and also returns true, so the caller does no further matching for
     * the same code. Unmatched codes return false with no side effect.
     */
    fun navigateSubMenu(ctx: Context, f: DashboardResidentFragmentDynamic, theResident: PatientProfile?, code: String?): Boolean {
        // Stays false for any code outside the four groups. Each group branch either returns true
        // early or sets this flag to true.
        var bRetVal = false

        var moduleNameToOpen = ""
        var valueToPass = ""

        when (CommonUtils.convertString(code)) {
        //Resident details
            "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY", "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY", "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL", "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS" -> {
                // Any one permission of the group is enough to open any code in it. A user who can
                // view only family contacts and taps TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL still
                // goes to Contact Details with Medical.
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")
                ) {
                    displayNotHavePermission(ctx, f, theResident)
                    return true
                }

                // The when matched the converted code, but these equals checks use the raw code.
                // At most one of them applies, and if none does, valueToPass stays empty.
                if ("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY".equals(code)) {
                    valueToPass = "Family"
                }
                if ("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY".equals(code)) {
                    valueToPass = "Emergency"
                }
                if ("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL".equals(code)) {
                    valueToPass = "Medical"
                }
                if ("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS".equals(code)) {
                    valueToPass = "Others"
                }
                moduleNameToOpen = MenuResidentActivity.RESIDENT_CONTACT_DETAILS
                navigateToModule(moduleNameToOpen, valueToPass, "", f, theResident)

                bRetVal = true
            }
            "TABL_R_RESIDENTSDETAIL_BIODATA", "TABL_R_RESIDENTSDETAIL_PREFERENCES", "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY", "TABL_R_PHOTOS", "TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY", "TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY", "TABL_R_RESIDENTDETAIL_DOCUMENTS" -> {
                // Same any-permission rule, applied to the resident detail group.
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")

                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
                ) {
                    displayNotHavePermission(ctx, f, theResident)
                    return true
                }

                if ("TABL_R_RESIDENTSDETAIL_BIODATA".equals(code)) {
                    valueToPass = "Biodata"
                }
                if ("TABL_R_RESIDENTSDETAIL_PREFERENCES".equals(code)) {
                    valueToPass = "Preferences"
                }
                if ("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY".equals(code)) {
                    valueToPass = "Lifestyle/History"
                }
                if ("TABL_R_PHOTOS".equals(code)) {
                    valueToPass = "Photos"
                }
                if ("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY".equals(code)) {
                    valueToPass = "Photo/Video Gallery"
                }

                if ("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY".equals(code)) {
                    valueToPass = "Medical History"
                }

                if ("TABL_R_LIFE_STORY".equals(code)) {
                    valueToPass = "Life Story"
                }

                if ("TABL_R_RESIDENTDETAIL_DOCUMENTS".equals(code)) {
                    // The Documents tab name comes from MenuResidentActivity rather than from a
                    // literal.
                    valueToPass = MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS
                }

                moduleNameToOpen = MenuResidentActivity.RESIDENT_DETAILS
                navigateToModule(moduleNameToOpen, valueToPass, "", f, theResident)

                bRetVal = true
            }

        //Medication
            "TABL_R_MEDICATION_SUMMARY", "TABL_R_MEDICATION_HISTORY", "TABL_R_MEDICATION_DOCTORNOTES", "TABL_R_MEDICATIONAUDITTRIAL", "TABL_R_MEDICATION_ADMIN_RECORD", "TABL_R_MEDICATION_PHOTO", "TABL_R_MEDICATION_RECEIVED_BALANCE", "TABL_R_MEDICATION_CONSUMPTION" -> {
                // Same any-permission rule for the medication group.
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_DOCTORNOTES")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATIONAUDITTRIAL")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_ADMIN_RECORD")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_PHOTO")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
                ) {
                    displayNotHavePermission(ctx, f, theResident)
                    return true
                }

                // TABL_R_MEDICATIONAUDITTRIAL belongs to the group but gets no tab name below, so
                // it opens Medication with an empty tab argument.
                if ("TABL_R_MEDICATION_CONSUMPTION".equals(code)) {
                    valueToPass = "Administer"
                }
                if ("TABL_R_MEDICATION_SUMMARY".equals(code)) {
                    valueToPass = "Medication Summary"
                }
                if ("TABL_R_MEDICATION_PHOTO".equals(code)) {
                    valueToPass = "Medication Photo Gallery"
                }
                if ("TABL_R_MEDICATION_HISTORY".equals(code)) {
                    valueToPass = "Medication History"
                }
                if ("TABL_R_MEDICATION_ADMIN_RECORD".equals(code)) {
                    valueToPass = "Medication Admin Record"
                }
                if ("TABL_R_MEDICATION_DOCTORNOTES".equals(code)) {
                    valueToPass = "Doctors Notes"
                }
                if ("TABL_R_MEDICATION_RECEIVED_BALANCE".equals(code)) {
                    valueToPass = "Receive Balance"
                }

                moduleNameToOpen = "Medication"
                navigateToModule(moduleNameToOpen, valueToPass, "", f, theResident)

                bRetVal = true
            }

        //Final wishes
            "TABL_R_FINALWISHES_FUNERAL", "TABL_R_FINALWISHES_AFTERTHE", "TABL_R_FINALWISHES_WILL", "TABL_R_FINALWISHES_DNAR", "TABL_R_FINALWISHES_SPECIALREQUEST", "TABL_R_FINALWISHES_BODYDONATION", "TABL_R_FINALWISHES_DNAR_ENDORSEMENT" -> {

                // Same any-permission rule for final wishes.
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")
                        && !PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
                ) {
                    displayNotHavePermission(ctx, f, theResident)
                    return true
                }

                // TABL_R_FINALWISHES_DNAR_ENDORSEMENT belongs to the group but gets no tab name
                // below, so it opens Final Wishes with an empty tab argument.
                if ("TABL_R_FINALWISHES_BODYDONATION".equals(code)) {
                    valueToPass = "Body Donation"
                }
                if ("TABL_R_FINALWISHES_AFTERTHE".equals(code)) {
                    valueToPass = "After Funeral"
                }
                if ("TABL_R_FINALWISHES_FUNERAL".equals(code)) {
                    valueToPass = "Funeral"
                }
                if ("TABL_R_FINALWISHES_WILL".equals(code)) {
                    valueToPass = "Will"
                }

                if ("TABL_R_FINALWISHES_SPECIALREQUEST".equals(code)) {
                    valueToPass = "Special Request"
                }
                if ("TABL_R_FINALWISHES_DNAR".equals(code)) {
                    // The DNAR code opens the tab labelled DNACPR.
                    valueToPass = "DNACPR"
                }

                moduleNameToOpen = "Final Wishes"
                navigateToModule(moduleNameToOpen, valueToPass, "", f, theResident)

                bRetVal = true
            }
        }
        // False means no group matched. Callers then go on to their own code tables.
        return bRetVal
    }

}
