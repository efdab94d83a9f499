package com.garvotia.hopes.cura;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.view.dynamicform.DynamicFormActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.Alerts.ResidentAlertFragment;
import com.garvotia.hopes.cura.view.AssessmentFormsSummary.AssessmentFormsSummaryActivity;
import com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity;
import com.garvotia.hopes.cura.view.DailyLife.DailyLifeActivity;
import com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity;
import com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards.DeprivationOfLibertySafeguardsActivity;
import com.garvotia.hopes.cura.view.DisabilityScale.DisabilityScaleActivity;
import com.garvotia.hopes.cura.view.EatingAndDrinking.EatingAndDrinkingActivity;
import com.garvotia.hopes.cura.view.FallsPrevention.FallPreventionRiskActivity;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.FoodChart.FoodChartActivity;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualAssessmentFormActivity;
import com.garvotia.hopes.cura.view.IoRNTool.IoRNToolActivity;
import com.garvotia.hopes.cura.view.KeyRiskAndCareSummary.KeyRiskAndSummaryActivity;
import com.garvotia.hopes.cura.view.ModifiedBarthelIndex.ModifiedBarthelIndexActivity;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsActivity;
import com.garvotia.hopes.cura.view.PersonalCheckList.PersonalCheckListActivity;
import com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentActivity;
import com.garvotia.hopes.cura.view.Repositioning.RepositionOrTurningChartActivity;
import com.garvotia.hopes.cura.view.RiskAssessment.RiskaAssessmentActivity;
import com.garvotia.hopes.cura.view.ServiceLog.ServiceLogActivity;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseAssessmentActivity;
import com.garvotia.hopes.cura.view.SummaryOfCarePlans.SummaryOfCarePlansActivity;
import com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity;
import com.garvotia.hopes.cura.view.TransitionPlan.TransitionPlanActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.arousalLevelChart.ArousalLevelChartActivity;
import com.garvotia.hopes.cura.view.assessment.children24hoursform.Childer24hoursMonitoringFormActivity;
import com.garvotia.hopes.cura.view.assessment.nursingcare.NursingCareAssessmentActivity;
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity;
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.complaints.ResidentComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.ConsumableActivity;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesActivity;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.details.ResidentContactsActivity;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.forms.progressrecord.ProgressRecordActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.view.gaf.GAFActivity;
import com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceActivity;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.laundry.LaundryActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityActivity;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.pettyCash.PettyCashActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;
import com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayActivity;
import com.garvotia.hopes.cura.view.reviewform.ReviewFormActivity;
import com.garvotia.hopes.cura.view.seizurechart.SeizureChartActivity;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideActivity;
import com.garvotia.hopes.cura.view.supportplan.SupportPlanActivity;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.view.tubeFeeding.TubeFeedingActivity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12.ZBI12Activity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4Activity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Handles the resident menu selection: it checks the device, stores the chosen resident,
 * and starts the matching screen.
 */
public class MobiFragmentActivity extends AppCompatActivity
        implements DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    /**
     * Static and shared by every instance. The Repositioning branch builds its intent from this
     * field instead of getBaseContext(), so it must be set before that branch runs.
     */
    public static Context context;

    /**
     * Static values that callers set before a menu selection. Only the care plan labels read all
     * three, and the Person-Centered Plan branch reads just the first two. Each is passed through
     * CommonFunctions.convertToString before being put on the intent.
     */
    public static String EXTRA_ARGUMENT1 = "";
    public static String EXTRA_ARGUMENT2 = "";
    public static String EXTRA_ARGUMENT3 = "";
    /**
     * Static, so they are shared across instances and outlive this activity. The high care dialog
     * reads both when Yes is tapped.
     */
    static PatientProfile selectedResident;
    static boolean isHighCarePatient;

    /**
     * Dispatches a menu label to the matching screen. Matching uses exact, case-sensitive
     * String.equals, tried top to bottom, and the first match wins. menuName must not be null,
     * because the first comparison would throw. Every screen opened here gets the resident under
     * the key "THE_RESIDENT"; the only exception is the Nursing Care branch, whose factory builds
     * the intent itself.
     */
    public void onMenuSelected(String menuName, PatientProfile selectedResident)
    {
        if (checkDeviceActivation() == false)
        {
            return;
        }

        // Device activation is checked first and a null resident second. In both cases the method
        // returns before setResidentData, so the previously stored resident and flags stay as they
        // were.
        if(selectedResident == null) return;

        // Both calls run before any branch. The high care dialog later depends on the stored
        // resident rather than on this argument.
        setResidentData(selectedResident);
        setSelectedResident(selectedResident);

        if(menuName.equals("Alerts"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentAlertFragment.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Care Plan") || menuName.equals("General Care Plans") || menuName.equals("Night Care Plans") || menuName.equals("Assessments & Care Plans"))
        {
            // Four care plan labels open the same screen. This branch is one of two that forwards
            // the static EXTRA_ARGUMENT values, and the only one that forwards all three.
            Intent iResidentsActivity = new Intent(getBaseContext(), CarePlanActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("EXTRA_ARGUMENT1", CommonFunctions.convertToString(EXTRA_ARGUMENT1));
            iResidentsActivity.putExtra("EXTRA_ARGUMENT2", CommonFunctions.convertToString(EXTRA_ARGUMENT2));
            iResidentsActivity.putExtra("EXTRA_ARGUMENT3", CommonFunctions.convertToString(EXTRA_ARGUMENT3));
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Comment & Feedback"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentComplaintActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Discussion"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), MessengerActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Dynamic Forms"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DynamicFormActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Final Wishes") || menuName.equals("DNACPR"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), FinalWishesActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            // DNACPR shares the Final Wishes screen. The SUBMENUNAME extra is the only thing that
            // tells the two apart, and plain "Final Wishes" sends no submenu.
            if (menuName.equals("DNACPR")) {
                iResidentsActivity.putExtra("SUBMENUNAME", "DNACPR");
            }
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Fluid Balance"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), FluidBalanceActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Personal Care Service"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), GroomingServiceActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Health & Safety"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), HealthRegulationActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Incident Report") || menuName.equals("Incident Report 2"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), IncidentReportBaseActivity.class);
            // Both incident labels open the same screen, and the raw label is passed so that
            // screen can pick its default menu.
            iResidentsActivity.putExtra("PARAM_DEFAULT_MENU", menuName);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Laundry"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), LaundryActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Medication"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), MedicationActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Mental Capacity Assessment Form 1"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), MentalCapacityActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Mental Capacity Assessment Form 2"))
        {
            // Form 2 opens a different activity from Form 1 above; the two labels differ only in
            // the trailing digit.
            Intent iResidentsActivity = new Intent(getBaseContext(), MCAActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Daily Life Activity"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DailyLifeActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("SALT Assessment"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), SwallowingAssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Seizure Chart"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), SeizureChartActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Personal Care Activity"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), PersonalCheckListActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Modified Barthel Index (MBI)"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ModifiedBarthelIndexActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Deprivation Of Liberty Safeguards"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DeprivationOfLibertySafeguardsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Daily Occurrences"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DailyOccurrencesActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Health Care Support Plan"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), SupportPlanActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Eating And Drinking"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), EatingAndDrinkingActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Personal Belongings"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), PersonalBelongingsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Sheehan Disability Scale"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DisabilityScaleActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Risk Assessment for Choking"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ChokingActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("General Risk Assessment"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), GeneralRiskAssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("General Risk Assessment 2"))
        {
            // "General Risk Assessment 2" needs its own branch, because equals does not match it
            // against "General Risk Assessment".
            Intent iResidentsActivity = new Intent(getBaseContext(), GeneralRiskAssessment2Activity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Pre-Admission Assessment Form"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), PreAdmissionAssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Fall Risk Assessment (Basic)"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), FallPreventionRiskActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
      else if(menuName.equals("Global Assessment Functioning"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), GAFActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Key Risks and Care Summary"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), KeyRiskAndSummaryActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Doctors Notes"))
        {
            // Doctors Notes reuses the medication screen. The SUBMENUNAME extra is the only
            // difference from the plain "Medication" branch.
            Intent iResidentsActivity = new Intent(getBaseContext(), MedicationActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("SUBMENUNAME", "Doctors Notes");
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals(MenuResidentActivity.RESIDENT_DETAILS))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentDetailActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("TABL_R_RESIDENTSDETAIL_PREFERENCES"))
        {
            // Preferences opens the resident detail screen, just like RESIDENT_DETAILS, plus a
            // SUBMENUNAME extra.
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentDetailActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("SUBMENUNAME", "Preferences");
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals(MenuResidentActivity.RESIDENT_CONTACT_DETAILS) ||
                menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") ||
                menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") ||
                menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") ||
                menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentContactsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Forms"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Consumables Issued"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ConsumableActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Daily Report"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ProgressReportActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Daily Report (Night Check)"))
        {
            // The night check reuses the daily report screen, with IS_NIGHT_CHECK_LIST set to
            // true.
            Intent iResidentsActivity = new Intent(getBaseContext(), ProgressReportActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("IS_NIGHT_CHECK_LIST", true);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("To Do List"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentToDoListActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            // setFlags replaces any flags on the intent. FLAG_ACTIVITY_CLEAR_TOP means an existing
            // To Do List in the task is brought forward, and the activities above it are finished,
            // instead of a second copy being stacked.
            iResidentsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("NEWS") || menuName.equals("NEWS 2"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), VitalSignsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("isVitalSignNews", true);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Vital Signs+"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), VitalSignsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            // The plus variant sets isVitalSignPlus instead of isVitalSignNews on the same screen.
            iResidentsActivity.putExtra("isVitalSignPlus", true);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Progress Record"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ProgressRecordActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals(MenuResidentActivity.PETTY_CASH))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), PettyCashActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Events"))
        {
            // Events, Meals and Shower share one calendar screen. SELECTED_CALENDAR carries the
            // label, and IS_MEALS_MENU is true only for Meals.
            Intent iResidentsActivity = new Intent(getBaseContext(), CalendarResidentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("SELECTED_CALENDAR", "Events");
            iResidentsActivity.putExtra("IS_MEALS_MENU", false);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Meals"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), CalendarResidentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("SELECTED_CALENDAR", "Meals");
            iResidentsActivity.putExtra("IS_MEALS_MENU", true);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Shower"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), CalendarResidentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("SELECTED_CALENDAR", "Shower");
            iResidentsActivity.putExtra("IS_MEALS_MENU", false);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Food Chart"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), FoodChartActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Dashboard"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentDashboardActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            // Same CLEAR_TOP behaviour as the To Do List: returning to the dashboard closes the
            // screens opened on top of it.
            iResidentsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Wound Management"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), WoundManagement_BodyMapActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Zarit Burden Interview Form (ZBI-12)"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ZBI12Activity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Zarit Burden Interview Form (ZBI-4)"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ZBI4Activity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Review Form"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ReviewFormActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Suicide Assessment"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), SuicideActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Daily Living Assessment"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DailyLivingScaleActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Substance Use Assessment"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), SubstanceUseAssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Summary of Assessments"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentFormsSummaryActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Summary of Care Plans"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), SummaryOfCarePlansActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Person-Centered Plan"))
        {
            // Only the first two static arguments are forwarded here; EXTRA_ARGUMENT3 is not sent.
            Intent iResidentsActivity = new Intent(getBaseContext(), PCPActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("EXTRA_ARGUMENT1", CommonFunctions.convertToString(EXTRA_ARGUMENT1));
            iResidentsActivity.putExtra("EXTRA_ARGUMENT2", CommonFunctions.convertToString(EXTRA_ARGUMENT2));
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Discharge"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), DischargeActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Service Log"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ServiceLogActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Individualized Assessment Form"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), IndividualAssessmentFormActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Transition Plan"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), TransitionPlanActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Risk Assessment"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), RiskaAssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals(MenuResidentActivity.RESIDENT_OF_THE_DAY))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentOfTheDayActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        } else if (menuName.equals(MenuResidentActivity.TUBE_FEEDING_FORM)) {
            Intent iResidentsActivity = new Intent(getBaseContext(), TubeFeedingActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        } else if (menuName.equals(MenuResidentActivity.AUGMENTED_GROUP)) {
            Intent iResidentsActivity = new Intent(getBaseContext(), IoRNToolActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        } else if (menuName.equals("Nursing Care Assessment")) {
            // The companion factory builds the intent and is given the resident directly, so no
            // extras are added here.
            Intent iResidentsActivity = NursingCareAssessmentActivity.Companion.getInstance(getBaseContext(), selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Remove From High Care List")|| menuName.equals("Add To High Care List"))
        {
            // Exactly one of the two labels matched to get here, so the message is always replaced
            // by one of the two texts below.
            String message ="";
            if(menuName.equals("Remove From High Care List")){
                message = "Do you want to Remove this resident from  High Care List?";
            }
            if(menuName.equals("Add To High Care List")){
                message = "Do you want to Add this resident to High Care List?";
            }
            // The dialog is built on the activity itself rather than getBaseContext(), because an
            // AlertDialog needs an activity window to attach to. Choosing No only dismisses it and
            // sends nothing.
            new AlertDialog.Builder(MobiFragmentActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("").setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The dialog reads the static field, not the method parameter of the same
                    // name. The static can change while the dialog is open, so it is checked again
                    // at tap time rather than relying on the null check at entry.
                    if(MobiFragmentActivity.selectedResident == null) return;

                    // The request always marks the record active. The level sent depends only on
                    // isHighCarePatient, not on which of the two menu labels opened the dialog.
                    String status = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES;
                    String criticalstatus = RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH;

                    // A resident already on the high care list is moved back to medium
                    if (isHighCarePatient) {
                        criticalstatus = RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM;
                    }

                    // This activity is passed both as the context and as the WebServiceInterface
                    // callback, so the save result is delivered back to this activity.
                    WebService.doSavePatientCriticalStatusRecord(13, MobiFragmentActivity.this, new RequestSavePatientCriticalStatusRecord(MobiFragmentActivity.this, MobiFragmentActivity.selectedResident.getPatientReferenceNo(), criticalstatus, "",status));
                }
            }).setNegativeButton("No", null).show();
        }
        else if(menuName.equals("Remove From High Care List"))
        {
            AppUtils.showConfirmationDialog(getSupportFragmentManager(), "", "Do you want to Remove this resident from  High Care List?", "CONFIRMATION_ADD_TO_HIGHCARE", "Yes", "No");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuName.equals("Add To High Care List"))
        {
            AppUtils.showConfirmationDialog(getSupportFragmentManager(), "", "Do you want to Add this resident to High Care List?", "CONFIRMATION_ADD_TO_HIGHCARE", "Yes", "No");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuName.equals("Arousal Level Chart (Beta)"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ArousalLevelChartActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("24 Hours Children Monitoring (Beta)"))
        {
              Intent iResidentsActivity = new Intent(getBaseContext(), Childer24hoursMonitoringFormActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Repositioning / Turning Chart"))
        {
            Intent iResidentsActivity = new Intent(context, RepositionOrTurningChartActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Braden Scale")){
            // This group of labels all open AssessmentActivity and pass the menu label itself as
            // "speakedName". Plain "Forms" opens the same activity without that extra.
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Braden Scale");
            startActivity(iResidentsActivity);
        }else if(menuName.equals(" Oral Assessment")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", " Oral Assessment");
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Safe Guarding")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Safe Guarding");
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Waterlow Pressure Risk")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Waterlow Pressure Risk");
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Own Medicine Administration")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Own Medicine Administration");
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Malnutrition Universal Screening Tool (MUST)")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Malnutrition Universal Screening Tool (MUST)");
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Manual Handling")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Manual Handling");
            startActivity(iResidentsActivity);
        }else if(menuName.equals("Behaviour Chart")){
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Behaviour Chart");
            startActivity(iResidentsActivity);
        } else {

            // PT/OT forms are tested only after every other label has failed. Any label that still
            // matches nothing gets the "working on this module" dialog, and no screen is started.
            if (menuName.equals(MenuResidentActivity.PT_OT_FORMS)) {
                Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentPTOTActivity.class);
                iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
                startActivity(iResidentsActivity);
            } else {
                AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
            }
        }
        // This runs after every branch, including the "coming soon" fallback. Each intent above
        // has already copied the EXTRA_ARGUMENT values into its extras by the time it runs, so
        // whatever it does to those fields cannot change what was sent.
        clearExtraArgument();
    }



}
