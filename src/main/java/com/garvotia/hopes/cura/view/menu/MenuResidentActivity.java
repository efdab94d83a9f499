/*
 * Shows one resident's workspace: it loads the resident record, then hosts a dashboard, two
 * drawers, and fragments or child activities reached by menu labels. Requests go out through
 * WebService with an integer method id. onResponse routes each SOAP reply by that id to a parser,
 * and the parser calls back onParse, which builds the fragment for the data. Menu labels from the
 * drawers or the dashboard reach onMenuSelected, which starts an activity carrying the resident or
 * replaces the content frame. Fields such as theResident, isHighCarePatient, the parsed lists and
 * the panel flags carry state between these steps.
 */
package com.garvotia.hopes.cura.view.menu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetMedicationStatusUpdate;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.parser.ParserGetMedicationStatusUpdate;
import com.garvotia.hopes.cura.parser.ParserGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetServiceMasterRecord;
import com.garvotia.hopes.cura.parser.ParserGetSpecialNotesRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.AcceptanceDialogFragment;
import com.garvotia.hopes.cura.view.common.CommingSoonDialogFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.consumables.ConsumableActivity;
import com.garvotia.hopes.cura.view.consumables.ConsumableListFragment;
import com.garvotia.hopes.cura.view.consumables.ConsumableSaveUpdateFragment;
import com.garvotia.hopes.cura.view.consumables.ConsumablesDetailsFragment;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceResidentAppointmentDetailsFragment;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceResidentAppointmentListFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.dashboard.PatientDashBoardHeaderDTO;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.forms.progressrecord.ProgressRecordActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportSaveUpdateFragment;
import com.garvotia.hopes.cura.view.forms.vitalsigns.NEWSSplashScreenFragment;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsFragment;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsNEWSFragment;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsSaveUpdateFragment;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceActivity;
import com.garvotia.hopes.cura.view.laundry.LaundryActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationReceivingNoteFragment;
import com.garvotia.hopes.cura.view.medication.MedicationStatusDetailsFragment;
import com.garvotia.hopes.cura.view.medication.MedicationStatusListFragment;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentActivity;
import com.garvotia.hopes.cura.view.pettyCash.PettyCashActivity;
import com.garvotia.hopes.cura.view.preference.PreferenceFragment;
import com.garvotia.hopes.cura.view.shortcut.ShotcutMedicationStatusUpdateFragment;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.view.todolist.ToDoListResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The activity is the callback target for the web service, the menu and list fragments, and the
 * dialogs it opens. Each fragment or dialog reports back through one of these listener methods,
 * and the activity decides which fragment or request comes next. Fragments are found again later
 * by the tag string given to addFragmentPanel, so those tags must match exactly between where a
 * fragment is added and where it is looked up.
 */
public class MenuResidentActivity extends MobiFragmentActivity implements WebServiceInterface, MenuResidentFragment.OnMenuSelectedListener
        , ConfirmationDialogFragment.ConfirmationDialogListener, InfoDialogFragment.InfoDialogListener, VitalSignsFragment.OnActionClickListener
        , DateTimePickerDialogFragment.DateTimePickerDialogListener, CRCAttendanceResidentAppointmentListFragment.OnAppointmentListSelectListener
        , MedicationStatusListFragment.OnMedicationStatusListSelectListener,
        ShotcutMedicationStatusUpdateFragment.OnActionListener, ProgressReportSaveUpdateFragment.OnProgressReportSaveUpdateFragmentListener,
        MenuResidentListFragment.OnMenuListSelectedListener, MedicationStatusDetailsFragment.OnMedicationStatusListSelectListener,MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, AcceptanceDialogFragment.AcceptanceDialogListener
        ,NEWSSplashScreenFragment.OnNEWSSplashScreenFragmentListener
        ,EditViewDialogFragment.EditViewDialogListener
        ,DashboardResidentFragment.OnDashboardSelectedListener
        ,CommingSoonDialogFragment.CommingSoonDialogListener
{

    /**
     * Tag passed to Logger.showFilteredLog so this activity's log lines can be filtered together.
     */
    public static String TAG = "MenuResidentActivity";
    /**
     * Holds the last label passed to onMenuSelected. It is static, so the value is shared by every
     * instance of the activity and outlives any one instance.
     */
    public static String selectedMenu;
    /**
     * Read from the "pref_key_user_token" extra in onCreate. It is the resident key sent with the
     * find, medication status, consumables and special notes requests, and it is copied into
     * recidentId before menu actions run.
     */
    String patientReferenceNo;

    TextView txtPatientId, txtPatientName, txtNotes,txtToDoList;
    /**
     * icMenuAdd is assigned only inside activateSubHeaderController, not in initializeViews. The
     * add listeners that hide it can only be clicked once that method has shown the icon, so the
     * field is set by the time they run.
     */
    ImageView icOptionMenu, imgPhoto,icMenuAdd,icSwicth;
    RelativeLayout rlProgress,rlFullPanel,rlViewMenuHeader;
    /**
     * Starts as the profile passed in the "THE_RESIDENT" extra. It is replaced by the first record
     * of the find-patient reply (method 4), and that record is what later intents and fragments
     * receive.
     */
    PatientProfile theResident;
    PatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO;
    FrameLayout content_frame,flMainContent,flContainer;
    LinearLayout llLeftPanel, llRightPanel,llHeaderActions,llRemoveHighCare;

    /**
     * One action string serves both the add and the remove confirmation. onPositiveAction works
     * out the direction from isHighCarePatient, not from the action.
     */
    public static final String ACTION_CONFIRMATION_ADD_TO_HIGHCARE ="CONFIRMATION_ADD_TO_HIGHCARE";
    /**
     * Instance field, not a constant. It is passed as the action of the success dialog after a
     * medication status save. onOKAction compares against it to pop the detail screens and reload
     * the status list.
     */
    public String ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS = "MEDICATION_STATUS_UPDATE";

    /**
     * Drawer labels for the high care toggle. onMenuSelected matches them exactly and opens the
     * matching confirmation dialog.
     */
    public final static String ADD_HIGH_CARE_ACTION = "Add To High Care List";
    public final static String REMOVE_HIGH_CARE_ACTION = "Remove From High Care List";
    public final static String BLANK = "";

    /**
     * These labels are non-final statics, some empty and some carrying a {RESIDENTPLACEHOLDER}
     * token. Their values can therefore change at runtime. onMenuSelected and getModuleName read
     * them at call time, so any change elsewhere changes which label matches.
     */
    public static String RESIDENT_DETAILS = "";
    public static String RESIDENT_DETAILS_PLACEHOLDER="{RESIDENTPLACEHOLDER}'s Details";
    public static String RESIDENT_CONTACT_DETAILS_PLACEHOLDER="{RESIDENTPLACEHOLDER}'s Contact";
    public static String RESIDENT_OF_THE_DAY="{RESIDENTPLACEHOLDER} Of The Day Monitoring";
    public static String RESIDENT_LIST = "";
    public static String RESIDENT_LIST_PLACEHOLDER="{RESIDENTPLACEHOLDER} List";
    public static String RESIDENTDETAIL_DOCUMENTS_PLACEHOLDER="{RESIDENTPLACEHOLDER}'s Documents";
    public  static String PETTY_CASH = "{RESIDENTPLACEHOLDER}'s Money";

    /**
     * Menu labels compared with String.equals in onMenuSelected, which is case-sensitive. For
     * example, PERSONALISE_CARE ("Personal care") and GROOMING ("Personal Care") are distinct
     * labels and match different branches. The text must match the label the menu fragments send.
     */
    public final static String DASHBOARD = "Dashboard";
    public final static String TO_DO_LIST = "To Do List";
    public final static String NOTES = "Notes";
    public final static String ASSESSMENT="Forms";
    public final static String LIFE_STORY = "Life Story";
    public final static String PREFERENCES="Preferences";
    public final static String CARE_PLAN="Care Plan";
    public final static String OTHERFORMS="Other Forms";
    public final static String PRE_ADMISSION_ASSESSMENT="Pre-Admission Assessment Form";
    public static String PT_OT_FORMS="PT/OT Forms";
    public final static String PT_OT_INITIAL_EVALUATION_FORM="PT/OT Initial Evaluation Form";
    public static String PT_OT_SCHEDULE_FOR_REVIEW="Schedule For Review";
    public static String PT_OT_OUTCOME_VARIABLE_SCALE_FORM="Clinical Outcome Variable Scale";
    public final static String PT_INITIAL_EVALUATION_FORM="PT Initial Evaluation Form";
    public static String OT_INITIAL_ASSESSMENT_FORM="OT Initial Assessment Form";
    public final static String PT_REASSESSMENT_FORM="PT Re-Assessment Form";
    public final static String DAILY_LIVING_ASSESSMENT_SCALE = "Daily Living Assessment";
    public final static String MODIFIED_BARTHEL_INDEX = "Modified Barthel Index (MBI)";
    public final static String DISABILITY_SCALE = "Sheehan Disability Scale";
    public final static String PT_STOKE_REHABILITATION_FOLLOWUP = "PT Stroke Rehabilitation Followup";
    public final static String RISK_ASSESSMENT="Risk Assessment";
    public final static String FALLSPREVENTION="Fall Risk Assessment (Basic)";

    public final static String DYNAMIC_CARE_PLAN="Assessments & Care Plans";
    public final static String PERSON_CENTERED_PLAN="Person-Centered Plan";
    public final static String ZBI_4Form="Zarit Burden Interview Form (ZBI-4)";
    public final static String GAF="Global Assessment Functioning";
    public static String AUGMENTED_GROUP="Augmented - Indicator of Relative Need";
    /**
     * NEWS and VITAL_SIGNS_NEWS have the same text. A label equal to either one therefore takes
     * the NEWS branch in onMenuSelected.
     */
    public final static String NEWS="NEWS";
    public final static String VITAL_SIGNS_NEWS="NEWS";
    public final static String VITAL_SIGNS_NEWS2="NEWS 2";
    public final static String VITAL_SIGNS_PLUS="Vital Signs+";

    public final static String DYNAMICFORM="Dynamic Forms";
    public final static String INCIDENTREPORT="Incident Report";
    public final static String ALERTS="Alerts";
    public final static String INCIDENTREPORT_2="Incident Report 2";

    //personal care
    public final static String GROOMING="Personal Care";
    public final static String GROOMING_SERVICE="Personal Care Service";
    public final static String GROOMING_SUMMARY="Personal Care Summary";
    public final static String PERSONALCARERECORD="Care Record";
    public final static String PERSONALCHECKLIST="Personal Care Activity";
    public final static String PERSONALISE_CARE="Personal care";
    public final static String SHOWER_PLANNED="Shower Plans";
    public final static String SHOWER_AVAILIABLITY="Shower Availability";
    //medication
    public final static String MEDICATION="Medication";
    public final static String MEDICATION_SUMMARY="Medication Summary";
    public final static String MEDICATION_RECEIVING="Receiving";
    public final static String MEDICATION_MEDICATION_STATUS_UPDATE="Medication Status Update";
    public final static String MEDICATION_CONSUMPTION="Administer";
    public final static String MEDICATION_PHOTOS="Medication Photo Gallery";
    public final static String MEDICATION_AUDITREVIEW="Audit";
    public final static String MEDICATION_RECEIVED_BALANCE="Receive Balance";
    public final static String MEDICATION_DOCTORSNOTES="Doctors Notes";
    public final static String MEDICATION_HISTORY="Medication History";
    public final static String MEDICATION_ADMIN_RECORD="Medication Admin Record";
    public final static String OWN_MEDICINE_ADMINISTRATION="Own Medicine Administration";
    //vitalsigns
    public final static String FORMS_VITAL_SIGNS_ADD="Add Vital Signs";
    public final static String FORMS_VITAL_SIGNS_UPDATE="Update Vital Signs";

    //Other Information
    public final static String FLUIDBALANCE="Fluid Balance";
    public final static String WOUNDMANAGEMENT="Wound Management";
    public final static String REPOSITIONING="Repositioning / Turning Chart";
    public final static String SEIZURE_CHART="Seizure Chart";
    public final static String DAILY_OCCURRENCES="Daily Occurrences";
    public final static String WATER_LOW_PRESSURE="Waterlow Pressure Risk";

    public final static String BRADEN_SCALE="Braden Scale";
    public final static String DAILYLIFEACTIVITY = "Daily Life Activity";
    public final static String ASSESSMENT_FORM_SUMMARY = "Summary of Assessments";
    //calender
    public final static String CALENDAR = "Calendar";
    public final static String CALENDAR_SHOWER = "Shower";
    public final static String CALENDAR_MENU = "Meals";
    public final static String CALENDAR_EVENTS="Events";

    public final static String SWALLOWINGASSESSMENT="SALT Assessment";
    public final static String MUST_NUTRIONAL="Malnutrition Universal Screening Tool (MUST)";
    public final static String BEHAVIOUR_CHART="Behaviour Chart";
    public final static String RISK_ASSESSMENT_CHOKING="Risk Assessment for Choking";
    public final static String GENERAL_RISK_ASSESSMENT="General Risk Assessment";
    public final static String GENERAL_RISK_ASSESSMENT_2="General Risk Assessment 2";

    public final static String HEALTH_AND_SAFETY_CHECK="Health & Safety";
    public final static String HEALTH_REGULATION_STANDARD="Health Regulations & Standards";
    public final static String HEALTH_REGULATION_H_S="Health & Safety Check List";
    public final static String HEALTH_REGULATION_H_S_LOCATION="H & S Location";
    public final static String SAFE_GUARDING = "Safe Guarding";
    public final static String DEPRIVATION_OF_LIBERTY_SAFEGUARDS = "Deprivation Of Liberty Safeguards";

    public final static String EATING_AND_DRINKING="Eating And Drinking";
    public static String TUBE_FEEDING_FORM="Tube Feeding";
    public final static String MY_MEALS_FOODCHART="Food Chart";
    public final static String INDIVIDUALISE_ASSESSMENT_FORM="Individualized Assessment Form";
    public final static String MY_DAIRY="My Diary";

    public final static String MENTALCAPACITY="Mental Capacity Assessment Form 1";
    public final static String MENTAL_CAPACITY_ASSESSMENT="Mental Capacity Assessment Form 2";

    public final static String COMMON_MENU="Menu";
    public final static String BODY_MAP_HISTORY_BUTTON_TOUCH="Body Map History";
    public final static String BODY_MAP_HISTORY_BACK="Body Map";
    public final static String BODY_MAP_HISTORY_LONG_PRESS="Body Map History";

    public final static String BODY_MAP_SAVE="Body Map Save";
    public final static String COMPLAINTSANDFEEDBACK="Comment & Feedback";
    public final static String PERSONAL_BELONGINGS="Personal Belongings";

    public final static String DAILY_EVENT_CRC_ATTENDANCE = "Day Care / Rehab";
    public final static String SUPPORT_PLAN = "Health Care Support Plan";
    public final static String SUICIDEASSESSMENT="Suicide Assessment";
    public final static String SUBSTANCE_USE_ASSESSMENT="Substance Use Assessment";

    public final static String SERVICE_LOG = "Service Log";
    public final static String DISCHARGE = "Discharge";
    public final static String DISCUSSION = "Discussion";
    public final static String DELIVERY_OF_CARE_REHAB_PRE_ADMISSION_FORM = "Rehab Pre-Admission Form";
    public final static String NURSING_CARE_ASSESSMENT="Nursing Care Assessment";
    public final static String ASSESSMENT_DETAIL_ORALHEALTH="ASSESSMENT_DETAIL_ORALHEALTH";
    public final static String ORAL_HEALTH_ASSESSMENT=" Oral Assessment";

    public final static String DELIVERY_OF_CARE_CONSUMABLES_DElIVERY = "Consumables Delivery";
    public final static String CONSUMABLES = "Consumables Issued";

    public final static String DISCHARGE_CHECK_LIST = "Discharge Check List";
    public final static String DISCHARGE_CASE = "Discharge Case";


    //children related
    public final static String CHILDERN_24_HRS_MONITORING_FORM="24 Hours Children Monitoring (Beta)";
    public final static String AROUSAL_LEVEL_CHART = "Arousal Level Chart (Beta)";
    public final static String OT_PT="OT/ PT";

    public final static String FORMS_DAILY_PROGRESS_REPORT = "Daily Report";
    public final static String FORMS_DAILY_PROGRESSS_REPORT_NIFHGT_CHECK_LIST = "Daily Report (Night Check)";
    public final static String FORMS_PROGRESS_RECORD = "Progress Record";
    public final static String MANUAL_HANDLING = "Manual Handling";

    public final static String KEY_RISKS_AND_CARE_SUMMARY = "Key Risks and Care Summary";
    public final static String RESIDENTCONTACTDETAIL_FAMILY = "Family";
    public final static String RESIDENTCONTACTDETAIL_OTHERS = "Others";
    public final static String RESIDENTCONTACTDETAIL_EMERGENCY = "Emergency";
    public final static String RESIDENTCONTACTDETAIL_MEDICAL = "Medical";

    public final static String RESIDENTSDETAIL_BIODATA = "Biodata";

    public static String RESIDENT_CONTACT_DETAILS="";
    public final static String RESIDENTSDETAIL_LIFESTYLEHISTORY = "Lifestyle/History";

    public final static String RESIDENTSDETAIL_PHOTOS = "Photos";

    public final static String RESIDENTSDETAIL_PREFERENCES = "Preferences";

    public static String RESIDENTDETAIL_DOCUMENTS = "";
    public final static String RESIDENTDETAIL_LIFE_STORY = "Life Story";
    public final static String RESIDENTDETAIL_MEDICAL_HISTORY = "Medical History";
    public final static String RESIDENTDETAIL_PHOTO_VIDEO = "Photo/Video Gallery";
    public final static String ZBI_12Form="Zarit Burden Interview Form (ZBI-12)";

    public final static String General_CARE_PLAN="General Care Plans";
    public final static String NIGHT_CARE_PLAN="Night Care Plans";

    public final static String SCREENNAME_NUTRITIONALCAREPLAN="Nutritional CarePlan";
    public final static String ResidentDetails="Client's Details";
    public final static String ResidentContact="Client's Contact";
    public final static String TABTITLE_ADMISSIONASSESSMENT="Admission Assessment";

    public final static String EXTRAS = "Extras";
    public static String PT_DISCHARGE_SUMMARY_FORM = "PT Discharge Summary Form";

    public final static String SUMMARY_OF_CAREPLANS = "Summary of Care Plans";

    public final static String REVIEW_FORM = "Review Form";
    public final static String TRANSITION_PLAN = "Transition Plan";


    /**
     * Table keys that getModuleName maps to display labels. Because they are switch case labels,
     * each must stay a compile-time constant (static final) with a distinct value; two equal
     * values would not compile.
     */
    public static final String TABL_R_ALERTS="TABL_R_ALERTS";// Alerts
    public static final String TABL_R_ASSESSMENT="TABL_R_ASSESSMENT"; //Forms
    public static final String TABL_R_BEDSORETURNING="TABL_R_BEDSORETURNING";// Bedsore Turning
    public static final String TABL_R_CAREPLAN = "TABL_R_CAREPLAN";//Care Plan
    public static final String TABL_R_CONSUMABLESISSUED="TABL_R_CONSUMABLESISSUED"; //Consumables Issued
    public static final String TABL_R_DAILYLIFEACTIVITY="TABL_R_DAILYLIFEACTIVITY";//Daily Life Activity
    public static final String TABL_R_DAILYREPORT="TABL_R_DAILYREPORT";//Daily Progress Report
    public static final String TABL_R_DAILYREPORT_NIGHT_CHECK_LIST="TABL_R_DAILYREPORT_NIGHT_CHECK_LIST";
    public static final String TABL_R_DASHBOARD="TABL_R_DASHBOARD";//Dashboard
    public static final String TABL_R_DAYCAREREHAB="TABL_R_DAYCAREREHAB";
    public static final String TABL_R_DOLS="TABL_R_DOLS";//Deprivation Of Liberty (DOLS)
    public static final String TABL_R_DYNAMICCAREPLAN="TABL_R_DYNAMICCAREPLAN";//Dynamic Care Plan
    public static final String TABL_R_DYNAMICFORM="TABL_R_DYNAMICFORMS";//Dynamic Forms
    public static final String TABL_R_EATING_AND_DRINKING="TABL_R_EATING_AND_DRINKING";//Eating And Drinking
    /**
     * The switch matches on the string value, not the constant's name. So the key "TABL_R_BODYMAP"
     * is what maps to the wound management label.
     */
    public static final String TABL_R_WOUNDMANAGEMENT="TABL_R_BODYMAP";//Body Map
    public static final String TABL_R_FALLS_PREVENTION_RISK="TABL_R_FALLS_PREVENTION_RISK_BASIC";
    public static final String TABL_R_FLUIDBALANCE="TABL_R_FLUIDBALANCE";//Fluid Balance
    public static final String TABL_R_FOOD_CHART="TABL_R_FOOD_CHART";//Food Chart
    public static final String TABL_R_GENERALRISKASSESSMENT="TABL_R_GENERALRISKASSESSMENT";//General Risk Assessment
    public static final String TABL_R_GENERAL_RISK_ASSESSMENT_2="TABL_R_GENERALRISKASSESSMENT2";//General Risk Assessment 2
    public static final String TABL_R_HEALTH_SAFETYCHECK="TABL_R_HEALTH&SAFETYCHECK";//Health & Safety Check
    public static final String TABL_R_INCIDENTREPORT="TABL_R_INCIDENTREPORT";//Incident Report
    public static final String TABL_R_INCIDENTREPORT_2="TABL_R_INCIDENTREPORT_2";
    public static final String TABL_R_INDIVIDUALISE_ASSESSMENT_FORM="TABL_R_INDIVIDUALISE_ASSESSMENT_FORM";//Individualise Assessment
    public static final String TABL_R_LAUNDRY="TABL_R_LAUNDRY";//Laundry
    public static final String TABL_R_LAUNDRY_SUMMARY="TABL_R_LAUNDRY_SUMMARY";
    public static final String TABL_R_LIFE_STORY = "TABL_R_LIFE_STORY";
    public static final String TABL_R_MCA_FORM="TABL_R_MCA_FORM";//MCA Form
    public static final String TABL_R_MENTALCAPACITY="TABL_R_MENTALCAPACITY";//Mental Capacity
    public static final String TABL_R_MODIFIED_BARTHEL_INDEX="TABL_R_MODIFIED_BARTHEL_INDEX";//Modified Barthel Index
    public static final String TABL_R_MYDAIRY_BIRTHDAY="TABL_R_MYDAIRY_BIRTHDAY";//My Diary -Birthdays
    public static final String TABL_R_MYDAIRY_EVENTS="TABL_R_MYDAIRY_EVENTS";//My Diary -Events
    public static final String TABL_R_MYDAIRY_MENU="TABL_R_MYDAIRY_MENU";//My Diary -Menu
    public static final String TABL_R_MYDAIRY_SHOWER="TABL_R_MYDAIRY_SHOWER";//My Diary -Shower
    public static final String TABL_R_NIGHTCAREPLAN="TABL_R_NIGHTCAREPLAN";//Night Care Plan
    public static final String TABL_R_NURSING_CARE_ASSESSMENT="TABL_R_NURSING_CARE_ASSESSMENT";
    public static final String TABL_R_OTHERFORMS="TABL_R_OTHERFORMS";//Other Forms
    public static final String TABL_R_PRE_ADMISSION_ASSESSMENT="TABL_R_PRE_ADMISSION_ASSESSMENT";//Pre-Admission Assessment Form
    public static final String TABL_R_PT_OT_FORMS="TABL_R_PT_OT_FORMS";// PT/OT Forms
    public static final String TABL_R_OT_PT="TABL_R_OT\\/PT";
    public static final String TABL_R_OT_INITIAL_ASSESSMENT_FORM="TABL_R_OT_INITIAL_ASSESSMENT_FORM";// OT Initial Assessment Form
    public static final String TABL_R_PT_INITIAL_EVALUATION_FORM="TABL_R_PT_INITIAL_EVALUATION_FORM";// PT Initial Evaluation Form
    public static final String TABL_R_PT_REASSESSMENT_FORM="TABL_R_PT_REASSESSMENT_FORM";// PT Re-Assessment Form
    public static final String TABL_R_PT_DISCHARGE_SUMMARY_FORM="TABL_R_PT_DISCHARGE_SUMMARY_FORM";
    public static final String TABL_R_RISK_ASSESSMENT_CHOKING="TABL_R_RISK_ASSESSMENT_CHOKING";// Risk Assessment for Choking
    public static final String TABL_R_RESIDENT_OF_THE_DAY="TABL_R_RESIDENT_OF_THE_DAY";//Resident Of The Day
    public static final String TABL_R_RISK_ASSESSMENT="TABL_R_RISK_ASSESSMENT";// Risk Assessment
    public static final String TABL_R_TODOLIST="TABL_R_TODOLIST";
    public static final String TABL_R_SWALLOWING_ASSESSMENT="TABL_R_SALT_ASSESSMENT";// SALT ASSESSMENT
    public static final String TABL_R_SUPPORT_PLAN="TABL_R_SUPPORT_PLAN";// Support Plan
    public static final String TABL_R_SUICIDE="TABL_R_SUICIDE";//Suicide Assessment
    public static final String TABL_R_PROGRESSRECORD="TABL_R_PROGRESSRECORD";//Progress Record
    public static final String TABL_R_GROOMINGSUMMARY="TABL_R_GROOMINGSUMMARY";
    public static final String TABL_R_MEDICATION_SUMMARY="TABL_R_MEDICATION_SUMMARY";//Medication Summary
    public static final String TABL_R_GAF = "TABL_R_GAF";
    public static final String TABL_R_SUMMARY_OF_CAREPLANS="TABL_R_SUMMARY_OF_CAREPLANS";
    public static final String TABL_R_RESIDENTSDETAIL_CONTACTFAMILY="TABL_R_RESIDENTSDETAIL_CONTACTFAMILY";
    public static final String TABL_R_REVIEW_FORM="TABL_R_REVIEW_FORM";
    public static final String TABL_R_PCP = "TABL_R_PCP";
    public static final String TABL_R_AUGMENTED_GROUP="TABL_R_AUGMENTEDINDICATOROFRELATIVE";
    public static final String TABL_R_MEDICATION_ADMIN_RECORD="TABL_R_MEDICATION_ADMIN_RECORD";
    public static final String TABL_R_MEDICATION_AUDITREVIEW="TABL_R_MEDICATIONAUDITTRIAL";
    public static final String TABL_R_MEDICATION_HISTORY = "TABL_R_MEDICATION_HISTORY";
    public static final String TABL_R_MEDICATION_CONSUMPTION = "TABL_R_MEDICATION_CONSUMPTION";

    public static final String TABL_R_DAILY_OCCURRENCES = "TABL_R_DAILY_OCCURRENCES";
    public static final String TABL_R_VITALSIGNSPLUS = "TABL_R_VITALSIGNSPLUS";
    public static final String TABL_R_VITALSIGNSNEWS ="TABL_R_VITALSIGNSNEWS";

    public final static String TABL_R_TABL_R_ZBI_12="TABL_R_ZBI_12";
    public final static String TABL_R_TABL_R_ZBI_4="TABL_R_ZBI_4";
    public static final String TABL_R_VITALSIGNSNEWS2="TABL_R_VITALSIGNSNEWS2";
    public static final String TABL_R_MEDICATION_RECEIVED_BALANCE="TABL_R_MEDICATION_RECEIVED_BALANCE";
    public static final String TABL_R_TUBE_FEEDING="TABL_R_TUBE_FEEDING";//Tube Feeding
    public static final String TABL_R_MEDICATION_PHOTO="TABL_R_MEDICATION_PHOTO";//Medication Photo Gallery
    public static final String TABL_R_PERSONAL_CHECKLIST="TABL_R_PERSONAL_CHECKLIST";//Personal Care Activity

    public static final String TABL_R_PT_OT_SCHEDULE_FOR_REVIEW = "TABL_R_PT_OT_SCHEDULE_FOR_REVIEW";
    public static final String TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM = "TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM";
    public static final String TABL_R_PT_OT_INITIAL_EVALUATION_FORM = "TABL_R_PT_OT_INITIAL_EVALUATION_FORM";
    public static final String TABL_R_DISABILITY_SCALE = "TABL_R_DISABILITY_SCALE";
    public static final String TABL_R_DAILY_LIVING_SCALE = "TABL_R_DAILY_LIVING_SCALE";
    public static final String TABL_R_GROOMINGSERVICE = "TABL_R_GROOMINGSERVICE";
    public static final String TABL_R_ASSESSMENTWATERLOWPRESSURERISK = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
    public static final String TABL_R_ASSESSMENTBRADENSCALE = "TABL_R_ASSESSMENTBRADENSCALE";
    public static final String TABL_R_ASSESSMENTMANUALHANDLING = "TABL_R_ASSESSMENTMANUALHANDLING";
    public static final String TABL_R_MEDICATION_DOCTORNOTES= "TABL_R_MEDICATION_DOCTORNOTES";
    public static final String TABL_R_SERVICE_LOG = "TABL_R_SERVICE_LOG";
    public static final String TABL_R_DISCHARGE = "TABL_R_DISCHARGE";
    public static final String TABL_R_CHILDERN_24_HRS_MONITORING_FORM = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
    public static final String TABL_R_DISCHARGE_CHECK_LIST = "TABL_R_DISCHARGE_CHECK_LIST";
    public static final String TABL_R_DISCHARGE_CASE = "TABL_R_DISCHARGE_CASE";
    public static final String TABL_R_KEY_RISKS_AND_CARE_SUMMARY = "TABL_R_KEY_RISKS_AND_CARE_SUMMARY";
    public static final String TABL_R_RESIDENTSDETAIL_CONTACT = "TABL_R_RESIDENTSDETAIL_CONTACT";
    public static final String TABL_R_RESIDENTSDETAIL_CONTACTOTHERS = "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS";
    public static final String TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY = "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY";
    public static final String TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL = "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL";
    public static final String TABL_R_RESIDENTSDETAIL_BIODATA = "TABL_R_RESIDENTSDETAIL_BIODATA";
    public static final String TABL_R_RESIDENTSDETAIL_LIFESTYLE = "TABL_R_RESIDENTSDETAIL_LIFESTYLE";
    public static final String TABL_R_RESIDENTSDETAIL_OTHER = "TABL_R_RESIDENTSDETAIL_OTHER";
    public static final String TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY = "TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY";
    public static final String TABL_R_RESIDENTSDETAIL_DEMENTIA_PHOTOS = "TABL_R_PHOTOS";
    public static final String TABL_R_RESIDENTSDETAIL_PREFERENCES = "TABL_R_RESIDENTSDETAIL_PREFERENCES";
    public static final String TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY = "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY";
    public static final String TABL_R_RESIDENTDETAIL_DOCUMENTS = "TABL_R_RESIDENTDETAIL_DOCUMENTS";
    public static final String TABL_R_RESIDENTDETAIL_LIFE_STORY = "TABL_R_RESIDENTDETAIL_LIFE_STORY";
    public static final String TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY = "TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY";
    public static final String TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
    public static final String TABL_R_COMPLAINTSFEEDBACK = "TABL_R_COMPLAINTSFEEDBACK";
    public static final String TABL_R_PERSONAL_BELONGINGS = "TABL_R_PERSONAL_BELONGINGS";
    public static final String TABL_R_SUMMARY_OF_ASSESSMENT_FORMS = "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS";
    public static final String TABL_R_ASSESSMENTMUSTNUTRITIONAL = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
    public static final String TABL_R_ASSESSMENTBEHAVIORCHART ="TABL_R_ASSESSMENTBEHAVIORCHART";
    public static final String TABL_R_ASSESSMENTSAFEGUARDING ="TABL_R_ASSESSMENTSAFEGUARDING";
    public static final String TABL_R_ASSESSMENTORALHEALTH = "TABL_R_ASSESSMENTORALHEALTH";

    public static final String TABL_R_DISCUSSION = "TABL_R_DISCUSSION";
    public static final String TABL_R_SUBSTANCE_USE_ASSESSMENT = "TABL_R_SUBSTANCE_USE_ASSESSMENT";
    public static final String TABL_R_AROUSAL_LEVEL_CHART = "TABL_R_AROUSAL_LEVEL_CHART";
    public static final String TABL_R_SEIZURE_CHART = "TABL_R_SEIZURE_CHART";
    public static final String TABL_R_TRANSITION_PLAN = "TABL_R_TRANSITION_PLAN";

    public static final String TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP="TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP";

    public static final String TABL_R_FINALWISHES_BODYDONATION="TABL_R_FINALWISHES_BODYDONATION";
    public static final String TABL_R_FINALWISHES_FUNERAL="TABL_R_FINALWISHES_FUNERAL";
    public static final String TABL_R_FINALWISHES_SPECIALREQUEST="TABL_R_FINALWISHES_SPECIALREQUEST";
    public static final String TABL_R_FINALWISHES_WILL="TABL_R_FINALWISHES_WILL";
    public static final String TABL_R_FINALWISHES_AFTERTHE="TABL_R_FINALWISHES_AFTERTHE";
    public static final String TABL_R_FINALWISHES_DNAR="TABL_R_FINALWISHES_DNAR";
    public static final String TABL_R_FINALWISHES_DNAR_ENDORSEMENT="TABL_R_FINALWISHES_DNAR_ENDORSEMENT";

    /**
     * Request code for the barcode scanner started by startBarcodeScan. onActivityResult matches
     * it to check the scan against the resident.
     */
    public static final int MEDICATION_BARCODE_SCAN = 101;
    public static final String FINAL_WISHES = "Final Wishes";
    public static final String FINAL_WISHES_BODYDONATION = "Body Donation";
    public static final String FINAL_WISHES_FUNERAL = "Funeral";
    public static final String FINAL_WISHES_SPECIALREQUEST ="Special Request";
    public static final String FINAL_WISHES_WILL = "Will";
    public static final String FINAL_WISHES_AFTERFUNERAL = "After Funeral";
    public static final String FINAL_WISHES_DNAR = "DNACPR";
    public static final String FINAL_WISHES_DNAR_ENDORSEMENT = "Final Wishes - DNAR Change Rights";
    public static final String LAUNDRY = "Laundry";
    public static final String LAUNDRY_ADD = "Laundry Add New";
    public static final String LAUNDRY_SUMMARY = "Laundry Summary";
    public static final String LAUNDRY_ADD_TO_DASHBOARD ="Add to DashBoard";

    public final static String TABL_R_PETTY_CASH = "TABL_R_PETTY_CASH";
    public final static String TABL_R_PETTY_CASH_SETTINGS = "TABL_R_PETTY_CASH_SETTINGS";

    //shortcuts
    String strShortcut ="";
    String howDoISearchText = null;

    Handler newsHandler;
    /**
     * Record handed to ConsumableSaveUpdateFragment when the service master list (method 38) is
     * parsed. It is cleared right after, so a later fetch does not reuse the same record.
     */
    KeyValueObject theSelectedConsumableToEdit;
    /**
     * Set to true by the request helpers that show their results inside this activity's panels.
     * onBackPressed reads it to decide whether to restore the single panel, and clears it when it
     * does.
     */
    boolean isInternalPanelUsedForFragments=false;
    /**
     * Set only by callWSGetPatientConsumablesRecord. With an empty back stack, onBackPressed then
     * restores the single panel instead of leaving the activity.
     */
    boolean isFragmentForResult  = false;
    public static boolean isBack;
    public static boolean isFirstForm;
    /**
     * Request code for the notes screen. onActivityResult uses it to reload special notes when
     * that screen reports a change.
     */
    public static final int REQUEST_CODE_NOTES = 1000;
    String mTitle,mDrawerTitle;
    DrawerLayout mDrawerLayout;
    FrameLayout mDrawerLeft,mDrawerRight;
    LinearLayout llFullContainer,llInner;
    private ActionBarDrawerToggle mDrawerToggle;
    ProgressBar progressBar,fragProgressBar;

    /**
     * Each list holds the latest parsed reply of its request. Index-based callbacks such as
     * onAppointmentListItemSelected read from these lists, so the list must be loaded before its
     * list fragment reports a selection.
     */
    ArrayList<SpecialNote> listSpecialNotes;
    ArrayList<Task> listTasks;
    ArrayList<KeyValueObject> listCRCAttendance;
    ArrayList<KeyValueObject> listMedicationStatus;
    ArrayList<KeyValueObject> listConsumables;
    ArrayList<KeyValueObject> listServices;
    ArrayList<KeyValueObject> listProgressRecord;
    VerticalScrollView svContainer;

    /**
     * Request code for the to-do list screen. onActivityResult uses it to reload tasks when that
     * screen reports a change.
     */
    public static final int REQUEST_CODE_TODOLIST = 1001;

    /**
     * The initializer is overwritten in onCreate by the "pref_key_critical_patient" extra, whose
     * default is false. A caller that omits the extra therefore gets false. Each successful
     * critical status save (method 13) flips the value.
     */
    boolean isHighCarePatient = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViews, which looks up the drawer, panels and
        // progress views by id.
        setContentView(R.layout.activity_menu);
        this.content_frame = (FrameLayout)findViewById(R.id.content_frame);
        // Views and the drawer toggle are created before the extras are read. This way
        // onPostCreate's syncState and the progress helpers have objects to work on even when
        // reading the extras fails.
        initializeViews();
        // Any exception while reading extras is printed and swallowed. For example, getExtras()
        // returning null stops the block at theResident, leaving that field and the ones after it
        // at their current values, and the activity continues into the branch below.
        try {

            patientReferenceNo = getIntent().getStringExtra("pref_key_user_token");
            theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
            // recidentId is set here and again before each menu or option action, always to the
            // patient reference number.
            recidentId = patientReferenceNo;
            isHighCarePatient = getIntent().getBooleanExtra("pref_key_critical_patient", false);
            strShortcut =  getIntent().getStringExtra("EXTRA_SHORTCUT");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A non-empty shortcut extra skips the normal resident load (method 4). In that case the
        // drawers are not filled and the dashboard is not shown.
        if(strShortcut !=null && !"".equalsIgnoreCase(strShortcut))
        {
            //here we have action shortcut;
            if("Consumables".equalsIgnoreCase(strShortcut))
            {
                // The Consumables shortcut hands the resident straight to ConsumableActivity. This
                // activity stays underneath with no request in flight.
                Intent consumablesIntent = new Intent(getBaseContext(), ConsumableActivity.class);
                consumablesIntent.putExtra("THE_RESIDENT", theResident);
                startActivity(consumablesIntent);
                hideProgress();
            }
            else if("Medication".equalsIgnoreCase(strShortcut))
            {
                // The Medication shortcut fetches the status list directly. The dual panel shown
                // here is swapped back to the single panel when the reply is parsed (method 35).
                activateDualFragmentPanel();
                callWSGetMedicationStatusUpdate();
            }

        }
        else
        {
            // Normal start: show the content frame and the progress view, then fetch the resident.
            // The dashboard and drawers appear only when that reply is parsed in onParse.
            activateSingleFragmentPanel();
            showProgress();
            callWebservice();
        }
    }

    /**
     * Replaces the left drawer's contents with a list built from the current theResident, without
     * a back stack entry. It runs again after a successful high care change so the list reflects
     * the new critical flag.
     */
    private void setupLeftMenuDrawer()
    {
        MenuResidentListFragment myResidentMenuListFragment = MenuResidentListFragment.newInstance(theResident);
        addFragmentPanel(R.id.left_drawer, myResidentMenuListFragment,false,"MenuResidentListFragment",false);

    }

    /**
     * Enables the action bar home button and unlocks the drawers, so they can be opened only after
     * the resident has loaded. The title bar custom view is built from theResident, so that field
     * must be set first.
     */
    private void openNavigationDrawer()
    {
        getAppActionBar().setDisplayHomeAsUpEnabled(true);
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Hides the home-as-up button and locks the drawers closed, the reverse of
     * openNavigationDrawer.
     */
    private void closeNavigationDrawer()
    {
        getAppActionBar().setDisplayHomeAsUpEnabled(false);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(false);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * mDrawerRight is assigned here, not in initializeViews. Code that closes the right drawer
     * relies on this having run, which happens once the resident record is parsed.
     */
    private void setupRightMenuDrawer()
    {
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        addFragmentPanel(R.id.right_drawer, new MenuCommonActionsListFragment(),false,"MenuCommonActionsListFragment",false);
    }

    /**
     * syncState aligns the drawer icon with the drawer's open or closed state once the activity's
     * state has been restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * The toggle must see configuration changes so its icon stays consistent after rotation or a
     * resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Runs after invalidateOptionsMenu, which the drawer listener calls whenever the left or right
     * drawer opens or closes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLeft);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates the same menu as the popup in listenerOption. setMenuLabel adjusts the item labels
     * for both.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The drawer toggle consumes the home button tap first, which opens or closes the drawer.
     * Other items set recidentId and go to handleSelectedOption.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item) ) {
            return true;
        }
        recidentId = patientReferenceNo;
        // Handle your other action bar items...
        handleSelectedOption(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the title in mTitle and shows it on the action bar.
     */
    @Override
    public void updateHeader(String title)
    {
        mTitle = title;
        getAppActionBar().setTitle(title);
    }

    /**
     * Forces landscape, then decides by back stack depth. For example: CRC list (stacked, count
     * 1), then details (stacked, count 2). When the header is not "Caregiver View" and a panel
     * request is active, the header is reset, the single panel shown and the flag cleared.
     * Execution then still reaches the final else, which pops the details entry. With count 0
     * after a consumables fetch, the panel is restored and both flags cleared, and the activity is
     * not left.
     */
    @Override
    public void onBackPressed() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FragmentManager fm=getSupportFragmentManager();
        int count=fm.getBackStackEntryCount();
        Logger.showFilteredLog(TAG,"backStackCount::"+ count);
        // getHeader() returns the current header text. The check keeps this reset from repeating
        // once the header already reads "Caregiver View".
        if (count == 2 && isInternalPanelUsedForFragments && !getHeader().equals("Caregiver View")) {
            Logger.showFilteredLog(TAG,"Need to Acticate Single Panel");
            flMainContent.setVisibility(View.VISIBLE);
            updateHeader("Caregiver View");
            isInternalPanelUsedForFragments = false;
            activateSingleFragmentPanel();
        }
        // With no back stack, super.onBackPressed would finish the activity. Here the first back
        // press only switches panels and clears both flags; the next one leaves.
        if (count == 0 && isFragmentForResult && isInternalPanelUsedForFragments) {
            activateSingleFragmentPanel();
            isInternalPanelUsedForFragments = false;
            isFragmentForResult = false;
        }
        else if (count == 1) {
            // getFragments() lists the fragments currently added, not back stack entries. The
            // fragment is read, but either way the default back handling pops the single entry.
            Fragment eventFrag=fm.getFragments().get(count-1);
            String tag=eventFrag.getTag();
            {
                super.onBackPressed();
                overridePendingTransition(0, 0);
            }
        }
        else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Pops one entry only if the stack is non-empty. popBackStack is queued, so the pop takes
     * effect after the current call returns.
     */
    private void requestToPopBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /**
     * Picks the action tab background from isHighCarePatient: the remove image when the resident
     * is on the high care list, and the add image otherwise.
     */
    private void setHighcareActionTab()
    {
        if(isHighCarePatient)
        {
            llRemoveHighCare.setBackgroundResource(R.drawable.btn_remove_from_high_care);
        }
        else
        {
            llRemoveHighCare.setBackgroundResource(R.drawable.btn_add_to_high_care_list);
        }
    }

    /**
     * Routes each result by request code. Notes and to-do list results only trigger a reload when
     * the child screen sets its data-changed flag. A barcode result counts only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
       super.onActivityResult(requestCode, resultCode, data);

       if (requestCode == REQUEST_CODE_NOTES) {
           if( data!=null && data.getBooleanExtra(NotesResidentActivity.KEY_IS_DATA_CHANGED,false))
           {
               showProgress();
               // Method id 14 brings the reply back into onResponse. onParse for id 14 then stores
               // the refreshed notes list.
               WebService.doGetSpecialNotesRecord(14, MenuResidentActivity.this,
                       new RequestGetSpecialNotesRecord(MenuResidentActivity.this,patientReferenceNo));
           }
       }

       if(requestCode==REQUEST_CODE_TODOLIST)
       {
           if( data!=null && data.getBooleanExtra(ToDoListResidentActivity.KEY_IS_DATA_CHANGED,false))
           {
               showProgress();
               // Reloads tasks for the current date with the same filter arguments. The false flag
               // is passed on to WebService unchanged.
               WebService.doGetTaskListRecord(12, MenuResidentActivity.this, new RequestGetTaskListRecord(MenuResidentActivity.this,
                       theResident.getPatientReferenceNo(), CommonUtils.getCurrentDate(1), "Y"
                       , "Y", "N", "N", "Y", "N", "", ""
                       , 0, "L"), false);

           }
       }

       // Bar code scan result, matched against the resident's NRIC number
       else if(requestCode == MEDICATION_BARCODE_SCAN && resultCode == RESULT_OK)
       {
           // The scanned text is compared, ignoring case, with the resident's NRIC number. A match
           // confirms the medicine on the shortcut fragment; any other text reports it as
           // incorrect. Nothing happens if that fragment is no longer attached.
           String scanResult = data.getStringExtra("SCAN_RESULT");
           ShotcutMedicationStatusUpdateFragment fragment = (ShotcutMedicationStatusUpdateFragment) getSupportFragmentManager().findFragmentByTag("ShotcutMedicationStatusUpdateFragment");
           Logger.showFilteredLog(TAG,"theResident.getNricNumber() :: " + theResident.getNricNumber());
           if(fragment!=null) {
               if (scanResult.equalsIgnoreCase(theResident.getNricNumber())) {
                   fragment.handleCorrectMedicine();
               }
               else {
                   fragment.handleIncorrectMedicine();
               }
           }
       }
   }



    /**
     * Handles taps on the header actions, using the tapped view's id. The right drawer is closed
     * first. mDrawerRight is set only in setupRightMenuDrawer, so these actions assume the
     * resident has loaded.
     */
    public void onMenuHeaderAction(View view) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        switch (view.getId()) {
            case R.id.llNotes:
                Intent notesIntent = new Intent(MenuResidentActivity.this, NotesResidentActivity.class);
                Bundle args = new Bundle();
                // The notes list is passed as loaded so far. It is null until a special notes
                // reply has been parsed.
                args.putSerializable("pref_key_resident_notes", listSpecialNotes);
                notesIntent.putExtra("pref_key_user_token", theResident.getPatientReferenceNo());
                notesIntent.putExtra("pref_key_resident_name", theResident.getPatientName());

                notesIntent.putExtras(args);
                startActivityForResult(notesIntent,REQUEST_CODE_NOTES); // start notes activity
                overridePendingTransition(0, 0);
                break;
            case R.id.llRemoveHighCare:
                // Both branches open a confirmation with the same action and differ only in
                // wording. The save itself happens in onPositiveAction.
                if(!isHighCarePatient) {
                    AppUtils.showConfirmationDialog(getSupportFragmentManager(), "",
                            "Do you want to Add this resident to High Care List?", ACTION_CONFIRMATION_ADD_TO_HIGHCARE, "Yes", "No");
                }
                else
                {
                    AppUtils.showConfirmationDialog(getSupportFragmentManager(),"",
                            "Do you want to Remove this resident from  High Care List?",ACTION_CONFIRMATION_ADD_TO_HIGHCARE,"Yes","No");
                }
                break;

            // Returning to the resident list means finishing this activity, with the transition
            // animation turned off.
            case R.id.llResidentList:
                this.finish();
                overridePendingTransition(0, 0);
                break;
            // The to-do list screen gets the cached tasks and the resident. It is started for a
            // result so a change can trigger a reload in onActivityResult.
            case  R.id.llToDoList:
                Intent toDoListIntent = new Intent(MenuResidentActivity.this, ToDoListResidentActivity.class);
                Bundle newBundle = new Bundle();
                newBundle.putSerializable("pref_key_resident_to_do_list", listTasks);
                toDoListIntent.putExtra("THE_RESIDENT", theResident);
                toDoListIntent.putExtra("pref_key_resident_name", theResident.getPatientName());
                toDoListIntent.putExtras(newBundle);
                startActivityForResult(toDoListIntent, REQUEST_CODE_TODOLIST); // start To Do List activity
                overridePendingTransition(0, 0);
                break;
        default:
            AppUtils.showShortToast(this, "Coming soon ..");
            break;
        }
    }

    /**
     * Hides the add/edit/delete sub-header strip.
     */
    private void disableSubHeaderController()
    {
        rlViewMenuHeader.setVisibility(View.GONE);
     }

    /**
     * popBackStackImmediate(null, 0) pops the top entry synchronously. The loop therefore ends
     * once the count reaches zero, leaving no screen from an earlier menu choice stacked.
     */
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() != 0) {
            fm.popBackStackImmediate(null, 0);
        }
    }

    /**
     * The back stack is emptied and the left drawer closed before matching, so every menu choice
     * starts from a bare content frame. Labels are matched with equals in the order written. The
     * first match wins and anything unmatched shows the coming-soon dialog.
     */
    @Override
    public void onMenuSelected(String menuItem) {
        selectedMenu = menuItem;
        Logger.showFilteredLog(TAG,"menuItem::"+menuItem);

        clearBackStack();
        mDrawerLayout.closeDrawer(mDrawerLeft);

        // RESIDENT_DETAILS is a non-final label checked first, so its current value decides which
        // tap opens the details screen.
        if(menuItem.equals(RESIDENT_DETAILS))
        {
            Intent residentDetailIntent = new Intent(getBaseContext(), ResidentDetailActivity.class);
            residentDetailIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(residentDetailIntent);
        }

        else if(menuItem.equals(DASHBOARD))
        {
            // The dashboard goes on the back stack here. When it is shown after the initial load
            // in onParse, it does not.
            updateHeader(DASHBOARD);
            addFragmentPanel(R.id.content_frame, DashboardResidentFragment.newInstance(theResident),
                    true, DashboardResidentFragment.TAG,false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        else if(menuItem.equals(ASSESSMENT))
        {
            Intent assessment = new Intent(getBaseContext(), AssessmentActivity.class);
            assessment.putExtra("THE_RESIDENT", theResident);
            startActivity(assessment);
        }

        else if(menuItem.equals(PREFERENCES))
        {
            updateHeader(PREFERENCES);
            addFragmentPanel(R.id.content_frame, PreferenceFragment.newInstance(theResident),
                    true, "TAG",false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        else if(menuItem.equals(NEWS)|| menuItem.equals(VITAL_SIGNS_NEWS2))
        {
            Intent vitalSignsIntent = new Intent(getBaseContext(), VitalSignsActivity.class);
            vitalSignsIntent.putExtra("THE_RESIDENT", theResident);
            vitalSignsIntent.putExtra("isVitalSignNews",true);
            startActivity(vitalSignsIntent);
        }


        else if(menuItem.equals(VITAL_SIGNS_PLUS))
        {

            Intent vitalSignsIntent = new Intent(getBaseContext(), VitalSignsActivity.class);
            vitalSignsIntent.putExtra("THE_RESIDENT", theResident);
            vitalSignsIntent.putExtra("isVitalSignPlus", true);
            startActivity(vitalSignsIntent);
        }

        else if(menuItem.equals(FORMS_PROGRESS_RECORD))
        {
            Intent progressRecordIntent = new Intent(getBaseContext(), ProgressRecordActivity.class);
            progressRecordIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(progressRecordIntent);
        }

        else if(menuItem.equals(FORMS_DAILY_PROGRESS_REPORT))
        {
            Intent progressReportIntent = new Intent(getBaseContext(), ProgressReportActivity.class);
            progressReportIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(progressReportIntent);
        }

        else if(menuItem.equals(PETTY_CASH))
        {
            Intent pettyCashIntent = new Intent(getBaseContext(), PettyCashActivity.class);
            pettyCashIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(pettyCashIntent);
        }

        else if(menuItem.equals(DAILY_EVENT_CRC_ATTENDANCE))
        {
            // Day care attendance is shown inside this activity. The list appears in the content
            // frame once method 31 is parsed.
            activateSingleFragmentPanel();
            callWSGetCRCAttendanceRecord();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        else if(menuItem.equals(CARE_PLAN))
        {
            Intent carePlanIntent = new Intent(getBaseContext(), CarePlanActivity.class);
            carePlanIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(carePlanIntent);
        }

        else if(menuItem.equals(MEDICATION))
        {
            Intent medicationIntent = new Intent(getBaseContext(), MedicationActivity.class);
            medicationIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(medicationIntent);
        }

        else if(menuItem.equals(GROOMING_SERVICE))
        {
            Intent groomingServiceIntent = new Intent(getBaseContext(), GroomingServiceActivity.class);
            groomingServiceIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(groomingServiceIntent);

        }

        else if(menuItem.equals(MEDICATION_MEDICATION_STATUS_UPDATE))
        {
            // The status list is fetched and shown in this activity. The add button on the
            // sub-header opens the shortcut update form.
            callWSGetMedicationStatusUpdate();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuItem.equals(MEDICATION_RECEIVING))
        {
            updateHeader(MEDICATION_RECEIVING);
            addFragmentPanel(R.id.content_frame, new MedicationReceivingNoteFragment(),
                    true, "MedicationReceivingNoteFragment",false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuItem.equals(MEDICATION_CONSUMPTION))
        {
            // Only the orientation changes here; no screen is opened for this label.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuItem.equals(PERSONALISE_CARE))
        {
            // The personal care submenu replaces the content frame without a back stack entry, so
            // back pressing does not return to the cleared state.
            updateHeader(PERSONALISE_CARE);
            addFragmentPanel(R.id.content_frame, new MenuSubDeliveryOfCare(),
                    false, "MenuSubDeliveryOfCare",false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuItem.equals(DELIVERY_OF_CARE_CONSUMABLES_DElIVERY))
        {
            callWSGetPatientConsumablesRecord(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuItem.equals(RESIDENT_LIST))
        {
            // Finishing returns to the resident list. The orientation is requested on an activity
            // that is already finishing.
            this.finish();
            overridePendingTransition(0, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(menuItem.equals(NOTES))
        {
            Intent notesIntent = new Intent(MenuResidentActivity.this, NotesResidentActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("pref_key_resident_notes", listSpecialNotes);
            notesIntent.putExtra("pref_key_user_token", theResident.getPatientReferenceNo());
            notesIntent.putExtra("pref_key_resident_name", theResident.getPatientName());
            notesIntent.putExtras(args);
            startActivityForResult(notesIntent,REQUEST_CODE_NOTES); // start notes activity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            overridePendingTransition(0, 0);
        }

        else if(menuItem.equals(TO_DO_LIST)){
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
            // ResidentToDoListActivity in the task before it is shown.
            Intent resideToDoListActivity=new Intent(getBaseContext(),ResidentToDoListActivity.class);
            resideToDoListActivity.putExtra("THE_RESIDENT", theResident);
            resideToDoListActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              // Clearing back history
            startActivity(resideToDoListActivity);
        }

        else if(menuItem.equals(REMOVE_HIGH_CARE_ACTION))
        {
            // Menu-driven high care changes use the same confirmation flow as the header tab;
            // onPositiveAction sends the save.
            AppUtils.showConfirmationDialog(getSupportFragmentManager(),"",
                    "Do you want to Remove this resident from  High Care List?",ACTION_CONFIRMATION_ADD_TO_HIGHCARE,"Yes","No");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        else if(menuItem.equals(ADD_HIGH_CARE_ACTION))
        {
            AppUtils.showConfirmationDialog(getSupportFragmentManager(),"",
                    "Do you want to Add this resident to High Care List?",ACTION_CONFIRMATION_ADD_TO_HIGHCARE,"Yes","No");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        else if(menuItem.equals(CONSUMABLES)){
            Intent consumablesIntent = new Intent(getBaseContext(), ConsumableActivity.class);
            consumablesIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(consumablesIntent);
        }

        else if(menuItem.equals(FINAL_WISHES)){
            Intent finalWishesIntent = new Intent(getBaseContext(), FinalWishesActivity.class);
            finalWishesIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(finalWishesIntent);
        }

        else if(menuItem.equals(LAUNDRY)){
            Intent finalWishesIntent = new Intent(getBaseContext(), LaundryActivity.class);
            finalWishesIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(finalWishesIntent);
        }
        else if(menuItem.equals(DISCHARGE)){
            Intent finalWishesIntent = new Intent(getBaseContext(), DischargeActivity.class);
            finalWishesIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(finalWishesIntent);
        }
        else if(menuItem.equals(DISCUSSION)){
            Intent finalWishesIntent = new Intent(getBaseContext(), MessengerActivity.class);
            finalWishesIntent.putExtra("THE_RESIDENT", theResident);
            startActivity(finalWishesIntent);
        }
        else
        {
            // Fallback for any label not matched above. This includes labels whose mapping from
            // getModuleName has no branch here.
            AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.",
                    "Sorry, We are working on this module.", "OK");
        }


    }


    /**
     * Maps a table key to the display label used by the menus. Several keys can share one label;
     * for example, TABL_R_MEDICATION_HISTORY and TABL_R_MEDICATION_CONSUMPTION both give
     * "Medication". Unknown keys give "". A null key throws NullPointerException, as any switch on
     * a null String does.
     */
    public  static String getModuleName(String MenuName)
    {
        String strModuleName= "";
        switch (MenuName)
        {
            // All resident detail keys map to the preferences table key, not to a display label.
            case TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY:
            case TABL_R_RESIDENTSDETAIL_BIODATA:
            case TABL_R_RESIDENTDETAIL_DOCUMENTS:
            case TABL_R_RESIDENTSDETAIL_DEMENTIA_PHOTOS:
            case TABL_R_RESIDENTSDETAIL_PREFERENCES:
            case TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY:
            case TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY:
                strModuleName= TABL_R_RESIDENTSDETAIL_PREFERENCES;
                break;

            case TABL_R_DISCUSSION:
                strModuleName = DISCUSSION;
                break;

            case TABL_R_VITALSIGNSPLUS:
                strModuleName=VITAL_SIGNS_PLUS;
                break;

            case TABL_R_RESIDENTSDETAIL_CONTACTFAMILY:
            case TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL:
            case TABL_R_RESIDENTSDETAIL_CONTACTOTHERS:
            case TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY:
                // The contact keys return RESIDENT_CONTACT_DETAILS as it is at call time. It
                // starts empty and is non-final.
                strModuleName= RESIDENT_CONTACT_DETAILS;
                break;
            case TABL_R_SERVICE_LOG:
                strModuleName = SERVICE_LOG;
                break;
            case TABL_R_RESIDENT_OF_THE_DAY:
                strModuleName = RESIDENT_OF_THE_DAY;
                break;
            case TABL_R_GAF:
                strModuleName = GAF;
                break;

            case TABL_R_PERSONAL_CHECKLIST:
                strModuleName = PERSONALCHECKLIST;
                break;

            case TABL_R_TUBE_FEEDING:
                strModuleName = TUBE_FEEDING_FORM;
                break;

            case TABL_R_AUGMENTED_GROUP:
                strModuleName = AUGMENTED_GROUP;
                break;

            case TABL_R_GENERAL_RISK_ASSESSMENT_2:
                strModuleName= GENERAL_RISK_ASSESSMENT_2;
                break;

            case TABL_R_DAILY_OCCURRENCES:
                strModuleName= DAILY_OCCURRENCES;
                break;

            case TABL_R_PERSONAL_BELONGINGS:
                strModuleName= PERSONAL_BELONGINGS;
                break;

            case TABL_R_COMPLAINTSFEEDBACK:
                strModuleName= COMPLAINTSANDFEEDBACK;
                break;

            case TABL_R_ASSESSMENTMUSTNUTRITIONAL:
                strModuleName= MUST_NUTRIONAL;
                break;

            //Transition Plan
            case TABL_R_TRANSITION_PLAN:
                strModuleName= TRANSITION_PLAN;
                break;

            case TABL_R_MODIFIED_BARTHEL_INDEX:
                strModuleName = MODIFIED_BARTHEL_INDEX;
                break;
            case TABL_R_ASSESSMENTBEHAVIORCHART:
                strModuleName = BEHAVIOUR_CHART;
                break;
            case TABL_R_DISABILITY_SCALE:
                strModuleName = DISABILITY_SCALE;
                break;
            case TABL_R_LIFE_STORY:
                strModuleName = LIFE_STORY;
                break;
            case TABL_R_AROUSAL_LEVEL_CHART:
                strModuleName = AROUSAL_LEVEL_CHART;
                break;
            case TABL_R_SEIZURE_CHART:
                strModuleName = SEIZURE_CHART;
                break;
            case TABL_R_CAREPLAN:
                strModuleName = CARE_PLAN;
                break;
            case TABL_R_DAILYLIFEACTIVITY:
                strModuleName = DAILYLIFEACTIVITY;
                break;
            case TABL_R_FOOD_CHART:
                strModuleName = MY_MEALS_FOODCHART;
                break;
            case TABL_R_INDIVIDUALISE_ASSESSMENT_FORM:
                strModuleName = INDIVIDUALISE_ASSESSMENT_FORM;
                break;
            case TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION:
                strModuleName = OWN_MEDICINE_ADMINISTRATION;
                break;
            case TABL_R_EATING_AND_DRINKING:
                strModuleName = EATING_AND_DRINKING;
                break;
            case TABL_R_TABL_R_ZBI_12:
                strModuleName = ZBI_12Form;
                break;
            case TABL_R_TABL_R_ZBI_4:
                strModuleName = ZBI_4Form;
                break;

            case TABL_R_KEY_RISKS_AND_CARE_SUMMARY:
                strModuleName = KEY_RISKS_AND_CARE_SUMMARY;
                break;
            case TABL_R_FALLS_PREVENTION_RISK:
                strModuleName = FALLSPREVENTION;
                break;
            case TABL_R_ASSESSMENTSAFEGUARDING:
                strModuleName = SAFE_GUARDING;
                break;
            case TABL_R_MENTALCAPACITY:
                strModuleName = MENTALCAPACITY;
                break;
            case TABL_R_MCA_FORM:
                strModuleName = MENTAL_CAPACITY_ASSESSMENT;
                break;
            case TABL_R_DOLS:
                strModuleName = DEPRIVATION_OF_LIBERTY_SAFEGUARDS;
                break;
            case TABL_R_DYNAMICCAREPLAN:
                strModuleName= DYNAMIC_CARE_PLAN;
                break;
            case TABL_R_PCP:
                strModuleName= PERSON_CENTERED_PLAN;
                break;
            case TABL_R_NIGHTCAREPLAN:
                strModuleName=NIGHT_CARE_PLAN;
                break;

            case TABL_R_PT_OT_FORMS:
                strModuleName=PT_OT_FORMS;
                break;
            case TABL_R_PRE_ADMISSION_ASSESSMENT:
                strModuleName = PRE_ADMISSION_ASSESSMENT;
                break;
            case TABL_R_PT_OT_INITIAL_EVALUATION_FORM:
                strModuleName=PT_OT_INITIAL_EVALUATION_FORM;
                break;

            case TABL_R_PT_INITIAL_EVALUATION_FORM:
                strModuleName=PT_INITIAL_EVALUATION_FORM;
                break;

            case TABL_R_PT_REASSESSMENT_FORM:
                strModuleName=PT_REASSESSMENT_FORM;
                break;

            case TABL_R_OT_INITIAL_ASSESSMENT_FORM:
                strModuleName=OT_INITIAL_ASSESSMENT_FORM;
                break;

            case TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM:
                strModuleName=PT_OT_OUTCOME_VARIABLE_SCALE_FORM;
                break;
            case TABL_R_PT_OT_SCHEDULE_FOR_REVIEW:
                strModuleName=PT_OT_SCHEDULE_FOR_REVIEW;
                break;

            case TABL_R_PT_DISCHARGE_SUMMARY_FORM:
                strModuleName=PT_DISCHARGE_SUMMARY_FORM;
                break;

            case TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP:
                strModuleName=PT_STOKE_REHABILITATION_FOLLOWUP;
                break;

            case TABL_R_REVIEW_FORM:
                strModuleName = REVIEW_FORM;
                break;

            case TABL_R_WOUNDMANAGEMENT:
                strModuleName=WOUNDMANAGEMENT;
                break;
            case TABL_R_TODOLIST:
                strModuleName=TO_DO_LIST;
                break;
            case TABL_R_HEALTH_SAFETYCHECK:
                strModuleName=HEALTH_AND_SAFETY_CHECK;
                break;

            case TABL_R_MEDICATION_SUMMARY:
            case TABL_R_MEDICATION_DOCTORNOTES:
            case TABL_R_MEDICATION_RECEIVED_BALANCE:
            case TABL_R_MEDICATION_PHOTO:
            case TABL_R_MEDICATION_AUDITREVIEW:
            case TABL_R_MEDICATION_ADMIN_RECORD:
            case TABL_R_MEDICATION_HISTORY:
            case TABL_R_MEDICATION_CONSUMPTION:
                // All medication keys map to the one Medication label, so the medication screen
                // covers them all.
                strModuleName=MEDICATION;
                break;

            case TABL_R_VITALSIGNSNEWS:
            case TABL_R_VITALSIGNSNEWS2:
                // Both NEWS keys give the "NEWS 2" label.
                strModuleName=VITAL_SIGNS_NEWS2;
                break;

            case TABL_R_GENERALRISKASSESSMENT:
                strModuleName=GENERAL_RISK_ASSESSMENT;
                break;

            case TABL_R_ASSESSMENT:
                strModuleName=ASSESSMENT;
                break;

            case TABL_R_BEDSORETURNING:
                strModuleName=REPOSITIONING;
                break;

            case TABL_R_DAILYREPORT:
            case TABL_R_DAILYREPORT_NIGHT_CHECK_LIST:
                strModuleName=FORMS_DAILY_PROGRESS_REPORT;
                break;
            case TABL_R_DASHBOARD:
                strModuleName=DASHBOARD;
                break;

            case TABL_R_ASSESSMENTMANUALHANDLING:
                strModuleName=MANUAL_HANDLING;
                break;

            case TABL_R_FLUIDBALANCE:
                strModuleName=FLUIDBALANCE;
                break;

            case TABL_R_SWALLOWING_ASSESSMENT:
                strModuleName=SWALLOWINGASSESSMENT;
                break;

            case TABL_R_RISK_ASSESSMENT_CHOKING:
                strModuleName=RISK_ASSESSMENT_CHOKING;
                break;

            case TABL_R_RISK_ASSESSMENT:
                strModuleName=RISK_ASSESSMENT;
                break;

            case TABL_R_PROGRESSRECORD:
                strModuleName=FORMS_PROGRESS_RECORD;
                break;

            case TABL_R_ALERTS:
                strModuleName=ALERTS;
                break;

            case TABL_R_INCIDENTREPORT:
                strModuleName=INCIDENTREPORT;
                break;

            case TABL_R_INCIDENTREPORT_2:
                strModuleName=INCIDENTREPORT_2;
                break;
            case TABL_R_GROOMINGSERVICE:
            case TABL_R_GROOMINGSUMMARY:
                strModuleName=GROOMING;
                break;
            case TABL_R_SUICIDE:
                strModuleName=SUICIDEASSESSMENT;
                break;

            case TABL_R_SUPPORT_PLAN:
                strModuleName=SUPPORT_PLAN;
                break;

            case TABL_R_MYDAIRY_BIRTHDAY:
                strModuleName=CALENDAR;
                break;

            case TABL_R_MYDAIRY_SHOWER:
                strModuleName=CALENDAR_SHOWER;
                break;

            case TABL_R_MYDAIRY_MENU:
                strModuleName=CALENDAR_MENU;
                break;
            case TABL_R_MYDAIRY_EVENTS:
                strModuleName=CALENDAR_EVENTS;
                break;
            case TABL_R_ASSESSMENTORALHEALTH:
                strModuleName=ORAL_HEALTH_ASSESSMENT;
                break;
            case TABL_R_SUBSTANCE_USE_ASSESSMENT:
                strModuleName=SUBSTANCE_USE_ASSESSMENT;
                break;

            case TABL_R_PETTY_CASH:
                strModuleName=PETTY_CASH;
                break;

            case TABL_R_DISCHARGE_CASE:
                strModuleName=DISCHARGE_CASE;
                break;

            case TABL_R_DISCHARGE_CHECK_LIST:
                strModuleName=DISCHARGE_CHECK_LIST;
                break;

            case TABL_R_FINALWISHES_BODYDONATION:
            case TABL_R_FINALWISHES_FUNERAL:
            case TABL_R_FINALWISHES_SPECIALREQUEST:
            case TABL_R_FINALWISHES_WILL:
            case TABL_R_FINALWISHES_AFTERTHE:
            case TABL_R_FINALWISHES_DNAR:
            case TABL_R_FINALWISHES_DNAR_ENDORSEMENT:
                strModuleName=FINAL_WISHES;
                break;

            case TABL_R_CHILDERN_24_HRS_MONITORING_FORM:
                strModuleName=CHILDERN_24_HRS_MONITORING_FORM;
                break;

            case TABL_R_LAUNDRY:
            case TABL_R_LAUNDRY_SUMMARY:
                strModuleName=LAUNDRY;
                break;

            case TABL_R_ASSESSMENTWATERLOWPRESSURERISK:
                strModuleName=WATER_LOW_PRESSURE;
                break;

            case TABL_R_ASSESSMENTBRADENSCALE:
                strModuleName=BRADEN_SCALE;
                break;

            case TABL_R_SUMMARY_OF_CAREPLANS:
                strModuleName=SUMMARY_OF_CAREPLANS;
                break;
            case TABL_R_SUMMARY_OF_ASSESSMENT_FORMS:
                strModuleName=ASSESSMENT_FORM_SUMMARY;
                break;

            case TABL_R_CONSUMABLESISSUED:
                strModuleName=CONSUMABLES;
                break;

            case TABL_R_DAILY_LIVING_SCALE:
                strModuleName=DAILY_LIVING_ASSESSMENT_SCALE;
                break;

            default:
                // Unknown keys give an empty label.
                strModuleName = "";
        }

        return strModuleName;
    }

    /**
     * Called when the menu fragment resumes: it resets the title, marks the current window as the
     * resident view and hides the sub-header strip.
     */
    @Override
    public void onMenuResumed() {
        updateHeader(COMMON_MENU);
        updateCurrentWindow(RESIDENT_VIEW);
        disableSubHeaderController();
    }

    /**
     * The splash uses the tag "VitalSignsNEWSFragment", the same tag as the NEWS form it leads to.
     * Lookups by that tag find whichever of the two is currently attached.
     */
    private void showNEWSSplashView()
    {
        updateHeader(NEWS);
        addFragmentPanel(R.id.content_frame,new NEWSSplashScreenFragment(),false,"VitalSignsNEWSFragment",false);
    }

    /**
     * Replaces the splash in the content frame without a back stack entry. Back therefore skips
     * past both the splash and the form.
     */
    private void showVitalSignsNEWS()
    {
        VitalSignsNEWSFragment vitalSignNEWS = new VitalSignsNEWSFragment(theResident.getPatientReferenceNo(),true,false);
        addFragmentPanel(R.id.content_frame,vitalSignNEWS,false,"VitalSignsNEWSFragment",false);
    }

    /**
     * Routes replies by the method id given to the WebService call. Most ids need both a status
     * and a SOAP body, and are parsed off into onParse. Ids 13 and 23 are handled here directly,
     * since their outcome is only a status.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitiveResponse, String outputResponse, int method) {
        if (method == 4 && status != null && response != null)
        {
            new ParserGetPatientRecord(response, method, this, this).execute();
        }
        else if(method==14 && status!=null && response!=null)
        {
            Logger.showFilteredLog(TAG,"GET_SPECIAL_NOTES_RECORD received");
            new ParserGetSpecialNotesRecord(response,method,this,this).execute();
        }
        else if(method==13)
        {
            // A reply to a critical status save is ignored if there is no resident.
            if(theResident == null)
            {
                return;
            }
            if( status.isSuccess())
            {
                // The local flag flips only on success. For example: true, so
                // CRITICAL_STATUS_MEDIUM is sent; success gives false, and the left drawer is
                // rebuilt from the updated profile.
                isHighCarePatient = !isHighCarePatient;
                theResident.setInCriticalList(isHighCarePatient);
                setupLeftMenuDrawer();
            }

            else if(!status.isSuccess() && CommonFunctions.convertToString(status.getMessage()).equals("E005"))
            {
                // Error code E005 gets a specific message. Other failures close the dialog without
                // a message.
                AppUtils.showToastTransactionStatusMessage(MenuResidentActivity.this, "The doctor has update the status as High Care, Cannot update the status.");
            }
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            // Success or failure, the resident list is flagged for refresh, so its high care
            // markers are reloaded.
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(this,true);
        }
       else if(method==31 && status!=null && response!=null){
            new ParserGetCRCAttendanceRecord(response,method,this).execute();
       }
        else if (method == 35 && status != null && response != null)
        {
            new ParserGetMedicationStatusUpdate(response,method,this).execute();
        }
        else if (method == 37 && status != null && response != null)
        {
            new ParserGetPatientConsumablesRecord(response,method,this).execute();
        }
        else if (method == 38 && status != null && response != null)
        {
            new ParserGetServiceMasterRecord(response,method,this).execute();
            // The raw service master reply is also saved to the web service cache, alongside the
            // parse.
            WebServiceCacheSaveHelper.save_SOAP(method,status,outputResponse,"",false);
        }
       else if(method== 23 && status != null)
        {
            // The progress dialog opened in onActionConfirm is closed first. Only a successful
            // save carries the action that makes onOKAction reload the list.
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            Logger.showFilteredLog(TAG,"SAVE_MEDICATION_STATUS_RECORD Status::" + status.isSuccess());
            if (status.isSuccess()) {
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"","Medication status updated successfully",ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS,"OK");
            } else {
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"","Medication status could not be updated.","","OK");
            }
        }

    }

    /**
     * Results from the parsers. Parsed data is dropped if the activity is already finishing, so no
     * fragment is committed on a closing activity.
     */
    @Override
    public void onParse(int method, Response resObj) {
        if (!isFinishing()) {
            if (4 == method && resObj != null) {
                ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord) resObj).getListPatients();
                Logger.showFilteredLog(TAG, "listPatients.size():" + Integer.toString(listPatients.size()));
                if (listPatients.size() > 0) {
                    // Only the first matching record is used. Its critical flag is set from the
                    // local flag, because the UI state follows isHighCarePatient.
                    theResident = listPatients.get(0);
                    theResident.setInCriticalList(isHighCarePatient);
                    updateHeader(DASHBOARD);
                    addFragmentPanel(R.id.content_frame, DashboardResidentFragment.newInstance(theResident),
                            false, DashboardResidentFragment.TAG,false);
                    setupRightMenuDrawer();
                    // The drawers are filled and unlocked only after the resident is known, since
                    // both menus are built from it.
                    setupLeftMenuDrawer();
                    openNavigationDrawer();
                } else {
                    // An empty result leaves the drawers locked. The user sees only the message
                    // and the content frame.
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"","No records found.","","OK");
                }

                hideProgress();
                activateSingleFragmentPanel();
            } else if(14==method && resObj!=null) {
                // After the notes reload, only the list is stored; displayNoteCaptions has an
                // empty body.
                hideProgress();
                ResponseGetSpecialNotesRecord responseGetSpecialNotesRecord= (ResponseGetSpecialNotesRecord) resObj;
                listSpecialNotes=responseGetSpecialNotesRecord.getListSpecialNotes();
                displayNoteCaptions();
            }

            else if (31 == method && resObj != null){
                ResponseGetCRCAttendanceRecord response = ((ResponseGetCRCAttendanceRecord) resObj);
                listCRCAttendance = response.getListCRCAttendance();
                // The attendance list is stacked, so back from it returns to the cleared state. An
                // empty or null list shows "No records found." instead.
                if (listCRCAttendance != null && listCRCAttendance.size() > 0) {
                    addFragmentPanel(R.id.content_frame, new CRCAttendanceResidentAppointmentListFragment(listCRCAttendance), true, "CRCAttendanceResidentAppointmentListFragment", true);
                }

                else  {
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"","No records found.","","OK");
                }
                hideProgress();
                activateSingleFragmentPanel();
            }
            else if ( 35 == method && resObj != null)
            {
                ResponseGetMedicationStatusUpdate responseGetMedicationStatusUpdate = (ResponseGetMedicationStatusUpdate)resObj;
                listMedicationStatus =  responseGetMedicationStatusUpdate.getListMedicationStatus();
                // The status list replaces the content frame without a back stack entry. The
                // sub-header is then shown with only the add button, wired to open the shortcut
                // update form.
                addFragmentPanel(R.id.content_frame,new MedicationStatusListFragment(listMedicationStatus),false,"MedicationStatusListFragment",false);
                hideProgress();
                activateSingleFragmentPanel();
                activateSubHeaderController(true, false, false,listernerAddNewMedicationStatus);

            }
            else if ( 37 == method && resObj != null)
            {
                ResponseGetCommonRecord responseGetCommonRecord = (ResponseGetCommonRecord)resObj;
                listConsumables =  responseGetCommonRecord.getListCommon();
                // Consumables go to the left pane of the dual layout, which is then shown in place
                // of the content frame.
                addFragmentPanel(R.id.fragment_left,new ConsumableListFragment(listConsumables),false,"ConsumableListFragment",false);
                hideProgress();
                activateDualFragmentPanel();
            }

            else if ( 38 == method && resObj != null)
            {
                ResponseGetCommonRecord responseGetCommonRecord = (ResponseGetCommonRecord)resObj;
                listServices =  responseGetCommonRecord.getListCommon();
                // The save/update form gets the record chosen for editing (if any), the service
                // list just loaded, and the resident keys.
                ConsumableSaveUpdateFragment consumableSaveUpdateFragment = new ConsumableSaveUpdateFragment(theSelectedConsumableToEdit,listServices,patientReferenceNo,theResident);
                if(strShortcut !=null && strShortcut.equalsIgnoreCase("Consumables"))
                {
                }

                addFragmentPanel(R.id.content_frame,consumableSaveUpdateFragment,true,"ConsumableSaveUpdateFragment",false);
                // Cleared after use, so the next add starts without a preselected record.
                theSelectedConsumableToEdit  = null;
               hideProgress();
                updateHeader(CONSUMABLES);
            }
        }
    }

    /**
     * Has an empty body, so refreshed notes only update listSpecialNotes.
     */
    private void displayNoteCaptions() {}
    /**
     * Any failed request hides the progress view and shows the error. A failed critical status
     * save also closes its dialog and flags the resident list for refresh, the same as on success.
     */
    @Override
    public void onError(int method, MobiException exception) {
        hideProgress();
        if(method==13)
        {
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(this,true);
        }
        CommonUIFunctions.displayWebServiceErrorMessage(this, exception);
    }
    /**
     * Handles the "Yes" choice of a confirmation dialog, by action string.
     */
    @Override
    public void onPositiveAction(String action) {
        if(action.equals(ACTION_CONFIRMATION_ADD_TO_HIGHCARE))
        {
            String strActiveStatus = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES;
            // The status sent is the opposite of the current one: a high care resident is sent
            // MEDIUM and any other is sent HIGH. The local flag changes only when onResponse sees
            // success.
            String strCriticalStatus = (isHighCarePatient) ? RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM : RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH;
            WebService.doSavePatientCriticalStatusRecord(13,MenuResidentActivity.this,
            new RequestSavePatientCriticalStatusRecord(MenuResidentActivity.this,theResident.getPatientReferenceNo(),strCriticalStatus,"",strActiveStatus));
            AppUtils.showProgressDialog(getSupportFragmentManager(),"Loading");
        }
        else if (action.equals(CRCAttendanceResidentAppointmentDetailsFragment.ACTIION_CONFIRMATION_MARK_AS_PRESENT)){

            // The CRC details fragment does the save itself; nothing happens if it is no longer
            // attached.
            CRCAttendanceResidentAppointmentDetailsFragment f = (CRCAttendanceResidentAppointmentDetailsFragment) getSupportFragmentManager().findFragmentByTag("CRCAttendanceResidentAppointmentDetailsFragment");
            if (f != null)
                f.callWSSaveCRCAttandanceRecord();
        }
    }
    /**
     * Handles "OK" on info dialogs, by action string. A session-expired action clears the session.
     * The other actions pop screens and reload the list concerned.
     */
    @Override
    public void onOKAction(String action) {
        if (action.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)) {
            AppUtils.clearSession(MenuResidentActivity.this);
        }
        else if (action.equals("action_update_daily_progerss_record_success") || action.equals("action_save_daily_progerss_record_success")) {
            requestToPopBackStack();
        } else if(action.equals(CRCAttendanceResidentAppointmentDetailsFragment.ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS))
        {
            // Two pops remove the details and the stacked list, then the list is fetched again so
            // it shows the saved attendance.
            requestToPopBackStack();
            requestToPopBackStack();
            callWSGetCRCAttendanceRecord();
        }
        else if (action.equals(ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS)){
            // Two pops remove the detail screens above the status list. The list is then reloaded;
            // callWSGetMedicationStatusUpdate removes any old list fragment first.
            requestToPopBackStack();
            requestToPopBackStack();
            callWSGetMedicationStatusUpdate();
        }
        else if (action.equals("ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS")
                ||action.equals("ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS"))
        {
            // Opened from the Consumables shortcut, a save ends the activity, because there is no
            // consumables list in this activity to go back to.
            if(strShortcut !=null && strShortcut.equalsIgnoreCase("Consumables")){
                finish();
            }
            else {
                requestToPopBackStack();

                FragmentManager fm= getSupportFragmentManager();
                // popBackStack is queued, so these lookups see the fragments as they were before
                // the pops run. Each fragment found adds one more pop.
                ConsumablesDetailsFragment consumableDetailFrag = (ConsumablesDetailsFragment) fm.findFragmentByTag("ConsumablesDetailsFragment");
                if(consumableDetailFrag!=null) {
                    requestToPopBackStack();
                }

                ConsumableListFragment consumableListFrag = (ConsumableListFragment) fm.findFragmentByTag("ConsumableListFragment");
                if(consumableListFrag!=null) {
                    requestToPopBackStack();
                }
                callWSGetPatientConsumablesRecord(false);
            }
        }
    }

    /**
     * Looks up the drawer, panels and progress views, and builds the drawer toggle. Called from
     * onCreate before anything touches those fields.
     */
    private void initializeViews()
    {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLeft= (FrameLayout) findViewById(R.id.left_drawer);
        rlProgress = (RelativeLayout)findViewById(R.id.rlProgress);
        flMainContent = (FrameLayout)findViewById(R.id.content_frame);
        rlViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);
        llFullContainer = (LinearLayout)findViewById(R.id.llFullContainer);
        llInner = (LinearLayout)findViewById(R.id.llInner);
        llLeftPanel = (LinearLayout)findViewById(R.id.fragment_left);
        llRightPanel = (LinearLayout)findViewById(R.id.fragment_right);
        icOptionMenu = (ImageView) findViewById(R.id.icMenu);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The title fields start with the app name, before any header update.
        mTitle = mDrawerTitle = getString(R.string.app_name);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Opening or closing either drawer rebuilds the options menu through
            // onPrepareOptionsMenu.
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerStateChanged(int newState){
                super.onDrawerStateChanged(newState);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Attaches the popup listener to the overflow icon found in initializeViews.
     */
    private void assignListeners() {
       icOptionMenu.setOnClickListener(listenerOption);
    }

    /**
     * Builds a fresh popup menu on each tap from the same menu resource as the action bar. Only
     * logout and about have actions; any other item shows the coming-soon dialog.
     */
    View.OnClickListener listenerOption = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(MenuResidentActivity.this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_menu, popup.getMenu());
            setMenuLabel(popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_logout:
                            AppUtils.showLogoutConfirmation(getSupportFragmentManager(),MenuResidentActivity.this);
                            break;
                        case R.id.menu_about:
                            Intent aboutAppIntent = new Intent(MenuResidentActivity.this, AboutAppActivity.class);
                            startActivity(aboutAppIntent);
                            break;
                        default:
                            AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "",
                                    "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                            break;
                    }
                    return true;
                }
            });

            popup.show(); //showing popup menu
        }
    };


    /**
     * Shows only the progress view, hiding the dual panel, the sub-header and the content frame.
     * Results become visible again when hideProgress or a panel switch runs.
     */
    private void showProgress(){
        rlProgress.setVisibility(View.VISIBLE);
        llInner.setVisibility(View.GONE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.GONE);
    }

    /**
     * Shows both the dual panel container and the content frame, and keeps the sub-header hidden.
     * Callers then call activateSingleFragmentPanel or activateDualFragmentPanel to choose between
     * them.
     */
    private void hideProgress(){
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the fragment in its own transaction. A null fragment is ignored.
     */
    public void removeFragment(Fragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        if(fragment!=null)
        {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    //Web Service Call
    private void callWebservice(){
        // Method id 4 brings the reply back to onResponse, which parses it into the resident
        // profile.
        showProgress();
        WebService.doFindPatientRecord(4, MenuResidentActivity.this
                , new RequestFindPatientRecord(MenuResidentActivity.this, patientReferenceNo,null,null,null,null),true);
    }


    /**
     * Needs theResident to be set, since its reference number is the request key. The panel flag
     * set here lets onBackPressed restore the single panel later.
     */
    private void callWSGetCRCAttendanceRecord()
    {
        showProgress();
        // All three flags are false, so the sub-header ends hidden and the listener is not
        // attached.
        activateSubHeaderController(false,false,false,listernerAddNewConsumable);
        updateHeader(DAILY_EVENT_CRC_ATTENDANCE);
        isInternalPanelUsedForFragments = true;
        WebService.doGetCRCAttendanceRecord(31,MenuResidentActivity.this,
                new RequestGetCRCAttendanceRecord(MenuResidentActivity.this,theResident.getPatientReferenceNo()));

    }

    /**
     * Loads the service list that the consumable save form needs. The reply (method 38) opens that
     * form.
     */
    private void callWSGetServiceMasterRecord(boolean isRefresh)
    {
        activateSubHeaderController(false,false,false,null);
        isInternalPanelUsedForFragments = true;
        showProgress();
        WebService.doGetServiceMasterRecord(38, MenuResidentActivity.this,
                new RequestGetServiceMasterRecord(MenuResidentActivity.this),false);

    }

    /**
     * Opens the shortcut status update form on the back stack and hides the sub-header while it is
     * shown. The list fragment's resume callback shows the sub-header again.
     */
    View.OnClickListener listernerAddNewMedicationStatus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShotcutMedicationStatusUpdateFragment newMedicationStatusFrag = new ShotcutMedicationStatusUpdateFragment();
            addFragmentPanel(R.id.content_frame, newMedicationStatusFrag,true,"ShotcutMedicationStatusUpdateFragment",true);
            disableSubHeaderController();
        }
    };

    /**
     * Hides the add icon so it cannot be tapped again while the service list loads.
     */
    View.OnClickListener listernerAddNewConsumable = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            icMenuAdd.setVisibility(View.INVISIBLE);
            callWSGetServiceMasterRecord(false);
        }
    };

    /**
     * Opens a new progress report form with no record, for the current resident, on the back
     * stack.
     */
    View.OnClickListener listernerAddNewProgressReport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            icMenuAdd.setVisibility(View.INVISIBLE);
            ProgressReportSaveUpdateFragment progressReportSaveUpdateFragment = new ProgressReportSaveUpdateFragment(null,patientReferenceNo);
            addFragmentPanel(R.id.content_frame, progressReportSaveUpdateFragment,true, "ProgressReportSaveUpdateFragment",false);
        }
    };

    /**
     * Shows the gray sub-header strip with the chosen icons; only the add icon gets the listener.
     * For example, (true, false, false, l): add visible and wired to l, edit and delete gone. All
     * three false: the strip is hidden again.
     */
    private void activateSubHeaderController(boolean showAdd,boolean showEdit,boolean showDelete,View.OnClickListener listener)
    {
        rlViewMenuHeader.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setBackgroundResource(R.color.gray_main_background);
        ImageView icMenuEdit=(ImageView)findViewById(R.id.icMenuEdit);
        icMenuAdd=(ImageView)findViewById(R.id.icMenuAdd);
        ImageView icMenuDelete=(ImageView)findViewById(R.id.icMenuDelete);
        TextView txtMenuHeader=(TextView)findViewById(R.id.txtMenuHeader);
        txtMenuHeader.setText("");
        if(showAdd)
        {
            icMenuAdd.setVisibility(View.VISIBLE);
            icMenuAdd.setOnClickListener(listener);
        }
        else
        {
            icMenuAdd.setVisibility(View.INVISIBLE);
        }
        if(showEdit)
        {
            icMenuEdit.setVisibility(View.VISIBLE);
        }
        else
        {
            icMenuEdit.setVisibility(View.GONE);
        }
        if(showDelete)
        {
            icMenuDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            icMenuDelete.setVisibility(View.GONE);
        }

        if(!showAdd && !showEdit && !showDelete)
        {
            rlViewMenuHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Single layout: the content frame is shown, and the dual panel container and sub-header are
     * hidden.
     */
    private void activateSingleFragmentPanel(){
        llInner.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);

    }


    /**
     * Dual layout: the left and right panes are shown in place of the content frame, with the
     * sub-header hidden.
     */
    private void activateDualFragmentPanel(){
        llInner.setVisibility(View.VISIBLE);
        flMainContent.setVisibility(View.GONE);
        rlViewMenuHeader.setVisibility(View.GONE);
    }



    private void callWSGetMedicationStatusUpdate() {
        // Any existing status list fragment is removed, so the list built from the new reply
        // replaces it rather than showing stale data.
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("MedicationStatusListFragment");
        if (f != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(f);
            fragmentTransaction.commit();
        }
        // The header and the add button appear before the request is sent. showProgress then hides
        // the strip until the reply is parsed and the strip is re-activated.
        updateHeader(MEDICATION_MEDICATION_STATUS_UPDATE);
        activateSubHeaderController(true, false, false, listernerAddNewMedicationStatus);
        isInternalPanelUsedForFragments = true;
        showProgress();
        WebService.doGetMedicationStatusRecord(35, MenuResidentActivity.this,
                new RequestGetMedicationStatusRecord(MenuResidentActivity.this, patientReferenceNo));
    }

    /**
     * Removes the old consumables list, marks the panel as showing a result, and fetches again.
     * The isRefresh argument is not passed on to the request.
     */
    private void callWSGetPatientConsumablesRecord(boolean isRefresh)
    {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("ConsumableListFragment");
        if (f != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(f);
            fragmentTransaction.commit();
        }
        updateHeader(DELIVERY_OF_CARE_CONSUMABLES_DElIVERY);
        isInternalPanelUsedForFragments = true;
        // This makes the first back press with an empty stack restore the single panel instead of
        // finishing.
        isFragmentForResult = true;
        rlViewMenuHeader.setVisibility(View.GONE);

        showProgress();
        WebService.doGetPatientConsumablesRecord(37, MenuResidentActivity.this,
                new RequestGetPatientConsumablesRecord(MenuResidentActivity.this, patientReferenceNo),false);
    }

    /**
     * Method id 23. The reply closes the progress dialog and shows a success or failure message.
     */
    private  void  callWSUpdateMedicalStatus(String strMedicalStatus)
    {
        WebService.doSaveMedicationStatusRecord(23, MenuResidentActivity.this,
                new RequestSaveMedicationStatusRecord(MenuResidentActivity.this,theResident.getPatientReferenceNo(),strMedicalStatus));
    }

    /**
     * Checks that some installed app handles the scan intent before starting it, because
     * startActivityForResult with no handler throws ActivityNotFoundException. If none is found, a
     * toast is shown instead.
     */
    private void startBarcodeScan(){
        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = list.size() > 0;
        if (isIntentSafe)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(intent, MEDICATION_BARCODE_SCAN);
        }
        else
        {
            Toast.makeText(this, "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The number is read from the tapped view's tag. ACTION_DIAL opens the dialer with the number
     * filled in but does not place the call. Views with other ids are ignored.
     */
    public void makeCall(View view) {
        if (view.getId() == R.id.imgPhoneCall) {
            String strContactNo = (String)view.getTag();
            Logger.showFilteredLog(TAG,"makeCall called -" + strContactNo );

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + strContactNo));
            startActivity(intent);
            return;
        }
    }

    /**
     * Opens the vital signs form for the given record and form id, stacked on the content frame.
     */
    @Override
    public void onSaveUpdateVitalSignRecord(KeyValueObject vitalSignRecord, String formId) {
        updateHeader(FORMS_VITAL_SIGNS_ADD);
        VitalSignsSaveUpdateFragment fragment = new VitalSignsSaveUpdateFragment(vitalSignRecord,formId);
        addFragmentPanel(R.id.content_frame, fragment, true,"VitalSignsSaveUpdateFragment",false);
    }

    /**
     * Routes a picked date to the form that asked for it, using the action string. Each form is
     * found by its tag. Any action not listed falls to the vital signs save form's record time.
     */
    @Override
    public void onSetAction(Calendar cal, String action) {
        if (action.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE")
                || action.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE")
                || action.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_ISSUED_DATE"))
        {
            // The three consumable date actions all go to the same form; the action tells it which
            // field to fill.
            ConsumableSaveUpdateFragment f = (ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment");
            if (f != null) {
                f.setDateInfo(cal, action);
            }
        }
        else if (action.equalsIgnoreCase("ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE"))
        {
            ProgressReportSaveUpdateFragment f = (ProgressReportSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ProgressReportSaveUpdateFragment");
            if (f != null) {
                f.setDateOfProgressReport(cal);
            }
        }
        else if (action.equalsIgnoreCase("ACTIION_EVENT_DATE_RESPIRATION_RATE")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION2")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_SUPPLEMENTAL_O2")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_TEMPRATURE")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_SYSTOLIC_BP")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_HEART_RATE")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_CONSCIOUSNESS")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_NEWSCORE")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_MONITORING_FREQUENCY")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_DIASTOLIC_BP")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_BLODD_SUGAR")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_PAIN_SCORE")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_URINE_OUTPUT")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_NEXT_REVIEW")
                || action.equalsIgnoreCase("ACTIION_EVENT_DATE_ACTION_TAKEN"))
        {
            // The NEWS field actions pass the calendar and action to the NEWS form, which fills
            // the matching field.
            VitalSignsNEWSFragment f = (VitalSignsNEWSFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsNEWSFragment");
            if (f != null) {
                f.setDateInfo(cal, action);
            }
        }
        else if (action.equalsIgnoreCase("ACTIION_EVENT_EDT_NEXT_REVIEW"))
        {
            // The next-review edit field gets the date formatted by CommonUtils in style 5.
            VitalSignsNEWSFragment f = (VitalSignsNEWSFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsNEWSFragment");
            f.setTextToEditText(CommonUtils.getFormattedDate(cal, 5));
        }

        else{
            // Fallback: any unlisted action sets the record date and time on the vital signs save
            // form, if it is attached.
            VitalSignsSaveUpdateFragment f = (VitalSignsSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("VitalSignsSaveUpdateFragment");
            if (f != null) {
                f.setRecordDateTime(cal);
            }
        }
    }


    /**
     * Reuses an attached details fragment by refilling it. Otherwise it stacks a new one with an
     * animation. The index refers to listCRCAttendance from the last attendance reply.
     */
    @Override
    public void onAppointmentListItemSelected(int index) {
        Logger.showFilteredLog(TAG, "onAppointmentListItemSelected::onAppointmentListItemSelected called");
        CRCAttendanceResidentAppointmentDetailsFragment detailsFrag = (CRCAttendanceResidentAppointmentDetailsFragment) getSupportFragmentManager().findFragmentByTag("CRCAttendanceResidentAppointmentDetailsFragment");
        if (detailsFrag != null) {
            detailsFrag.fillDetails(listCRCAttendance.get(index),theResident.getPatientReferenceNo());
            Logger.showFilteredLog(TAG, "onNotesHeaderListItemSelected detailsFrag NOT NULL");
        } else {
            Logger.showFilteredLog(TAG, "onNotesHeaderListItemSelected NULL");
            addFragmentPanel(R.id.content_frame, new CRCAttendanceResidentAppointmentDetailsFragment(listCRCAttendance.get(index),theResident.getPatientReferenceNo()), true,
                    "CRCAttendanceResidentAppointmentDetailsFragment",true);
        }
    }

    /**
     * Reuses or creates the status details fragment for the item at index. Nothing happens if the
     * list has not been loaded or the entry is null.
     */
    @Override
    public void OnMedicationStatusListItemSelected(int index) {
        MedicationStatusDetailsFragment detailsFrag = (MedicationStatusDetailsFragment) getSupportFragmentManager().findFragmentByTag("MedicationStatusDetailsFragment");
        if(listMedicationStatus != null) {
            if (listMedicationStatus.get(index) != null) {
                KeyValueObject medicationStatus = listMedicationStatus.get(index);
                if (detailsFrag != null) {
                    detailsFrag.updateDate(medicationStatus);
                } else {
                    MedicationStatusDetailsFragment f = new MedicationStatusDetailsFragment(medicationStatus);
                    addFragmentPanel(R.id.content_frame, f, true, "MedicationStatusDetailsFragment", true);
                }
            }
        }
    }

    /**
     * The progress dialog shown here is closed in onResponse when the save reply (method 23)
     * arrives.
     */
    @Override
    public void onActionConfirm(String medicationStatus) {
        AppUtils.showProgressDialog(getSupportFragmentManager(),"Loading");
        callWSUpdateMedicalStatus(medicationStatus);
    }

    /**
     * The scan result comes back through onActivityResult with MEDICATION_BARCODE_SCAN.
     */
    @Override
    public void onActionScanBarcode() {
        startBarcodeScan();
    }

    /**
     * Shows the add button again, since opening the update form hid the sub-header.
     */
    @Override
    public void OnResumeMedicationStatusListFragment() {
        //for resuming sub actionbar controller
        activateSubHeaderController(true, false, false, listernerAddNewMedicationStatus);

    }

    /**
     * Cancelling the progress report form pops it off the back stack.
     */
    @Override
    public void onCancelProgressReportSaveAction() {
        requestToPopBackStack();
    }

    /**
     * Common actions come from the right drawer, which is closed first. recidentId is set before
     * the action runs.
     */
    @Override
    public void onMenuActionSelected(String actionName) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        recidentId = patientReferenceNo;
        handleSelectedCommonAction(actionName);
    }

    /**
     * Leaves the NEWS splash for the NEWS form.
     */
    @Override
    public void onContinueNEWSAction() {
        showVitalSignsNEWS();
    }

    /**
     * Dashboard sections use the same labels as the menu, so the choice is handled by
     * onMenuSelected.
     */
    @Override
    public void onDashboadSectionSelected(String sectionName,PatientProfile theResidentFromDashboard) {
        recidentId = patientReferenceNo;
        onMenuSelected(sectionName);
    }

    /**
     * Each call replaces whatever occupies panelId in its own transaction and commits it.
     */
    @Override
    public void addFragmentPanel(int panelId, Fragment fragment, boolean allowStack, String fragTag, boolean animate) {


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(animate)
        {
            // Enter, exit, pop-enter and pop-exit slides, so going back plays the slide in
            // reverse.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        transaction.replace(panelId, fragment, fragTag);
        if (allowStack) {
            // The tag doubles as the back stack entry name. Without allowStack the replacement
            // cannot be undone by back.
            transaction.addToBackStack(fragTag);
        }
        transaction.commit();
    }

    /**
     * Has an empty body and is not called within this class.
     */
    private void hideFragmentProgress(){}

    /**
     * These listener callbacks have empty bodies, so cancel, text input, negative,
     * checked-positive and message events cause no action in this activity.
     */
    @Override
    public void onCancelAction(String action) {}

    @Override
    public void onDoneInput(String input) {}

    @Override
    public void onNegativeAction(String action) {}

    @Override
    public void onPositiveAction(String action, boolean isChecked) {}

    @Override
    public void onShowMessage(String title, String message) {}

}
