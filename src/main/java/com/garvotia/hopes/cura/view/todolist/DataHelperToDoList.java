/*
 * Turns a to-do item's action tag into navigation to the screen that handles it.
 * canDisplayNavigationForToDoItem answers whether a tag should offer navigation, and
 * navigateToRelatedModule performs the jump on the given MobiFragmentActivity. Resident-scoped
 * screens open through onMenuSelected with the resident; several tags fall back to
 * handleSelectedCommonAction when no resident is supplied. Care plan routes pass their details
 * through the static MobiFragmentActivity.EXTRA_ARGUMENT fields, filled just before the menu call.
 * The tag list in the first method and the branches in the second are kept separately, so a new
 * tag has to be added to both to be shown and routed.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Intent;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

public class DataHelperToDoList {

    /**
     * Action tag values carried by to-do items, compared against the incoming tag with
     * CommonFunctions.ifStringsSame. Constant names do not always mirror their values, so match on
     * the value when adding a route.
     */
    public static class TODOListRelatedModuleCode {
        public static final String BOWEL_MOVEMENT = "ASSESS_ALERTFORBOWELMOMENT";
        public static final String FLUID_INTAKE = "ASSESS_ALERTFORDAILYFLUIDINTAKE";
        public static final String COMMENT_FEEDBACK_INVESTIGATOR = "COMMENT_FEEDBACK_INVESTIGATOR";
        public static final String COMMENT_FEEDBACK_ESCALATOR = "COMMENT_FEEDBACK_ESCALATOR";
        public static final String COMMENT_FEEDBACK_REVIEWER = "COMMENT_FEEDBACK_REVIEWER";

        public static final String NIGHTCAREPLAN = "NIGHT_CARE_PLAN";
        public static final String INCIDENTREPORT = "INCIDENT_REPORT";
        public static final String HOWDOI_PENDINGFORAPPROVAL = "HOWDOI_APPR_NOTIF";
        public static final String SHOWERPLAN = "SHOWER_PLAN";
        public static final String BEDSORETURN = "BEDSORETURN";
        public static final String MEDICATION_CONSUMPTION = "CONSUMPTION";
        public static final String EVENTCALENDAR = "EVENT_CALENDAR";

        public static final String WOUNDDRESSING_NEXTREVIEW = "WOUND_DRESSING";
        public static final String CAREPLAN_NUTRITIONAL = "NUTRITIONAL_CAREPLAN";

        /**
         * These three tags all route to the same dynamic care plan screen. The constant named
         * DYNAMIC_CARE_PLAN holds "DYNAMIC_CARE_PLAN_REVIEWER", while
         * DYNAMICCAREPLAN_CONSENTREQUIRED holds "DYNAMIC_CARE_PLAN".
         */
        public static final String DYNAMICCAREPLAN_REVIEW = "DYNAMIC_CARE_PLAN_APPROVE";
        /**
         * Shares the Care Plan route with GENERAL_CARE_PLAN, CAREPLAN_NUTRITIONAL and
         * NIGHTCAREPLAN.
         */
        public static final String GENERALCAREPLAN_NEXTREVIEW = "CARE_PLAN";
        public static final String DYNAMICCAREPLAN_CONSENTREQUIRED = "DYNAMIC_CARE_PLAN";
        public static final String DYNAMIC_CARE_PLAN = "DYNAMIC_CARE_PLAN_REVIEWER";

        public static final String ASSESSMENT_OWNMEDICINEADIMINISTRATRATION = "OWN_MEDICINE_ADMINISTRATOR";
        public static final String ASSESSMENT_ORALHEALTH = "ASSESSMENTORALHEALTH";
        public static final String ASSESSMENT_WATERLOWPRESSURE = "WATERLOW_PRESSURE_RISK";
        public static final String ASSESSMENT_SAFEGUARDING = "SAFE_GUARDING";
        /**
         * Unlike the other codes, this value is a display-style phrase with spaces and an
         * ampersand, and it is also the menu label used for navigation.
         */
        public static final String HEALTHANDSAFETY = "Health & Safety";
        public static final String ASSESSMENT_FALL_PREVENTION_RISK = "FALL_RISK_REVIEW";

        public static final String COMPLAINT_ESCALATOR = "COMPLAINT_ESCALATOR";
        public static final String COMPLAINT_REVIEWER = "COMPLAINT_REVIEWER";

        public static final String FINALWISH_DNACPR_NEXTREVIEWDATE="FINALWISH_DNACPR_NEXTREVIEWDATE";

        public static final String MEDICATION_AUDIT="MEDICATION_AUDIT";

        public static final String MODULE_CODE_SUPPORT_PLAN = "SUPPORT_PLAN_HEALTH";

        public static final String MN_HANDBOOKMANAGER="MN_HANDBOOKMANAGER";

        /**
         * Routed to Care Plan by navigateToRelatedModule, but absent from the list in
         * canDisplayNavigationForToDoItem.
         */
        public static final String GENERAL_CARE_PLAN="ASSESS_GENERALCAREPLAN_REVIEWER";
    }

    /**
     * Returns true when the tag is one of the listed codes, and false for null or unlisted tags.
     * Some tags that navigateToRelatedModule can route are not listed here: GENERAL_CARE_PLAN, the
     * dynamic reviewer tag, the support plan, the handbook and the comment feedback tags.
     */
    public static boolean canDisplayNavigationForToDoItem(String actionTag) {
        if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.HOWDOI_PENDINGFORAPPROVAL) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.SHOWERPLAN) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.BEDSORETURN) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.MEDICATION_CONSUMPTION) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.GENERALCAREPLAN_NEXTREVIEW) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.EVENTCALENDAR) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.INCIDENTREPORT) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.DYNAMICCAREPLAN_REVIEW) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.DYNAMICCAREPLAN_CONSENTREQUIRED) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.HEALTHANDSAFETY) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.NIGHTCAREPLAN) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.WOUNDDRESSING_NEXTREVIEW) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.CAREPLAN_NUTRITIONAL) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMPLAINT_ESCALATOR) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMPLAINT_REVIEWER) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK) ||
                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.FINALWISH_DNACPR_NEXTREVIEWDATE)
         ) {
            return true;
        }
        return false;
    }

    /**
     * Opens the module for the tag and reports whether navigation was started. Branches that
     * return explicitly give true; any branch that falls out of the if-chain, and any exception,
     * ends at the final false. A null resident picks the common-action fallback where one exists,
     * and otherwise usually yields false.
     */
    public static boolean navigateToRelatedModule(MobiFragmentActivity activity, String actionTag, ToDoListItem selectedToDoListItem, PatientProfile resident) {
        // Without an item or an activity there is nothing to read from and nowhere to navigate.
        if (selectedToDoListItem == null || activity == null) return false;
        try {
            // Fetched before any branch, so a failure here is caught below and the method returns
            // false for every tag.
            CryptLib crypt = CryptHelper.getCryptLibObj();
            if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.MEDICATION_CONSUMPTION)) {
                if (resident != null) {
                    Intent medicationIntent = new Intent(activity, MedicationActivity.class);
                    medicationIntent.putExtra("THE_RESIDENT", resident);
                    // The due time goes in as epoch milliseconds under KEY_SELECTEDDRUGTIME; an
                    // item with no due calendar opens the medication screen without that extra.
                    if (selectedToDoListItem.getDueCalendar() != null) {
                        medicationIntent.putExtra(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, selectedToDoListItem.getDueCalendar().getTimeInMillis());
                    }
                    activity.startActivity(medicationIntent);
                } else {
                    // No resident context, so the general administer action is used instead of a
                    // resident-specific screen.
                    activity.handleSelectedCommonAction("Administer");
                }
                return true;
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.GENERALCAREPLAN_NEXTREVIEW) ||
                    CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.GENERAL_CARE_PLAN) ||
                    CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.CAREPLAN_NUTRITIONAL) ||
                    CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.NIGHTCAREPLAN)) {
                // Without a resident this branch returns nothing early and ends at false.
                if (resident != null) {
                    // "CP" here and "DCP" in the dynamic branch tell the receiving screen which
                    // kind of plan the other two arguments describe.
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP";
                    // The task name is held encrypted on the item and is decrypted before
                    // hand-off; a decrypt exception skips the menu call and returns false.
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = crypt.decrypt(selectedToDoListItem.taskName);
                    // The plan ID is passed as a string through the same static hand-off as the
                    // name.
                    MobiFragmentActivity.EXTRA_ARGUMENT3 = CommonUtils.convertString(selectedToDoListItem.CarePlanID);
                    activity.onMenuSelected("Care Plan", resident);
                    return true;
                }
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.FINALWISH_DNACPR_NEXTREVIEWDATE)) {
                // Resident is not checked here, so a null resident is passed straight to
                // onMenuSelected; this branch does not return true.
                activity.onMenuSelected("Final Wishes", resident);
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.DYNAMICCAREPLAN_REVIEW) ||
                    CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.DYNAMICCAREPLAN_CONSENTREQUIRED)
                    || CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.DYNAMIC_CARE_PLAN)) {
                // The static arguments are set only with a resident, yet the branch returns true
                // even when no resident was given and nothing opened.
                if (resident != null) {
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = crypt.decrypt(selectedToDoListItem.taskName);
                    MobiFragmentActivity.EXTRA_ARGUMENT3 = CommonUtils.convertString(selectedToDoListItem.CarePlanID);
                    activity.onMenuSelected("Assessments & Care Plans", resident);
                }
                return true;
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.SHOWERPLAN)) {
                if (resident != null) {
                    activity.onMenuSelected("Shower", resident);
                } else {
                    activity.handleSelectedCommonAction("Shower");
                }
                return true;
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.EVENTCALENDAR)) {
                if (resident != null) {
                    activity.onMenuSelected("Events", resident);
                } else {
                    activity.handleSelectedCommonAction("Events");
                }
                return true;
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.INCIDENTREPORT)) {
                if (resident != null) {
                    activity.onMenuSelected("Incident Report", resident);
                } else {
                    activity.handleSelectedCommonAction("Incident Report");
                }
                return true;
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.HEALTHANDSAFETY)) {
                if (resident != null) {
                    activity.onMenuSelected("Health & Safety", resident);
                } else {
                    activity.handleSelectedCommonAction("Health & Safety");
                }
                return true;
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.WOUNDDRESSING_NEXTREVIEW)) {
                if (resident != null) {
                    activity.onMenuSelected("Wound Management", resident);
                    return true;
                }
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.BEDSORETURN)) {
                if (resident != null) {
                    activity.onMenuSelected("Repositioning / Turning Chart", resident);
                    return true;
                }
            } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.HOWDOI_PENDINGFORAPPROVAL)) {
                // Not resident-specific, so it always uses the common action regardless of
                // resident.
                activity.handleSelectedCommonAction("How Do I");
                return true;
            } else {
                // Assessment tags open the Forms screen with the matching resident form code from
                // DataHelperMenu.
                if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION) ||
                        CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH) ||
                        CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE) ||
                        CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING) ||
                        CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK)
                ) {
                    // The nested conditional maps each of the five tags to its form code. Its
                    // final "" cannot be reached, because the enclosing if admits only these five
                    // tags. The last argument is passed as an empty string.
                    activity.onMenuSelected("Forms",
                            resident,
                            CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION) ? DataHelperMenu.ResidentAssignedFormsCode.OWNMEDICINEADMINISTRATION :
                                    CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH) ? DataHelperMenu.ResidentAssignedFormsCode.ORALHEALTH :
                                            CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE) ? DataHelperMenu.ResidentAssignedFormsCode.WATERLOWPRESSURE :
                                                    CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING) ? DataHelperMenu.ResidentAssignedFormsCode.SAFEGUARD :
                                                            CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK) ? DataHelperMenu.ResidentAssignedFormsCode.FALLPREVENTIONRISK : "",
                            "");
                } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.MN_HANDBOOKMANAGER)) {
                    // The handbook opens as a common action and falls through to false.
                    activity.handleSelectedCommonAction("Staff Handbook");
                } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.MODULE_CODE_SUPPORT_PLAN)) {
                    if (resident != null) {
                        activity.onMenuSelected("Health Care Support Plan", resident);
                        return true;
                    }
                } else if (CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMMENT_FEEDBACK_INVESTIGATOR) ||
                                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMMENT_FEEDBACK_ESCALATOR) ||
                                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMMENT_FEEDBACK_REVIEWER) ||
                                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMPLAINT_ESCALATOR) ||
                                CommonFunctions.ifStringsSame(actionTag, TODOListRelatedModuleCode.COMPLAINT_REVIEWER)) {
                    if (resident != null) {
                        activity.onMenuSelected("Comment & Feedback", resident);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a failed decrypt, is handed to ExceptionHelper and the method
            // then returns false.
            ExceptionHelper.HandleException(ex);
        }
        return false;
    }

}
