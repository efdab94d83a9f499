package com.garvotia.hopes.cura;

import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

public class MobiFragmentActivity extends AppCompatActivity implements DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    /*
     * Resident-side handling of recognised speech: a spoken phrase is matched to a resident menu entry.
     * Entries the user can view are opened directly. Otherwise the entry's menu name and permission key
     * are handed to a plain permission check, which opens the menu or shows a toast and returns true.
     * Returns false when nothing matched, when no fallback exists, and after a form from the later
     * entries was opened directly.
     */
    private boolean handleSpeechRecognitionResidentSide(String speed) {
        // differentMenu starts true and is cleared only in the final check, so every path that
        // reaches the permission fallback with both names set returns true, whether the menu
        // opened or the toast appeared.
        boolean differentMenu = true;
        // Only the permission fallback fills menuName and permissionKey. Branches that open a menu
        // themselves without returning leave both at their initial values.
        String menuName = "";
        String permissionKey = "";
        String resourcePalMessage;

        // Branches are tested top to bottom and the first match wins, so a phrase matched here
        // never reaches any later entry. Keep this in mind when adding entries whose names
        // overlap, such as "Incident Report" and "Incident Report 2".
        if (DataHelperSpeach.isSpeachStringSame(speed, "Alerts")) {
            // Alerts, Dashboard and Forms open with no permission check of any kind.
            this.onMenuSelected("Alerts", MobiApplication.theSelectedResident);
            differentMenu = true;
            return differentMenu;
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Dashboard")) {
            onMenuSelected("Dashboard", MobiApplication.theSelectedResident);
            differentMenu = true;
            return differentMenu;
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Forms")) {
            this.onMenuSelected("Forms", MobiApplication.theSelectedResident);
            differentMenu = true;
            return differentMenu;
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Care Plan")) {
            // Any one of the three care-plan keys is enough to open the menu.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")) {
                this.onMenuSelected("Care Plan", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // Unlike the other grouped entries, Care Plan sets no fallback names, so a user
                // with none of the three keys gets neither the menu nor the toast.
                menuName = "";
                permissionKey = "";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Final Wishes")) {
            // Any one of the six final-wishes keys opens the menu directly.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION") || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                    || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE") || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                    || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST") || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
                this.onMenuSelected("Final Wishes", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // The fallback checks only the funeral key, through the plain check, not the six
                // keys tested above.
                permissionKey = "TABL_R_FINALWISHES_FUNERAL";
                menuName = "Final Wishes";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Fluid Balance")) {
            // This entry and every single-key entry from "Substance Use Assessment" down open the
            // menu without returning. Control still reaches the final check with both names unset.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
                this.onMenuSelected("Fluid Balance", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_FLUIDBALANCE";
                menuName = "Fluid Balance";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Personal Care Service")) {
            // Either of the two keys opens the menu; the fallback below checks only the service
            // key.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSERVICE") || PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSUMMARY")) {
                this.onMenuSelected("Personal Care Service", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                permissionKey = "TABL_R_GROOMINGSERVICE";
                menuName = "Personal Care Service";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Laundry")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY") || PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY")) {
                this.onMenuSelected("Laundry", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // The fallback key is the summary key, not TABL_R_LAUNDRY, which is tested first
                // above.
                permissionKey = "TABL_R_LAUNDRY_SUMMARY";
                menuName = "Laundry";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Medication")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")) {
                this.onMenuSelected("Medication", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // Only the consumption key is passed on, although summary and history also open
                // the menu above.
                permissionKey = "TABL_R_MEDICATION_CONSUMPTION";
                menuName = "Medication";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.RESIDENT_CONTACT_DETAILS)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")) {
                this.onMenuSelected(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // Only the family-contact key is passed on, out of the four contact keys tested
                // above.
                menuName = MenuResidentActivity.RESIDENT_CONTACT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.RESIDENT_DETAILS)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")) {
                this.onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS, MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // Only the preferences key is passed on, out of the three detail keys tested
                // above.
                menuName = MenuResidentActivity.RESIDENT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_PREFERENCES";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Comment & Feedback")) {
            // From here to "Food Chart" there is no direct can-view test. Every match goes
            // straight to the plain permission check at the bottom, which opens the menu or shows
            // the toast, and the method then returns true.
            menuName = "Comment & Feedback";
            permissionKey = "TABL_R_COMPLAINTSFEEDBACK";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Consumables Issued")) {
            menuName = "Consumables Issued";
            permissionKey = "TABL_R_CONSUMABLESISSUED";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Report")) {
            menuName = "Daily Report";
            permissionKey = "TABL_R_DAILYREPORT";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Discussion")) {
            menuName = "Discussion";
            permissionKey = "TABL_R_DISCUSSION";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Health & Safety")) {
            menuName = "Health & Safety";
            // The ampersand belongs to the permission key exactly as written here.
            permissionKey = "TABL_R_HEALTH&SAFETYCHECK";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Incident Report")) {
            menuName = "Incident Report";
            permissionKey = "TABL_R_INCIDENTREPORT";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Incident Report 2")) {
            menuName = "Incident Report 2";
            permissionKey = "TABL_R_INCIDENTREPORT_2";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "NEWS")) {
            menuName = "NEWS";
            permissionKey = "TABL_R_VITALSIGNSNEWS";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "NEWS 2")) {
            menuName = "NEWS 2";
            permissionKey = "TABL_R_VITALSIGNSNEWS2";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Progress Record")) {
            menuName = "Progress Record";
            permissionKey = "TABL_R_PROGRESSRECORD";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.PETTY_CASH)) {
            menuName = MenuResidentActivity.PETTY_CASH;
            permissionKey = "TABL_R_PETTY_CASH";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "To Do List")) {
            menuName = "To Do List";
            permissionKey = "TABL_R_TODOLIST";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Vital Signs+")) {
            menuName = "Vital Signs+";
            permissionKey = "TABL_R_VITALSIGNSPLUS";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Wound Management")) {
            menuName = "Wound Management";
            permissionKey = "TABL_R_BODYMAP";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Events")) {
            menuName = "Events";
            permissionKey = "TABL_R_MYDAIRY_EVENTS";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Meals")) {
            menuName = "Meals";
            permissionKey = "TABL_R_MYDAIRY_MENU";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Shower")) {
            menuName = "Shower";
            permissionKey = "TABL_R_MYDAIRY_SHOWER";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Food Chart")) {
            menuName = "Food Chart";
            permissionKey = "TABL_R_FOOD_CHART";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Substance Use Assessment")) {
            // In each entry from here down, the can-view test and the fallback use the same single
            // key, and menuName is the same string that was matched.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
                this.onMenuSelected("Substance Use Assessment", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SUBSTANCE_USE_ASSESSMENT";
                menuName = "Substance Use Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Fall Risk Assessment (Basic)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
                this.onMenuSelected("Fall Risk Assessment (Basic)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_FALLS_PREVENTION_RISK_BASIC";
                menuName = "Fall Risk Assessment (Basic)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Health Care Support Plan")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUPPORT_PLAN")) {
                this.onMenuSelected("Health Care Support Plan", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SUPPORT_PLAN";
                menuName = "Health Care Support Plan";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Mental Capacity Assessment Form 1")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY")) {
                this.onMenuSelected("Mental Capacity Assessment Form 1", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_MENTALCAPACITY";
                menuName = "Mental Capacity Assessment Form 1";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Life Activity")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILYLIFEACTIVITY")) {
                this.onMenuSelected("Daily Life Activity", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_DAILYLIFEACTIVITY";
                menuName = "Daily Life Activity";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "SALT Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SALT_ASSESSMENT")) {
                this.onMenuSelected("SALT Assessment", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SALT_ASSESSMENT";
                menuName = "SALT Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Deprivation Of Liberty Safeguards")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DOLS")) {
                this.onMenuSelected("Deprivation Of Liberty Safeguards", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_DOLS";
                menuName = "Deprivation Of Liberty Safeguards";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Seizure Chart")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SEIZURE_CHART")) {
                this.onMenuSelected("Seizure Chart", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SEIZURE_CHART";
                menuName = "Seizure Chart";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Modified Barthel Index (MBI)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MODIFIED_BARTHEL_INDEX")) {
                this.onMenuSelected("Modified Barthel Index (MBI)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_MODIFIED_BARTHEL_INDEX";
                menuName = "Modified Barthel Index (MBI)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Personal Care Activity")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_CHECKLIST")) {
                this.onMenuSelected("Personal Care Activity", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_PERSONAL_CHECKLIST";
                menuName = "Personal Care Activity";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Occurrences")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_OCCURRENCES")) {
                this.onMenuSelected("Daily Occurrences", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_DAILY_OCCURRENCES";
                menuName = "Daily Occurrences";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Suicide Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE")) {
                this.onMenuSelected("Suicide Assessment", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SUICIDE";
                menuName = "Suicide Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Eating And Drinking")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_EATING_AND_DRINKING")) {
                this.onMenuSelected("Eating And Drinking", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_EATING_AND_DRINKING";
                menuName = "Eating And Drinking";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Personal Belongings")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_BELONGINGS")) {
                this.onMenuSelected("Personal Belongings", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_PERSONAL_BELONGINGS";
                menuName = "Personal Belongings";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Sheehan Disability Scale")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE")) {
                this.onMenuSelected("Sheehan Disability Scale", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_DISABILITY_SCALE";
                menuName = "Sheehan Disability Scale";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Risk Assessment for Choking")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RISK_ASSESSMENT_CHOKING")) {
                this.onMenuSelected("Risk Assessment for Choking", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_RISK_ASSESSMENT_CHOKING";
                menuName = "Risk Assessment for Choking";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "General Risk Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT")) {
                this.onMenuSelected("General Risk Assessment", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_GENERALRISKASSESSMENT";
                menuName = "General Risk Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Global Assessment Functioning")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GAF")) {
                this.onMenuSelected("Global Assessment Functioning", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_GAF";
                menuName = "Global Assessment Functioning";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Key Risks and Care Summary")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
                this.onMenuSelected("Key Risks and Care Summary", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_KEY_RISKS_AND_CARE_SUMMARY";
                menuName = "Key Risks and Care Summary";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Mental Capacity Assessment Form 2")) {
            // Form 1 above and Form 2 here have separate keys: TABL_R_MENTALCAPACITY and
            // TABL_R_MCA_FORM.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MCA_FORM")) {
                this.onMenuSelected("Mental Capacity Assessment Form 2", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_MCA_FORM";
                menuName = "Mental Capacity Assessment Form 2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Living Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE")) {
                this.onMenuSelected("Daily Living Assessment", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_DAILY_LIVING_SCALE";
                menuName = "Daily Living Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Zarit Burden Interview Form (ZBI-4)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_4")) {
                this.onMenuSelected("Zarit Burden Interview Form (ZBI-4)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ZBI_4";
                menuName = "Zarit Burden Interview Form (ZBI-4)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Zarit Burden Interview Form (ZBI-12)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_12")) {
                this.onMenuSelected("Zarit Burden Interview Form (ZBI-12)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ZBI_12";
                menuName = "Zarit Burden Interview Form (ZBI-12)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Review Form")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_REVIEW_FORM")) {
                this.onMenuSelected("Review Form", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_REVIEW_FORM";
                menuName = "Review Form";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Summary of Assessments")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
                this.onMenuSelected("Summary of Assessments", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS";
                menuName = "Summary of Assessments";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Summary of Care Plans")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS")) {
                this.onMenuSelected("Summary of Care Plans", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_SUMMARY_OF_CAREPLANS";
                menuName = "Summary of Care Plans";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "General Risk Assessment 2")) {
            // This entry is tested after "General Risk Assessment"; the first matching branch is
            // the one taken.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT2")) {
                this.onMenuSelected("General Risk Assessment 2", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_GENERALRISKASSESSMENT2";
                menuName = "General Risk Assessment 2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Arousal Level Chart (Beta)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AROUSAL_LEVEL_CHART")) {
                this.onMenuSelected("Arousal Level Chart (Beta)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_AROUSAL_LEVEL_CHART";
                menuName = "Arousal Level Chart (Beta)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "24 Hours Children Monitoring (Beta)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                this.onMenuSelected("24 Hours Children Monitoring (Beta)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
                menuName = "24 Hours Children Monitoring (Beta)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.RESIDENT_OF_THE_DAY)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_OF_THE_DAY")) {
                this.onMenuSelected(MenuResidentActivity.RESIDENT_OF_THE_DAY, MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_RESIDENT_OF_THE_DAY";
                menuName = MenuResidentActivity.RESIDENT_OF_THE_DAY;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.TUBE_FEEDING_FORM)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_TUBE_FEEDING")) {
                this.onMenuSelected(MenuResidentActivity.TUBE_FEEDING_FORM, MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_TUBE_FEEDING";
                menuName = MenuResidentActivity.TUBE_FEEDING_FORM;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.AUGMENTED_GROUP)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
                this.onMenuSelected(MenuResidentActivity.AUGMENTED_GROUP, MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_AUGMENTEDINDICATOROFRELATIVE";
                menuName = MenuResidentActivity.AUGMENTED_GROUP;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Braden Scale")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE")) {
                this.onMenuSelected("Braden Scale", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTBRADENSCALE";
                menuName = "Braden Scale";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, " Oral Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH")) {
                this.onMenuSelected(" Oral Assessment", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTORALHEALTH";
                menuName = " Oral Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Safe Guarding")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING")) {
                this.onMenuSelected("Safe Guarding", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTSAFEGUARDING";
                menuName = "Safe Guarding";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Waterlow Pressure Risk")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                this.onMenuSelected("Waterlow Pressure Risk", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
                menuName = "Waterlow Pressure Risk";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Own Medicine Administration")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                this.onMenuSelected("Own Medicine Administration", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
                menuName = "Own Medicine Administration";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Malnutrition Universal Screening Tool (MUST)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                this.onMenuSelected("Malnutrition Universal Screening Tool (MUST)", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
                menuName = "Malnutrition Universal Screening Tool (MUST)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Manual Handling")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING")) {
                this.onMenuSelected("Manual Handling", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTMANUALHANDLING";
                menuName = "Manual Handling";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Behaviour Chart")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                this.onMenuSelected("Behaviour Chart", MobiApplication.theSelectedResident);
            } else {
                permissionKey = "TABL_R_ASSESSMENTBEHAVIORCHART";
                menuName = "Behaviour Chart";
            }
        }

        // This check alone decides the return value for every branch that did not return early.
        // Unset names mean no fallback and a false result; the menu may already have been opened
        // above.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(menuName) || CommonFunctions.isNullOrEmptyOrWhiteSpace(permissionKey)) {
            differentMenu = false;
        } else if (PermissionHelper.ResidentMenuPlainCanView(permissionKey)) {
            // The menu is opened under menuName, which for every entry is the same string used to
            // match the speech.
            this.onMenuSelected(menuName, MobiApplication.theSelectedResident);
        } else {
            // The message is built from the raw spoken text in speed, not the matched menu name,
            // together with the selected resident's name. The name is an empty string when no
            // resident is selected.
            resourcePalMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassigned, speed,
                    (MobiApplication.theSelectedResident != null) ? MobiApplication.theSelectedResident.getPatientName() : "");
            AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this, resourcePalMessage);
        }
        // Returns true after the fallback opened the menu or showed the toast, and false when the
        // names were unset.
        return differentMenu;
    }
}
