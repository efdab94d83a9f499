/*
 * Base activity that sends menu, dashboard, quick-link and spoken commands to their target
 * screens, and turns scanned RFID cards into a resident lookup. Choosing a resident stores the
 * profile in static fields and in MobiApplication before the screen starts, while common actions
 * clear it first. Receivers registered in onResume and released in onPause drive the offline
 * prompts, the header refresh and the auto re-login. The reader receivers live from onCreate to
 * onDestroy. A card scan loads the caller's patient list, looks the card up, and then opens the
 * progress report in night check mode for a matching resident.
 */
package com.garvotia.hopes.cura;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.cura.common.rfidusb.service.RFIDUSBReaderService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.settings.RemoteWipeDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import androidx.annotation.NonNull;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.webservicehelper.SystemUsageWorkLoadUpdateHelper;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuCaregiverActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import java.util.Calendar;
import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.LockScreenDialog;
import com.garvotia.cura.common.barcodescanner.LiveBarcodeScanningActivity;
import com.garvotia.cura.common.rfid.ScanRFIDDialog;
import com.garvotia.cura.repairmaintanance.RepairMaintananceActivity;
import com.garvotia.cura.training.staff.StaffTrainingActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAppointmentActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAvailabilityActivity;
import com.garvotia.hopes.cura.view.Alerts.GeneralAlertsActivity;
import com.garvotia.hopes.cura.view.StaffForms.StaffFormsActivity;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.attendence.Dialog_Attendence;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.complaints.GeneralComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.GeneralConsumableActivity;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceActivity;
import com.garvotia.hopes.cura.view.details.ResidentContactsActivity;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookV2Activity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.handover.HandOverNoteActivity;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.help.DialogHelp;
import com.garvotia.hopes.cura.view.howdoi.HowDoIV2Activity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.locationdietary.LocationDietaryActivity;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationAuditActivity;
import com.garvotia.hopes.cura.view.medication.MedicationDisposalActivity;
import com.garvotia.hopes.cura.view.medication.MedicationReturnActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardActivity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.view.roundsMeal2.MealRounds2Activity;
import com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity;
import com.garvotia.hopes.cura.view.todolist.MyTodoListActivity;
import com.garvotia.hopes.cura.view.transport.TransportActivity;
import com.garvotia.hopes.cura.view.videocall.VideoCallMainListDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import com.garvotia.cura.view.dynamicform.DynamicFormActivity;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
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
import com.garvotia.hopes.cura.view.assessment.arousalLevelChart.ArousalLevelChartActivity;
import com.garvotia.hopes.cura.view.assessment.children24hoursform.Childer24hoursMonitoringFormActivity;
import com.garvotia.hopes.cura.view.assessment.nursingcare.NursingCareAssessmentActivity;
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity;
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;
import com.garvotia.hopes.cura.view.complaints.ResidentComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.ConsumableActivity;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesActivity;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.forms.progressrecord.ProgressRecordActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.view.gaf.GAFActivity;
import com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceActivity;
import com.garvotia.hopes.cura.view.laundry.LaundryActivity;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityActivity;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAActivity;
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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.garvotia.cura.common.AppWarningsHelper;
import com.garvotia.cura.common.CheatSheet;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceResidentAppointmentDetailsFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import android.speech.RecognizerIntent;
import com.garvotia.cura.common.PermissionHelper;
import java.util.Locale;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import android.app.PendingIntent;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;

/**
 * Hub activity that turns menu selections into activity launches. Common actions clear the
 * selected resident first, while resident menus set it, so target screens can read it from
 * MobiApplication.
 *
 * Handles the resident menu selection: it checks the device, stores the chosen resident,
 * and starts the matching screen.
 *
 * Base activity for screens that show resident content in R.id.content_frame, with left and right
 * drawers and a custom action bar header. The selected resident and its high care flag are static,
 * so every instance sees the same values.
 *
 * Base activity whose inner, non-static receivers reach its fragment manager and its rfid and
 * toast fields, so they act only through this instance.
 */
public class MobiFragmentActivity extends AppCompatActivity implements
	DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener
	{

    /**
     * Static, so they are shared across instances and outlive this activity. The high care dialog
     * reads both when Yes is tapped.
     *
     * Static, so the selected resident is shared by every instance and outlives this one.
     */
    static PatientProfile selectedResident;

    /**
     * Static and shared by every instance. The HOMEACTIVITY branch launches with it, so it must be
     * assigned before that action is dispatched.
     *
     * Static and shared by every instance. The Repositioning branch builds its intent from this
     * field instead of getBaseContext(), so it must be set before that branch runs.
     */
    public static Context context;
    public static final String TAG = "MobiFragmentActivity";

    public static final String RFIDGENERALSCANNING = "RFIDGENERALSCANNING";
    /**
     * Holds the latest pending-offline reminder snackbar. In this class only
     * showPendingOfflineReminder assigns it, and it is replaced each time a new reminder is shown
     * on resume.
     */
    Snackbar mySnackbar;
    /**
     * Taken from the system USB service the first time AcsUSBReaderReceiver must request device
     * permission, then reused for every later request on this instance.
     */
    UsbManager usbManager;
    /**
     * The last "Please Log in" toast shown by either reader receiver. Each receiver cancels it
     * before making a new one, so repeated reader broadcasts while logged out replace the toast
     * instead of queueing several.
     */
    Toast toast;
    /**
     * Cached by processOfflinePendingMenuItem each time the options menu is created. It is null
     * when the current menu has no pending-offline item.
     */
    MenuItem menu_pendingofflineupdate;
    /**
     * The caller's patient list as last parsed from the request-9 answer in myPatientsCallBack.
     * The request-22 handler, isValidResident and getPatientName all match residents against it by
     * reference number. It stays null until the first list load completes on this instance.
     */
    ArrayList<PatientProfile> myPatientList;
    /**
     * The go-offline prompt that was shown last. hideToggleToOfflineMode and the long-press
     * listener on its text dismiss it; the go-online prompt is never stored here.
     */
    private Snackbar internet_alert_snackbar;
    /**
     * Reset to an empty string in onCreate. isResidentDisplay reports true only after something
     * sets it to a non-empty value, and it must not be null because equals is called on it.
     */
    public String recidentId = "";
    /**
     * Set through updateCurrentWindow. onActionBarAction reads it for the switch icon: 0 opens the
     * caregiver menu, and any other value finishes this screen.
     */
    int windowToken = 0;
    public boolean isLoggedIn = false;
    /**
     * Shared image loader singleton offered to subclasses. The header photo in this class is
     * loaded through LoadEncryptedImage instead.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The three extras are reset to "" after every dispatched common action. Any value set before
     * a dispatch lasts for only that one dispatch.
     *
     * Static values that callers set before a menu selection. Only the care plan labels read all
     * three, and the Person-Centered Plan branch reads just the first two. Each is passed through
     * CommonFunctions.convertToString before being put on the intent.
     */
    public static String EXTRA_ARGUMENT1 = "";
    public static String EXTRA_ARGUMENT2 = "";
    public static String EXTRA_ARGUMENT3 = "";
    /**
     * Activity codes. The value of SEARCH_MESSENGER_CONTACT, "01", is the same literal that the
     * search icon in onActionBarAction sends as EXTRA_ACTIVITY.
     */
    public static final String HEALTH_REGUALTION = "02";
    public static final String SEARCH_MESSENGER_CONTACT = "01";
    /**
     * Shortcut names that match the EXTRA_SHORTCUT literals put on ShotcutActivity intents by the
     * shortcut popup, the option menu and the scan actions. Changing one here does not change
     * those literals.
     */
    public static final String SHORTCUT_ATTENDANCE = "Attendance";
    public static final String SHORTCUT_CONSUMABLES = "Consumables";
    public static final String SHORTCUT_MEDICATION = "Medication";

    /**
     * Each receiver object below is created once per activity instance. The first group is
     * registered in onResume and released in onPause, so it only reacts while this screen is in
     * front.
     */
    MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();
    MyReceiverNetworkPromptForOffline receiverNetworkPromptForOffline = new MyReceiverNetworkPromptForOffline();
    MyReceiverNetworkPromptForOnline receiverNetworkPromptForOnline = new MyReceiverNetworkPromptForOnline();
    MyReceiverHideNetworkPromptForOffline receiverHideNetworkPromptForOffline = new MyReceiverHideNetworkPromptForOffline();
    MyRequestExternalStoragePermission receiverRequestExternalStoragePermission = new MyRequestExternalStoragePermission();
    MyReceiverCheckOutNightCheck receiverCheckOutNightCheck = new MyReceiverCheckOutNightCheck();
    MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
    UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
    HighCareStatusChanged receiverHighCareStatusUpdated = new HighCareStatusChanged();
    /**
     * Both reader receivers are registered only by initRFIDServices, which onCreate calls only for
     * a logged-in user. Because they are released in onDestroy and not in onPause, card reads
     * still reach this instance while another screen covers it.
     */
    ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
    AcsUSBReaderReceiver acsUSBReaderReceiver = new AcsUSBReaderReceiver();


    /**
     * True from onStart to onStop for this instance only. MobiApplication.isActivityActive follows
     * it only while this instance is the current activity.
     */
    public boolean isActivityActive;

    public boolean getActivityActiveStatus()
    {
        return this.isActivityActive;
    }

    /**
     * The support action bar is fetched on first use and cached; while the cache is null the
     * lookup is retried on every call. An exception is reported through ExceptionHelper and turned
     * into a null return, so a call chained on the result then throws.
     */
    public ActionBar getAppActionBar()
    {
        try
        {
            if (currentActionBar == null)
            {
                currentActionBar = getSupportActionBar();
            }
            return currentActionBar;
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }

    private ActionBar currentActionBar;

    /**
     * RESIDENT_VIEW keeps Java's default of 0 and CAREGIVER_VIEW is 1. Neither is final, so any
     * code can change them for every instance at once.
     */
    public static int RESIDENT_VIEW;
    public static int CAREGIVER_VIEW = 1;
    public static final String SEARCH = "SEARCH";


    /**
     * Static fallback that handleSpeechRecognition passes recognised text to when no menu phrase
     * matched. Because it is shared, the screen that assigned it last receives unmatched speech
     * from any screen, and any exception it throws is swallowed.
     */
    static protected ISpeachRecognizerHandler iSpeachRecognizerHandler;

    TextView txtHeader;

    /**
     * The options menu from the latest onCreateOptionsMenu, exposed through getMenu. It is null
     * until the first menu is created.
     */
    private Menu _menu;
    /**
     * The last card id read by a reader receiver or by the night check receiver, each of which
     * sets it to null before reading its extra. myPatientsCallBack passes it to loadResidentByRFID
     * only when the list arrives, so the lookup uses whatever the field holds at that moment.
     */
    String rfid;

    /**
     * True when recidentId is not empty. onCreate sets it to "", so a new screen reports no
     * resident until a subclass assigns an id.
     */
    public boolean isResidentDisplay()
    {
        return !(recidentId.equals(""));
    }

    /**
     * Returns true after showing the remote wipe dialog when the server status flags remote wipe
     * as active, so the caller can stop handling that response. A null status or an inactive flag
     * returns false and shows nothing.
     */
    protected boolean checkAndHandleRemoteWipe(ResponseStatus responseStatus)
    {
        if(responseStatus == null)
        {
            return false;
        }

        if (CommonFunctions.isTrue(responseStatus.RemoteWipeActivated))
        {
            RemoteWipeDialog.getInstance().show(this.getSupportFragmentManager(), RemoteWipeDialog.TAG);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Updates the static selected resident and the static high care flag together. A null profile
     * leaves the flag false; otherwise the flag copies the profile's critical-list value and
     * writes the same value back. The parameter hides the static field of the same name, so the
     * static is reached through this.
     */
    private void setResidentData(PatientProfile selectedResident)
    {
        this.selectedResident = selectedResident;
        this.isHighCarePatient = false;
        if(selectedResident != null) {
            this.isHighCarePatient = selectedResident.isInCriticalList();
            this.selectedResident.setInCriticalList(this.isHighCarePatient);
        }
    }

    /**
     * Shared state is set before super.onCreate, so anything run during the superclass call
     * already sees this instance as current and the USB loading guard cleared. The reader
     * services, their receivers and the user list are set up only for a logged-in user, so a
     * screen created while logged out never registers the reader receivers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Every new instance overwrites the static context, so it always points at the most
        // recently created screen, and the static reference keeps that screen reachable after it
        // is destroyed.
        context = this;
        recidentId = "";
        DataHelperSpeach.clearAllowedPageSpecificContent();
        MobiApplication.currentActivity = this;
        MobiApplication.isActivityActive = true;
        // Clears the flag that makes AcsUSBReaderReceiver drop new card reads while a lookup runs,
        // so a lookup left unfinished by an earlier screen cannot block scans here.
        MobiApplication.rfidUSBLoading = false;
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate() isBluetoothScannerRunning ? " + MobiApplication.isBluetoothScannerRunning);

        if (AppUtils.isUserLoggedIn(this))
        {
            initRFIDServices();

            MobiApplication.initUsers();
        }
    }

    /**
     * Holds the same 871 that startSpeectRecognition and onActivityResult use as literals. All
     * three must stay equal or recognition results are no longer matched.
     */
    private final int ACTIVITYRESULT_SPEECH_RECOGNITION_CODE = 871;

    /**
     * Registered for ACTION_REQUEST_TO_AUTO_LOGIN only while the screen is resumed. A request sent
     * while the screen is in the background is not delivered here, but onResume calls
     * checkForAutoReLogin itself, so the re-login still starts when the screen returns.
     */
    public class MyReceiverRequiredToLogin extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            checkForAutoReLogin();
        }
    }
    /**
     * Reacts to ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS while resumed. It re-reads the online flag
     * and, when online and a status update is flagged, reports the device's offline mode status to
     * the server.
     */
    public class UpdateOfflineStatus extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateOfflineDataStatus();
        }
    }

    /**
     * Starts true, but setResidentData resets it to false before reading the profile.
     *
     * Static, so the value is shared by every instance of this activity.
     */
    static boolean isHighCarePatient = true;
    /**
     * Rebuilds the header when ACTION_REFRESH_HIGH_CARE_STATUS arrives. With no selected resident
     * the header is rebuilt without resident data. Otherwise the HIGH_CARE_STATUS extra, false
     * when absent, replaces the static flag and the profile's critical-list value first, because
     * getTitleBarCustomView picks the border colour from the profile.
     */
    public class HighCareStatusChanged extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(selectedResident == null){
                getAppActionBar().setCustomView(getTitleBarCustomView(null));
            } else {
                isHighCarePatient = intent.getBooleanExtra("HIGH_CARE_STATUS", false);
                selectedResident.setInCriticalList(isHighCarePatient);
                getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
            }
        }
    }
    public static final String EXTRA_ACTIVITY = "EXTRA_ACTIVITY";
    public static final String EXTRA_SHORTCUT = "EXTRA_SHORTCUT";
    private CustomMessageDisplayHandler mCustomMessageDisplayHandler = new CustomMessageDisplayHandler();

    /**
     * Shows the message from an ACTION_SHOWCUSTOMMESSAGE broadcast in an info dialog with an OK
     * button. A null, empty or blank message shows nothing, and any exception raised while showing
     * the dialog is swallowed.
     */
    public class CustomMessageDisplayHandler extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // The key has the same text as the static EXTRA_ARGUMENT1 field's name, but only
                // the broadcast's own extra is read; the static field is not involved.
                String message = intent.getStringExtra("EXTRA_ARGUMENT1");
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(message))
                {
                    return;
                }
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", message, "", "OK", false);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * On receipt it runs requestWriteExternalStoragePermission, which checks write storage
     * permission and shows a toast when it is missing.
     */
    public class MyRequestExternalStoragePermission extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            requestWriteExternalStoragePermission();
        }
    }

    /**
     * While resumed, ACTION_PROMPTFOROFFLINE shows an indefinite snackbar that offers to switch
     * the app to offline mode.
     */
    public class MyReceiverNetworkPromptForOffline extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showToggleToOfflineMode();
        }
    }

    /**
     * ACTION_HIDEPROMPTFOROFFLINE dismisses the stored offline prompt. Only the prompt shown last
     * is stored, so an earlier one stays on screen.
     */
    public class MyReceiverHideNetworkPromptForOffline extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            hideToggleToOfflineMode();
        }
    }

    /**
     * ACTION_PROMPTFORONLINE shows the go-online snackbar. It is not stored, so no broadcast in
     * this class can dismiss it.
     */
    public class MyReceiverNetworkPromptForOnline extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showToggleToOnlineMode();
        }
    }

    /**
     * ACTION_RESIDENTPHOTOUPDATED updates the photo and border inside the header that is already
     * set, instead of building a new custom view.
     */
    public class MyReceiverResidentPhotoChange extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            setActionBarResidentPhoto();
        }
    }

	// Receives the full patient list and then retries the RFID lookup
	WebServiceInterface myPatientsCallBack = new WebServiceInterface()
	{
		// Dismisses the progress dialog, then hands a request-9 answer to ParserGetPatientRecord,
		// which reports back through onParse on this same callback. A null status or null body
		// only clears the USB loading guard. A non-null answer for any other request id does
		// nothing and leaves the guard as it is.
		@Override
		public void onResponse(ResponseStatus status, SoapObject objResponse,
				SoapPrimitive soapPrimitive, String methodCalled, int methodType)
		{
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
			if (status != null && objResponse != null)
			{
				if (9 == methodType
						&& status != null && objResponse != null)
				{
					new ParserGetPatientRecord(objResponse, methodType, this,
							MobiFragmentActivity.this).execute();
				}
			}
			else
			{
				MobiApplication.rfidUSBLoading = false;
			}
		}

		// The parsed list replaces myPatientList before loadResidentByRFID runs, because the
		// request-22 handler searches that list for the scanned resident. A null parse result
		// clears the USB loading guard and stops. Otherwise the guard stays set until rfidCallBack
		// parses the card lookup or fails.
		@Override
		public void onParse(int methodCallback, Response parserResponse)
		{
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
			if (parserResponse == null)
			{
				MobiApplication.rfidUSBLoading = false;
				return;
			}
			if (9 == methodCallback
					&& parserResponse != null)
			{
				ResponseGetPatientRecord parsedResponseObject = (ResponseGetPatientRecord) parserResponse;
				myPatientList = parsedResponseObject.getListPatients();

				loadResidentByRFID(rfid);
			}

		}

		// A failed list request clears the USB loading guard and dismisses the progress dialog, so
		// the next card read is accepted.
		@Override
		public void onError(int methodCallback, MobiException ex)
		{
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
		}
	};

	// Handles the resident found for a scanned RFID card
	WebServiceInterface rfidCallBack = new WebServiceInterface()
	{
		// Accepts request ids 22 and 4 and parses both with the same parser. loadResidentByRFID
		// sends 22. A null status or null body clears the USB loading guard instead of parsing.
		@Override
		public void onResponse(ResponseStatus status, SoapObject objResponse,
				SoapPrimitive soapPrimitive, String methodCalled, int methodType)
		{
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
			if (status != null && objResponse != null)
			{
				if ((22 == methodType || 4 == methodType)
						&& status != null && objResponse != null)
				{
					new ParserGetPatientRecord(objResponse, methodType, this,
							MobiFragmentActivity.this).execute();
				}
			}
			else
			{
				MobiApplication.rfidUSBLoading = false;
			}
		}

		private Toast notFound;

		// Clears the USB loading guard as soon as a 22 or 4 result is parsed, before any dialog or
		// navigation, so a new scan can start while this result is shown. For 22, a profile with a
		// reference number is checked against the caller's list before navigating, and 4 navigates
		// directly. No profile, or a blank reference number, leads to a "No records found" dialog
		// or to card registration, depending on whether residents are reached by login location
		// with RFID.
		@Override
		public void onParse(int methodCallback, Response parserResponse)
		{
		    
		    if (parserResponse == null)
			{
				MobiApplication.rfidUSBLoading = false;
				return;
			}

		    if (22 == methodCallback
		            || 4 == methodCallback)
			{
				ResponseGetPatientRecord parsedResponseObject = (ResponseGetPatientRecord) parserResponse;
				ArrayList<PatientProfile> myPatients = parsedResponseObject
						.getListPatients();
				MobiApplication.rfidUSBLoading = false;

				// Only the first returned profile is used; any further profiles in the list are
				// ignored.
				if (myPatients.size() > 0)
				{
					PatientProfile nightCheckResident = myPatients.get(0);
					
					if(nightCheckResident == null) return;
					
					if(methodCallback == 22)
					{
						if (Strings.isEmptyOrWhitespace(nightCheckResident.getPatientReferenceNo())) // no records found
						{
						    // With location-based RFID access, a blank reference only reports that
						    // nothing was found. Otherwise the card id and the register-dialog
						    // flag are left on MobiApplication before the resident list action
						    // runs, and that action finishes this screen and opens HomeActivity on
						    // the "ACT" list.
						    if(MobiApplication.isAccessResidentByLoginLocationWithRFID)
	                        {
						        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "",
                                    "OK");
	                        }
	                        else 
	                        {
	                            MobiApplication.scannedRFIDforRegiserDialog = rfid;
                                MobiApplication.isShowRFIDRegisterDialog = true;
                                handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
	                        }
						}
						else
						{
						    // When myPatientList is loaded and the resident is missing from it,
						    // isValidResident posts its own status alert, so a false result needs
						    // no message here.
						    if (isValidResident(nightCheckResident))
							{
						        // The profile from the caller's list is preferred over the scanned
						        // one for navigation. This match ignores letter case on the
						        // reference number, while isValidResident compares it with exact
						        // case.
						        PatientProfile nigthCheckResidentNew = null;
						        for (PatientProfile patient : myPatientList) {

                                    if(nightCheckResident.getPatientReferenceNo()
                                            .equalsIgnoreCase(patient.getPatientReferenceNo()))
                                    {
                                        nigthCheckResidentNew = patient;
                                        break;
                                    }
                                }
						        
						        // With no list entry matched, the alert names the scanned
						        // profile's resident as not assigned to this user, and no
						        // navigation happens.
						        if(nigthCheckResidentNew != null)
						        {
						            
						            navigateToResidentPanel(nigthCheckResidentNew);
						        }
						        else
						        {
						            CommonUIFunctions.showAlertResidentNotAssigendToYou(MobiFragmentActivity.this, nightCheckResident.getPatientName());
						        }
							}
						}
					}
					else if(methodCallback == 4)
					{
						navigateToResidentPanel(nightCheckResident);
					}
				}
				else
				{
				    // No profiles at all: with location-based access only a "No records found"
				    // dialog is shown. Otherwise the register dialog opens for the card id held in
				    // the rfid field, and a failure to show it is only logged.
				    if(MobiApplication.isAccessResidentByLoginLocationWithRFID)
                    {
				        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "",
	                             "OK");
                    }
				    else
				    {
				        try
	                    {
                            RFIDRegisterDialog.getInstance(rfid).show(getSupportFragmentManager(), RFIDRegisterDialog.TAG);
                        }
				        catch (Exception ex)
				        {
                            Log.d(TAG, ex.getMessage());
                        }
				    }
				}
			}
		}

		@Override
		public void onError(int methodCallback, MobiException ex)
		{
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(MobiFragmentActivity.this
					.getSupportFragmentManager());
		}
	};
    
	/**
	 * Handles system USB events: the answer to the custom USB_PERMISSION request, and device
	 * detach. Broadcasts are ignored while logged out. A granted permission starts the reader
	 * service 5000 ms later, and 2000 ms after that sends PARAM_ACS_NFC_READER_READY on
	 * ACTION_ACS_USB_READER_STATUS, which AcsUSBReaderReceiver turns into the ready dialog.
	 * Example: grant at t=0, service at t=5 s, ready broadcast at t=7 s.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (!AppUtils.isUserLoggedIn(context))
            {
                return;
            }

            if ("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION".equals(action))
            {
                final UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                {
                    // The delay is posted on the main thread. Because the running-service check
                    // happens inside it, two grants within the delay start only one service: the
                    // first run sets isACSUSBServiceRunning and the second run sees it set.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // call method to set up device communication
                            if (device != null && !MobiApplication.isACSUSBServiceRunning)
                            {
                                Log.d(TAG, "ACTION_USB_PERMISSION onReceive() starting...");
                                RFIDUSBReaderService.enqueueWork(MobiFragmentActivity.this, device);
                                MobiApplication.isACSUSBServiceRunning = true;


                                // The flags keep the ready dialog off the initial settings dialog,
                                // the lock screen or an already shown ready dialog. Because this
                                // path sets isRFIDReadyDialogShown, the ready broadcast sent 2000
                                // ms later does not open a second copy in AcsUSBReaderReceiver.
                                if (!(MobiApplication.isInitialSettingDialogShowing) && !(MobiApplication.isRFIDReadyDialogShown)
                                        && !(MobiApplication.isLockScreenDialogShown) && !isFinishing())
                                {
                                    try
                                    {
                                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                                        MobiApplication.isRFIDReadyDialogShown = true;
                                    }
                                    catch (Exception ex)
                                    {
                                        MobiApplication.isRFIDReadyDialogShown = false;
                                        Log.d(TAG, ex.getMessage(), ex);
                                    }
                                }

                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Intent statusIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
                                        statusIntent.putExtra("PARAM_ACS_NFC_READER_READY", true);
                                        sendBroadcast(statusIntent);
                                    }
                                }, 2000);

                            }
                        }
                    }, 5000);
                }
                else
                {
                    // A denied permission leaves the service marked as not running, so a later
                    // grant can still start it.
                    Log.d(TAG, "Permission denied for device " + device.getDeviceName());
                    MobiApplication.isACSUSBServiceRunning = false;

                }
                Log.d(TAG, "ACTION_USB_PERMISSION onReceive() usb running ?" + MobiApplication.isACSUSBServiceRunning);


            }
            else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
            {
                    // Detaching clears both USB flags, so a reattached reader goes through
                    // permission and service start again, and listeners on
                    // ACTION_ACS_USB_READER_STATUS get PARAM_ACS_USB_DISCONNECTED.
                    MobiApplication.isACSUSBDeviceConnected = false;
                    MobiApplication.isACSUSBServiceRunning = false;
                    Log.d(TAG, "ACTION_USB_PERMISSION onReceive() ACTION_USB_DEVICE_DETACHED");
                    Intent statusIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
                    statusIntent.putExtra("PARAM_ACS_USB_DISCONNECTED", true);
                    sendBroadcast(statusIntent);


            }
        }
    };

    /**
     * Reads from the stored user details whether residents are reached by login location with
     * RFID, and sets canNaviateToNighCheck to the opposite. The reader receivers use that flag to
     * choose between the patient-list lookup and the grid or edit-dialog paths. The Bluetooth
     * scanner starts only when Bluetooth is on and it is not already running, and the receivers
     * are registered on every call.
     */
    public void initRFIDServices() {
        Log.d(TAG, "onCreate() isBluetoothScannerRunning ? " + MobiApplication.isBluetoothScannerRunning);
        Log.d(TAG, "onCreate() usb service running ? " + MobiApplication.isACSUSBServiceRunning + " usb service connected ? " + MobiApplication.isACSUSBDeviceConnected);

        MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(this).isAccessResidentByRFID();
        if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
            MobiApplication.canNaviateToNighCheck = false;
        }else{
            MobiApplication.canNaviateToNighCheck = true;
        }
        if(MobiApplication.isBluetoothON) {
            if (!MobiApplication.isBluetoothScannerRunning) {
                RFIDScannerService.startRFIDScanner(getApplicationContext());
            }
        }
        registerRFIDReceivers();
    }

    /**
     * Registers the reader status receivers and the system USB receiver. It is paired with
     * unregisterRFIDreceivers, which onDestroy calls.
     */
    void registerRFIDReceivers(){
        registerReceiver(acsBluetoothReaderReceiver, new IntentFilter("ACTION_ACS_BLUETOOTH_READER_STATUS"));
        registerReceiver(acsUSBReaderReceiver, new IntentFilter("ACTION_ACS_USB_READER_STATUS"));

        // This action must equal the action of the PendingIntent that AcsUSBReaderReceiver hands
        // to UsbManager.requestPermission, or the permission answer never reaches mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Session checks come first, and the lock counter is updated only when no lock screen is
     * shown. UI broadcast receivers are registered before super.onResume and all released in
     * onPause. One failed registration silently skips the rest. After resuming, the online flag
     * and offline status are refreshed, the pending-offline reminder may show, and any pending
     * re-login starts.
     */
    @Override
    protected void onResume() {
        try {
            SessionValidationHelper.handlePageLoad(this);
            if (!SessionValidationHelper.checkAndDisplayLockScreen(this, true)) {
                SessionValidationHelper.updateLockCounter(true);
            }

            // Each registration here has a matching unregister in onPause. Adding a receiver in
            // only one of the two places either keeps it registered while paused or makes onPause
            // throw, which skips the unregisters after it.
            registerReceiver(receiverResidentPhotoChange, new IntentFilter("ACTION_RESIDENTPHOTOUPDATED"));
            registerReceiver(receiverNetworkPromptForOffline, new IntentFilter("ACTION_PROMPTFOROFFLINE"));
            registerReceiver(receiverHideNetworkPromptForOffline, new IntentFilter("ACTION_HIDEPROMPTFOROFFLINE"));
            registerReceiver(receiverNetworkPromptForOnline, new IntentFilter("ACTION_PROMPTFORONLINE"));
            registerReceiver(this.mCustomMessageDisplayHandler, new IntentFilter("ACTION_SHOWCUSTOMMESSAGE"));

            registerReceiver(receiverRequireToLogin, new IntentFilter("ACTION_REQUEST_TO_AUTO_LOGIN"));
            registerReceiver(updateOfflineStatus, new IntentFilter("ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS"));
            // This receiver is registered on every resume and released in onPause.
            registerReceiver(receiverCheckOutNightCheck, new IntentFilter("ACTION_GO_NIGHT_CHECK_OUT"));
            registerReceiver(receiverHighCareStatusUpdated, new IntentFilter("ACTION_REFRESH_HIGH_CARE_STATUS"));
        } catch (Exception ex) {
        }
        super.onResume();
        updateOfflineDataStatus();
        showPendingOfflineReminder();

        checkForAutoReLogin();
    }



    /**
     * Every touch or key event runs the lock-screen check. When no lock screen is displayed the
     * lock counter is updated with false, while onResume passes true.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (!SessionValidationHelper.checkAndDisplayLockScreen(this, false)) {
            SessionValidationHelper.updateLockCounter(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isActivityActive = true;
        // A screen shown again (back from another) is the current one again.
        MobiApplication.currentActivity = this;
        MobiApplication.isActivityActive = true;
        CommonUIFunctions.updateOfflinePendingDataStatus();
        NetworkHelper.updateConnectivityResumeStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop clears the application-wide flag only while this is the current activity, which
        // onStart sets.
        this.isActivityActive = false;
        if (MobiApplication.currentActivity == this) {
            MobiApplication.isActivityActive = false;
        }
        Log.d(TAG, "onStop");
    }

    /**
     * Releases every receiver registered in onResume. All the calls share one try, so if one
     * unregister throws, the receivers after it stay registered.
     */
    @Override
    protected void onPause() {
        try {
            unregisterReceiver(receiverResidentPhotoChange);
            unregisterReceiver(receiverNetworkPromptForOffline);
            unregisterReceiver(this.receiverHideNetworkPromptForOffline);
            unregisterReceiver(receiverNetworkPromptForOnline);
            unregisterReceiver(mCustomMessageDisplayHandler);

            unregisterReceiver(receiverRequireToLogin);
            unregisterReceiver(updateOfflineStatus);
            unregisterReceiver(receiverHighCareStatusUpdated);
            unregisterReceiver(receiverCheckOutNightCheck);
        } catch (Exception ex) {
        }
        super.onPause();
    }

    /**
     * Clears the application-wide active flag only while this is still the current activity, so a
     * newer screen's flag is not reset. The reader receivers are released here and not in onPause,
     * so card reads keep reaching this instance while another screen covers it.
     */
    @Override
    protected void onDestroy() {
        if (MobiApplication.currentActivity == this) {
            MobiApplication.isActivityActive = false;
        }
        unregisterRFIDreceivers();
        super.onDestroy();
    }

    /**
     * All the unregisters share one try. initRFIDServices registers these receivers together, so
     * on a screen created while logged out the first call throws and the empty catch ends the
     * method.
     */
    void unregisterRFIDreceivers(){
        try {
            unregisterReceiver(acsBluetoothReaderReceiver);
            unregisterReceiver(acsUSBReaderReceiver);
            if(mReceiver!=null) {
                unregisterReceiver(mReceiver);
            }
            unregisterReceiver(receiverCheckOutNightCheck);
        } catch (Exception ex) {
        }
    }

    public Menu getMenu() {
        return this._menu;
    }

    /**
     * Adjusts item visibility and the header colour before the menu is stored. Items that the
     * current menu lacks are skipped by the null checks in each step.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.processMenuItem(menu);
        this._menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each step in a fixed order inside one try. Only processRefreshButton has no try of its
     * own, so only it can throw through to here and skip the steps after it.
     */
    private void processMenuItem(Menu menu) {
        try {
            UpdateHeaderForOnlineStatus();
            this.processRefreshButton(menu);
            this.processOfflinePendingMenuItem(menu);
            this.processTabletCleaning(menu);
            processSpeaker(menu);
            processRFID(menu);
        } catch (Exception e) {
        }
    }


    /**
     * Hides refresh while the app is in offline mode. It never shows the item again, so when
     * online the visibility comes from the menu resource.
     */
    private void processRefreshButton(Menu menu) {
        if(!NetworkHelper.HasAppInOnlineMode)   {
            MenuItem menuItem = menu.findItem(R.id.menu_refresh);
            if(menuItem != null)
                menuItem.setVisible(false);
        }

    }


    /**
     * Shows exactly one of the two clean-device items for a logged-in user: the active item when
     * cleaning is due, the history item otherwise. Both are hidden first, so a logged-out user
     * sees neither, and a menu missing either item is left untouched.
     */
    public void processTabletCleaning(Menu menu) {
        try {
            MenuItem menuItemActive = menu.findItem(R.id.menu_cleandevice_active);
            MenuItem menuItemEarlier = menu.findItem(R.id.menu_cleandevice_history);
            if ((menuItemActive == null) || (menuItemEarlier == null)) {
                return;
            }
            menuItemActive.setVisible(false);
            menuItemEarlier.setVisible(false);

            if(!AppUtils.isUserLoggedIn(this)){
                return;
            }

            boolean isRequiredToShowActive = false;
            String lastDeviceCleaningTimeServerFormat = SharedPreferenceUtils.getLastDeviceCleaningTimeServerFormat();
            int deviceCleaningTimeinMinutes = SharedPreferenceUtils.getDeviceCleaningTimeinMinutes();
            // Never cleaned with a non-zero interval means cleaning is due now. Example: no stored
            // time with an interval of 60 shows the active item, and no stored time with 0 shows
            // the history item.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningTimeServerFormat) &&  (deviceCleaningTimeinMinutes != 0)) {
                isRequiredToShowActive = true;
            } else if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningTimeServerFormat)) {
                // Cleaning is due once the interval since the last cleaning has passed
                Calendar nextCleaningTimeCalendor = CommonUtils.convertServerDateTimeStringToCalendar(lastDeviceCleaningTimeServerFormat);
                Calendar currentDateTimeCalendor = Calendar.getInstance();
                // Example: last cleaning at 08:00 with a 120 minute interval gives 10:00; at 10:00
                // or later the active item shows, and at 09:59 the history item shows. A zero
                // interval makes any stored past time due.
                nextCleaningTimeCalendor.add(Calendar.MINUTE,  deviceCleaningTimeinMinutes);
                if(nextCleaningTimeCalendor.getTimeInMillis()  <= currentDateTimeCalendor.getTimeInMillis()) {
                    isRequiredToShowActive = true;
                }
            }
            if (isRequiredToShowActive) {
                menuItemActive.setVisible(true);
            } else {
                menuItemEarlier.setVisible(true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hides the pending-offline item, then shows it only when MobiApplication reports pending
     * offline updates. The item is kept in a field for later use.
     */
    private void processOfflinePendingMenuItem(Menu menu) {
        try {
            this.menu_pendingofflineupdate = menu.findItem(R.id.menu_pendingofflineupdate);
            if (this.menu_pendingofflineupdate == null) {
                return;
            }
            this.menu_pendingofflineupdate.setVisible(false);
            if (MobiApplication.HasPendingOfflineUpdate)
                this.menu_pendingofflineupdate.setVisible(true);

        } catch (Exception e) {
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    /**
     * The speak item is visible only when AppUtils.isSpeakEnabled returns true.
     */
    private void processSpeaker(Menu menuItem){
        try {
            MenuItem menu_speak = menuItem.findItem(R.id.menu_speak);
            if (menu_speak == null) {
                return;
            }
            menu_speak.setVisible(true);
            if (!AppUtils.isSpeakEnabled()) {
                menu_speak.setVisible(false);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * The scan-card item follows the stored quick check-in setting, visible when it is on.
     */
    private void processRFID(Menu menuItem){
        try {
            MenuItem menu_rfid = menuItem.findItem(R.id.menu_rfid);
            if (menu_rfid == null) {
                return;
            }
            boolean isQuickCheckIn = SharedPreferenceUtils.isQuickCheckIn(this);
            if (isQuickCheckIn) {
                menu_rfid.setVisible(true);
            }else{
                menu_rfid.setVisible(false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Checks write storage permission with a NullListener and, when it is missing, shows the
     * no-storage-permission toast. Any exception is swallowed.
     */
    public void requestWriteExternalStoragePermission(){
        try
        {
            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            boolean hasPermission = runTimePermissionHelper.hasPermission(new RunTimePermissionHelper.NullListener(), this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasPermission) {
                AppUtils.showToastTransactionStatusMessage(this, getString(R.string.msg_nostoragepermission));
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Opens the chosen link for the resident, then records resident data usage for the profile. A
     * null profile or an empty link does nothing. finish only takes effect after this method
     * returns, so the new screen still starts from this instance.
     */
    @Override
    public void QuickResidentLinkDialogListenerSelectedLink(String link, PatientProfile patientProfile) {

        try {
            if (patientProfile != null && !CommonFunctions.isNullOrEmpty(link))
            {
                // HomeActivity.isActivityInFront is static. When HomeActivity is in front, this
                // screen stays open underneath the new one.
                if(!HomeActivity.isActivityInFront) {
                    finish();
                }
                this.onMenuSelected(link, patientProfile);
                SystemUsageWorkLoadUpdateHelper.updateResidentDataUsageWorkLoad(patientProfile);

            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * A non-empty action goes to handleSelectedCommonAction, which clears the selected resident
     * before opening anything.
     */
    @Override
    public void QuickResidentLinkDialogListenerSelectedDialog(String action) {

        try {
            if (!CommonFunctions.isNullOrEmpty(action))
            {
                this.handleSelectedCommonAction(action);
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Handles permission answers for three request codes from RunTimePermissionHelper. The camera
     * and record-audio codes expect exactly two results and count as granted only when both are;
     * the permission reported as granted is the one named by the request code. Any exception is
     * passed to ExceptionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // SINGLEPERMISSIONREQUESTCODE carries a single permission. Results with any other
            // length are ignored.
            if (requestCode == RunTimePermissionHelper.SINGLEPERMISSIONREQUESTCODE) {
                if (permissions.length == 1) {
                    int permissionResult = grantResults[0];
                    if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                        RunTimePermissionHelper.handleSinglePermissionGranted(permissions[0]);
                    } else {
                        RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                    }
                }
            } else if (requestCode == RunTimePermissionHelper.CAMERAPERMISSIONREQUESTCODE || requestCode == RunTimePermissionHelper.RECORDAUDIOPERMISSIONREQUESTCODE) {
                if (permissions.length == 2) {
                    int cameraPermissionResult = grantResults[0];
                    int microphonePermissionResult = grantResults[1];
                    if (cameraPermissionResult == PackageManager.PERMISSION_GRANTED && microphonePermissionResult == PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == RunTimePermissionHelper.CAMERAPERMISSIONREQUESTCODE) {
                            RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.CAMERA);
                        } else if (requestCode == RunTimePermissionHelper.RECORDAUDIOPERMISSIONREQUESTCODE) {
                            RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.RECORD_AUDIO);
                        }
                    } else {
                        RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Sets the action bar title. Any failure, such as a null action bar, is ignored.
     */
    public void updateHeader(String header) {
        try {
            getAppActionBar().setTitle(header);
        } catch (Exception e) {
        }
    }
    public void updateCurrentWindow(int value) {
        windowToken = value;
    }

    /**
     * Also refreshes the txtHeader field from the layout before returning the current action bar
     * title as a string.
     */
    public String getHeader() {
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        return getAppActionBar().getTitle().toString();
    }

    /**
     * Click handler for action bar icons, chosen by view id. The switch icon opens the caregiver
     * menu when windowToken is 0 and otherwise finishes this screen, both with no transition
     * animation. Search opens ShotcutActivity with the SEARCH shortcut and activity code "01". The
     * knowledge base icon and unknown ids show a not-ready message.
     */
    public void onActionBarAction(View v){
        switch(v.getId()){
            case R.id.icSwitch:
                if(windowToken == 0){
                    startActivity(new Intent(getBaseContext(), MenuCaregiverActivity.class));
                    overridePendingTransition(0, 0);
                }else {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.icMedication:
                showShortcutMenu(v);
                break;

            case R.id.icKB:
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;

            case R.id.icSearch:
                Intent intentSearch = new Intent(getBaseContext(), ShotcutActivity.class);
                intentSearch.putExtra("EXTRA_SHORTCUT", "SEARCH");
                intentSearch.putExtra("EXTRA_ACTIVITY", "01");
                startActivity(intentSearch);
                break;

            default:
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;
        }
    }
    /**
     * Gate for handleSelectedCommonAction and both onMenuSelected overloads. An inactive device
     * shows the not-activated notice and returns false, so the caller stops before the selected
     * resident is changed.
     */
    private boolean checkDeviceActivation() {
        boolean deviceActivated = DataHelperDeviceRegistration.isDeviceActivated();
        if (deviceActivated == false) {
            handleDeviceNotActivated();
            return false;
        }
        return true;
    }
    public void handleDeviceNotActivated() {
          AppUtils.displayDeviceNotActivated(this);
    }

    /**
     * Dispatches a common action by its label. After the device check the selected resident is
     * cleared both in MobiApplication and in the static fields, so the target never sees the
     * previous resident. The two resident list actions finish this screen and reopen HomeActivity
     * with a list type; other targets start on top. Unknown labels show a coming-soon dialog. The
     * extra arguments are cleared on every path past the device check.
     */
    @Override
    public void handleSelectedCommonAction(String action) {
        if(checkDeviceActivation() == false)
            return;
        setSelectedResident(null);
        setResidentData(null);
        // Labels are compared exactly and case-sensitively, so callers such as the menus and
        // handleSpeechRecognitionGeneralSide must pass the same text character for character.
        if(action.equals("Day Care / Rehab")) {
            Intent i = new Intent(getBaseContext(), CRCAttendanceActivity.class);
            // CLEAR_TOP removes any activities above an existing instance of the target in this
            // task, so reopening a section from a deeper screen does not pile copies on the stack.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(action.equals("Alerts")){
            Intent i = new Intent(getBaseContext(), GeneralAlertsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(action.equals("Handover Note")){
            Intent i = new Intent(getBaseContext(), HandOverNoteActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(action.equals("Comment & Feedback")){
            Intent i = new Intent(getBaseContext(), GeneralComplaintActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(action.equals("Incident Report") || action.equals("Incident Report 2")){
            // Both incident report labels open one screen, and the label is passed on as
            // PARAM_DEFAULT_MENU.
            Intent i = new Intent(getBaseContext(), IncidentReportBaseActivity.class);
            i.putExtra("PARAM_DEFAULT_MENU", action);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(action.equals("My To Do List")){
            Intent i = new Intent(getBaseContext(), MyTodoListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(action.equals("My Dashboard")){
            Intent i = new Intent(getBaseContext(), MyDashBoardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(action.equals(MenuCommonActionsListFragment.RESIDENT_LIST)){
            // This screen is finished, then ResidentListType is set before HomeActivity starts, so
            // HomeActivity reads "ACT". CLEAR_TOP removes activities above an existing
            // HomeActivity, and NO_ANIMATION skips the transition.
            this.finish();

            HomeActivity.ResidentListType = "ACT";
            Intent i = new Intent(getBaseContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }else if(action.equals(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING)){
            // Same as the list above, but with the "PEN" list type.
            this.finish();
            HomeActivity.ResidentListType = "PEN";
            Intent i = new Intent(getBaseContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }else if(action.equals("How Do I")){
            // The targets from here through Staff Forms start without CLEAR_TOP, so each selection
            // adds a new instance on top of the stack.
            Intent intent = new Intent(getBaseContext(), HowDoIV2Activity.class);
            startActivity(intent);
        }else if(action.equals("Location Dietary")){
            Intent intent = new Intent(getBaseContext(), LocationDietaryActivity.class);
            startActivity(intent);
       }else if(action.equals("Health & Safety")){
            Intent intent = new Intent(getBaseContext(), HealthRegulationActivity.class);
            startActivity(intent);
        }else if(action.equals("Repair & Maintenance")){
            Intent intent = new Intent(getBaseContext(), RepairMaintananceActivity.class);
            startActivity(intent);
        }else if(action.equals("Transport / Ambulance")){
            Intent i = new Intent(getBaseContext(), TransportActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(action.equals("Discussion")) {
            Intent intent = new Intent(getBaseContext(), MessengerActivity.class);
            startActivity(intent);
        }else if(action.equals("Medication Audit")) {
            Intent intent = new Intent(getBaseContext(), MedicationAuditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(action.equals("Administer")) {
            Intent intent = new Intent(getBaseContext(), GeneralMedicationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(action.equals("Disposal")) {
            Intent intent = new Intent(getBaseContext(), MedicationDisposalActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(action.equals("Return Confirmation")) {
            Intent intent = new Intent(getBaseContext(), MedicationReturnActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(action.equals("Events")){
            // The four calendar labels open the same calendar screen, and SELECTED_CALENDAR
            // carries the label to tell them apart.
            Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
            intent.putExtra("SELECTED_CALENDAR", "Events");
            startActivity(intent);
        }else if(action.equals("Meals")){
            Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
            intent.putExtra("SELECTED_CALENDAR", "Meals");
            startActivity(intent);
        }else if(action.equals("Shower")){
            Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
            intent.putExtra("SELECTED_CALENDAR", "Shower");
            startActivity(intent);
        }else if(action.equals("Birthdays")){
            Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
            intent.putExtra("SELECTED_CALENDAR", "Birthdays");
            startActivity(intent);
        }else if(action.equals("Consumables Issued")){
            Intent intent = new Intent(getBaseContext(), GeneralConsumableActivity.class);
            startActivity(intent);
        }else if(action.equals("Staff Handbook")){
            Intent intent = new Intent(getBaseContext(), EmployeeHandbookV2Activity.class);
            startActivity(intent);
        }else if(action.equals("Staff Training")){
            Intent intent = new Intent(getBaseContext(), StaffTrainingActivity.class);
            startActivity(intent);
        }else if(action.equals("Staff Forms")){
            Intent intent = new Intent(getBaseContext(), StaffFormsActivity.class);
            startActivity(intent);
        }
        else if(action.equals("Appointments")){
            Intent intent = new Intent(getBaseContext(), DoctorAppointmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(action.equals("Availability")){
            Intent intent = new Intent(getBaseContext(), DoctorAvailabilityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(action.equals("HOMEACTIVITY")){
            // Built from the static context, which onCreate sets to the most recently created
            // instance, with NEW_TASK added to CLEAR_TOP and NO_ANIMATION.
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }else if(action.equals(getString(R.string.action_scanattendance))){
            // These three labels come from string resources, so they follow the app's resources
            // rather than a fixed literal. They send the same EXTRA_SHORTCUT values as the
            // shortcut popup and the option menu.
            Intent i = new Intent(getBaseContext(), ShotcutActivity.class);
            i.putExtra("EXTRA_SHORTCUT", "Attendance");
            startActivity(i);
        }else if(action.equals(getString(R.string.action_scanconsumable))){
            Intent i = new Intent(getBaseContext(), ShotcutActivity.class);
            i.putExtra("EXTRA_SHORTCUT", "Consumables");
            startActivity(i);
        }
        else if(action.equals(getString(R.string.action_scanmedication))){
            Intent i = new Intent(getBaseContext(), ShotcutActivity.class);
            i.putExtra("EXTRA_SHORTCUT", "Medication");
            startActivity(i);
        }
        else if("Fluid Rounds".equals(action)) {
            Intent intent = new Intent(getBaseContext(), FluidRounds2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("Meal Rounds".equals(action)) {
            Intent intent = new Intent(getBaseContext(), MealRounds2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("Night Check Rounds".equals(action)) {
            Intent intent = new Intent(getBaseContext(), NightCheckRoundsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "" , "Sorry, We are working on this module."
                    , "Sorry, We are working on this module." , "OK");
        }

        clearExtraArgument();
    }

    /**
     * Handles option menu ids. Unlike the menu dispatchers it does no device activation check and
     * leaves the selected resident as it is, except for menu_residentlist, which goes through
     * handleSelectedCommonAction and so clears it. menu_scan does nothing, and unknown ids show a
     * future-version notice.
     */
    @Override
    public void handleSelectedOption(int actionid) {
        switch (actionid){
            case R.id.menu_help:
                DialogHelp dialogIdComparisonFragment = DialogHelp.newInstance();
                dialogIdComparisonFragment.show(getSupportFragmentManager(), DialogHelp.TAG);
                break;
            case R.id.menu_about:
                Intent i = new Intent(getBaseContext(), AboutAppActivity.class);
                startActivity(i);
                break;
            case R.id.menu_login:
                // Marks the menu for rebuilding before the login dialog opens, so processMenuItem
                // runs again when the menu is next created.
                invalidateOptionsMenu();
                AppUtils.showLoginDialogFragment(getSupportFragmentManager(), Constants.DIALOG_ACTIONS.LOGIN);
                break;
            case R.id.menu_logout:
                AppUtils.showLogoutConfirmation(getSupportFragmentManager(), this);
                break;
            case R.id.menu_settings:
                AppUtils.showSettingsDialogFragment(getSupportFragmentManager(), Constants.DIALOG_ACTIONS.SETTINGS);
                break;
            case R.id.menu_ServerConfig:
                AppUtils.showServerConfigDialogFragment(getSupportFragmentManager(), Constants.DIALOG_ACTIONS.SERVERCONFIG);
                break;
            case R.id.menu_camera:
                AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking ), "", "Yes", "No");
                break;
            case R.id.menu_attendence:
                Dialog_Attendence dialogFrg = Dialog_Attendence.newInstance();
                dialogFrg.show(getSupportFragmentManager(), Dialog_Attendence.TAG);
                break;
            case R.id.menu_scan:
                break;
            case R.id.menu_messanger:
                Intent intent = new Intent(getBaseContext(), MessengerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.menu_quickLink:
                AppUtils.showQuickLinkDialog(getSupportFragmentManager(), this);
                break;
            case R.id.menu_pendingofflineupdate:
                AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
                break;
            case R.id.menu_recording:
                AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording ), "", "Yes", "No");
                break;
            case R.id.menu_cleandevice_active:
            case R.id.menu_cleandevice_history:
                AppUtils.showCleanTabletDialogFragment(getSupportFragmentManager());
                break;
            case R.id.menu_quick_tip:
                AnimationUtils.displayQuickTipsDialog(getSupportFragmentManager(), 0);
                break;
            case R.id.menu_video_call:
                // Video calls need a logged-in user; otherwise a short toast asks the user to log
                // in first.
                if (AppUtils.isUserLoggedIn(this) ) {
                    VideoCallMainListDialog.newInstance().show(getSupportFragmentManager());
                }else{
                    Toast.makeText(this, R.string.msg_loginbeforeproceed, Toast.LENGTH_SHORT).show();
                }break;
            case R.id.menu_search:
                AppUtils.showSearchDialog(getSupportFragmentManager(), "");
                break;
            case R.id.menu_residentlist:
                handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
                break;
            case R.id.menu_shortcut_attendance:
                // Reuses the Intent variable declared in the menu_about case, because all cases of
                // a Java switch share one scope. Each assignment creates a fresh intent.
                i = new Intent(getBaseContext(), ShotcutActivity.class);
                i.putExtra("EXTRA_SHORTCUT", "Attendance");
                startActivity(i);
                break;
            case R.id.menu_shortcut_consumable:
                i = new Intent(getBaseContext(), ShotcutActivity.class);
                i.putExtra("EXTRA_SHORTCUT", "Consumables");
                startActivity(i);
                break;
            case R.id.menu_shortcut_medication:
                i = new Intent(getBaseContext(), ShotcutActivity.class);
                i.putExtra("EXTRA_SHORTCUT", "Medication");
                startActivity(i);
                break;
            case R.id.menu_rfid:
                ScanRFIDDialog scanRFIDDialog = ScanRFIDDialog.newInstance(null);
                scanRFIDDialog.show(getSupportFragmentManager(), ScanRFIDDialog.TAG);
                break;
            case R.id.menu_qrcode:
                startActivity(new Intent(this, LiveBarcodeScanningActivity.class));
                break;
            case R.id.menu_speak:
                startSpeectRecognition();
                break;
            case R.id.menu_lock_screen:
                // Shown only when an instance is returned and no lock screen is already up, so a
                // second copy does not open over the first.
                LockScreenDialog lockScreenDialog = LockScreenDialog.getInstance(false);
                if(lockScreenDialog != null && LockScreenDialog.isShown == false) {
                    lockScreenDialog.show(getSupportFragmentManager(), LockScreenDialog.TAG);
                }
                break;
            default:
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, this feature will be implemented in the upcoming versions." +
                                "You can use other features on this screen."
                        , "", "OK");
                break;
        }
    }

    /**
     * Writes the application-wide selected resident that handleSpeechRecognition and
     * onActivityResult read. It is separate from the static selectedResident field, which
     * setResidentData sets.
     */
    private void setSelectedResident(PatientProfile aSelectedResident) {
        try {
            MobiApplication.theSelectedResident = aSelectedResident;
        }catch (Exception e) {}
    }

    /**
     * Dispatcher for entries that carry a web submenu code and a record id. The resident is stored
     * before launching. Six codes open screens directly, Incident Report is handed to the
     * two-argument overload, and any other code does nothing. Unlike that overload it accepts a
     * null resident and does not clear the extra arguments.
     */
    @Override
    public void onMenuSelected(String menuCode, PatientProfile theResident, String SubMenuCode, String recordID) {
        if(checkDeviceActivation() == false)
            return;
        setResidentData(theResident);
        setSelectedResident(theResident);
        if(menuCode.equals("Care Plan")){
            Intent i = new Intent(getBaseContext(), CarePlanActivity.class);
            // SubMenuCode goes under WebMenuCode for the care plan and forms screens and under
            // SUBMENUNAME for the others. Only the care plan also receives the record id.
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("WebMenuCode", SubMenuCode);
            i.putExtra("EXTRA_RECORDID", recordID);
            startActivity(i);
        }else if(menuCode.equals("Forms")) {
            Intent i = new Intent(getBaseContext(), AssessmentActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("WebMenuCode", SubMenuCode);
            startActivity(i);
        }else if(menuCode.equals("Final Wishes")){
            Intent i = new Intent(getBaseContext(), FinalWishesActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("SUBMENUNAME", SubMenuCode);
            startActivity(i);
        }else if(menuCode.equals(MenuResidentActivity.RESIDENT_DETAILS)){
            Intent i = new Intent(getBaseContext(), ResidentDetailActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("SUBMENUNAME", SubMenuCode);
            startActivity(i);
        }else if(menuCode.equals(MenuResidentActivity.RESIDENT_CONTACT_DETAILS)){
            Intent i = new Intent(getBaseContext(), ResidentContactsActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("SUBMENUNAME", SubMenuCode);
            startActivity(i);
        }else if(menuCode.equals("Medication")){
            Intent i = new Intent(getBaseContext(), MedicationActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("SUBMENUNAME", SubMenuCode);
            startActivity(i);
        }else if(menuCode.equals("Incident Report")){
            // The two-argument overload repeats the device check and stores the resident again
            // before launching and clearing the extra arguments.
            onMenuSelected(menuCode, theResident);
        }
    }

    private void clearExtraArgument(){
        EXTRA_ARGUMENT1 = "";
        EXTRA_ARGUMENT2 = "";
        EXTRA_ARGUMENT3 = "";
    }

    /**
     * Main resident dispatcher for dashboards, quick links and speech. The device check runs
     * first, then a null resident ends the call, then the resident is stored statically and in
     * MobiApplication before the label picks a screen. Most screens receive the profile as
     * THE_RESIDENT, and some also get a flag or submenu name. Unmatched labels show a coming-soon
     * dialog, and the extra arguments are cleared on every path past the null check.
     */
    public void onMenuSelected(String menuName, PatientProfile selectedResident)
    {
        if (checkDeviceActivation() == false)
        {
            return;
        }

        if(selectedResident == null) return;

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
            // Final Wishes passes no submenu; DNACPR opens the same screen with SUBMENUNAME set to
            // "DNACPR".
            Intent iResidentsActivity = new Intent(getBaseContext(), FinalWishesActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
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
            // Doctors Notes reuses the medication screen, told apart by a SUBMENUNAME extra.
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
            // The preferences label opens resident details with SUBMENUNAME "Preferences". The
            // contact labels below all open the contacts screen without a submenu.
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
            // Same screen as Daily Report, with IS_NIGHT_CHECK_LIST true. goNightCheckScreen sends
            // the same flag plus IS_AUTO_CHECKIN.
            Intent iResidentsActivity = new Intent(getBaseContext(), ProgressReportActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("IS_NIGHT_CHECK_LIST", true);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("To Do List"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentToDoListActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("NEWS") || menuName.equals("NEWS 2"))
        {
            // NEWS and NEWS 2 both set isVitalSignNews. Vital Signs+ sets isVitalSignPlus on the
            // same screen.
            Intent iResidentsActivity = new Intent(getBaseContext(), VitalSignsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("isVitalSignNews", true);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Vital Signs+"))
        {
            Intent iResidentsActivity = new Intent(getBaseContext(), VitalSignsActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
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
            // Resident calendars pass SELECTED_CALENDAR, and IS_MEALS_MENU is true only for Meals.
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
            // Like To Do List, Dashboard uses CLEAR_TOP, so activities above an existing instance
            // are removed when it is opened again.
            Intent iResidentsActivity = new Intent(getBaseContext(), ResidentDashboardActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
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
            // This screen builds its own intent through its companion, which receives the resident
            // directly instead of through a putExtra here.
            Intent iResidentsActivity = NursingCareAssessmentActivity.Companion.getInstance(getBaseContext(), selectedResident);
            startActivity(iResidentsActivity);
        }
        else if(menuName.equals("Remove From High Care List")|| menuName.equals("Add To High Care List"))
        {
            // Both high care labels open one Yes/No alert. The message follows the label, but the
            // request sent on Yes follows the static isHighCarePatient flag, which setResidentData
            // just took from the profile: a flagged resident is sent the medium status, any other
            // the high status, always with the active status yes. The request uses id 13, answered
            // in onResponse.
            String message ="";
            if(menuName.equals("Remove From High Care List")){
                message = "Do you want to Remove this resident from  High Care List?";
            }
            if(menuName.equals("Add To High Care List")){
                message = "Do you want to Add this resident to High Care List?";
            }
            new AlertDialog.Builder(MobiFragmentActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("").setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(MobiFragmentActivity.selectedResident == null) return;

                    String status = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES;
                    String criticalstatus = RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH;

                    // A resident already on the high care list is moved back to medium
                    if (isHighCarePatient) {
                        criticalstatus = RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM;
                    }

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
            // These assessment labels all open the assessment screen and name the form through the
            // speakedName extra.
            Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentActivity.class);
            iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
            iResidentsActivity.putExtra("speakedName", "Braden Scale");
            startActivity(iResidentsActivity);
        }else if(menuName.equals(" Oral Assessment")){
            // The label keeps its leading space, and handleSpeechRecognitionResidentSide passes
            // the same spaced string, so both must change together.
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

            // PT_OT_FORMS is tested only after every fixed label above has failed to match.
            if (menuName.equals(MenuResidentActivity.PT_OT_FORMS)) {
                Intent iResidentsActivity = new Intent(getBaseContext(), AssessmentPTOTActivity.class);
                iResidentsActivity.putExtra("THE_RESIDENT", selectedResident);
                startActivity(iResidentsActivity);
            } else {
                AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
            }
        }
        clearExtraArgument();
    }

    /**
     * Shows the shortcuts popup anchored to the tapped icon. Each known item opens ShotcutActivity
     * with its shortcut name as EXTRA_SHORTCUT, an unknown item shows the not-ready message, and
     * every click is reported as handled.
     */
    private void showShortcutMenu(View v) {
        PopupMenu popup = new PopupMenu(MobiFragmentActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_shortcuts, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The intent is built before the switch, but only the three known items start it.
                Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
                switch (item.getItemId()) {
                    case R.id.menu_shortcut_medication:
                        intent.putExtra("EXTRA_SHORTCUT", "Medication");
                        startActivity(intent);
                        break;
                    case R.id.menu_shortcut_consumable:
                        intent.putExtra("EXTRA_SHORTCUT", "Consumables");
                        startActivity(intent);
                        break;
                    case R.id.menu_shortcut_attendance:
                        intent.putExtra("EXTRA_SHORTCUT", "Attendance");
                        startActivity(intent);
                        break;
                    default:
                        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Sets the Dashboard title and a resident header with the home button enabled, then places the
     * resident dashboard fragment in content_frame through AppUtils. Any failure, including a null
     * action bar, silently skips the remaining steps.
     */
    public void showDashboard(PatientProfile selectedResident) {
        try {
            updateHeader("Dashboard");

            getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setDisplayShowHomeEnabled(true);
            getAppActionBar().setHomeButtonEnabled(true);

            DashboardResidentFragment dashboardFrag = DashboardResidentFragment.newInstance(selectedResident, "Dashboard");
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, dashboardFrag, false, DashboardResidentFragment.TAG);
        }
        catch(Exception ex){}
    }

    /**
     * Header for screens without a resident: custom view on, home icon and button off, and the
     * view built without resident data.
     */
    protected void setNonResidentActionBarCustomView() {
        try{
            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setDisplayShowHomeEnabled(false);
            getAppActionBar().setHomeButtonEnabled(false);
            getAppActionBar().setCustomView(getTitleBarCustomView(null));
        }
        catch(Exception ex){}
    }

    /**
     * Same settings as the non-resident header, but built from the given resident, which fills the
     * name, ID, date of birth, photo and border colour.
     */
    protected void setResidentActionBarCustomView(PatientProfile selectedResident) {
        try{
            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setDisplayShowHomeEnabled(false);
            getAppActionBar().setHomeButtonEnabled(false);
            getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
        }
        catch(Exception ex){}
    }

    /**
     * Acts only when AppWarningsHelper reports warnings: the warning icon is shown and a tap on
     * the user panel opens the warnings. Without warnings the icon keeps its layout default and
     * the panel gets no click listener.
     */
    private void DisplayAppWarning(View actionBarCustomView){
        try {
            boolean hasWarnings = AppWarningsHelper.HasWarnings();
            if (!hasWarnings)
                return;

            final ImageView ivAppWarningIndicator = (ImageView) actionBarCustomView.findViewById(R.id.ivAppWarningIndicator);
            ViewGroup ltLogedinUserDetailPanel = (ViewGroup) actionBarCustomView.findViewById(R.id.ltLogedinUserDetailPanel);

            ivAppWarningIndicator.setVisibility(View.VISIBLE);
            ltLogedinUserDetailPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppWarningsHelper.showWarnings(getSupportFragmentManager());
                }
            });
        } catch (Exception ex) {}
    }

    /**
     * Hides the logged-in user panel 4000 ms after the header is built. The runnable holds the
     * view itself, so it still runs if the header has been replaced in the meantime.
     */
    public void HideActionBarLoggedInUserPanel(View actionBarCustomView){
        try {
            final ViewGroup ltLogedinUserDetailPanel = (ViewGroup) actionBarCustomView.findViewById(R.id.ltLogedinUserDetailPanel);

            if(ltLogedinUserDetailPanel == null) return;

            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(ltLogedinUserDetailPanel != null)
                        ltLogedinUserDetailPanel.setVisibility(View.GONE);
                }
            };

            int ANIMATION_DELAY = 4000;
            handler.postDelayed(runnable, ANIMATION_DELAY);
        } catch (Exception ex) {
            Log.e("MobiFragActivity", "Error in HideActionBarLoggedInUserPanel", ex);
        }
    }

    /**
     * Chooses the action bar background from two flags. Online uses the primary colour, or the
     * kin-mode header drawable in kin mode; offline uses the offline bar drawable or its kin-mode
     * variant. Exceptions go to ExceptionHelper, and a failure inside that is dropped.
     */
    private void UpdateHeaderForOnlineStatus(){
        try {

            if (NetworkHelper.HasAppInOnlineMode) {
                if (KinModeHelper.isAppInKinMode()) {
                    getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_kinmode));
                } else {
                    getAppActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            } else {
                if (KinModeHelper.isAppInKinMode()) {
                    getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3_kinmode));
                } else {
                    getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3));
                }
            }
        } catch (Exception ex) {
            try {
                ExceptionHelper.HandleException(ex);
            }catch(Exception ex2){}
        }
    }

    /**
     * Inflates a fresh header on each call, wires the warning indicator and the delayed hiding of
     * the user panel, then fills resident fields when a resident is given. With null only the
     * photo is hidden and the login message filled, so the same layout serves non-resident
     * screens. Any exception returns null, which callers pass to setCustomView.
     */
    protected View getTitleBarCustomView(PatientProfile resident) {

        try {

            View actionBarCustomView = getLayoutInflater().inflate(R.layout.actionbar_profile_info, null);

            DisplayAppWarning(actionBarCustomView);
            HideActionBarLoggedInUserPanel(actionBarCustomView);

            ImageView abPatientPhoto = (ImageView) actionBarCustomView.findViewById(R.id.abPatientPhoto);
            RelativeLayout rlResidentNotificationBorder = (RelativeLayout) actionBarCustomView.findViewById(R.id.rlResidentNotificationBorder);

            TextView txtPatientName = (TextView) actionBarCustomView.findViewById(R.id.txtPatientName);
            TextView txtPatientId = (TextView) actionBarCustomView.findViewById(R.id.txtPatientId);
            ImageView imgResidentPending = (ImageView) actionBarCustomView.findViewById(R.id.imgResidentPending);

            abPatientPhoto.setVisibility(View.GONE);

            if (resident != null) {

                abPatientPhoto.setVisibility(View.VISIBLE);

                String patientName = CommonFunctions.convertToString(resident.getPatientName());
                String patientId= CommonFunctions.convertToString(resident.getNricNumber());
                // The date of birth is converted from the server format to the user's date format,
                // and a blank value shows as empty. Example: ID S123 with a blank DOB shows "ID
                // No: S123   DOB: ".
                String dob = !Strings.isEmptyOrWhitespace(resident.getPatientDOB())?CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(resident.getPatientDOB()), CommonFunctions.getUserDateFormat()) : "";
                txtPatientName.setText(patientName);
                txtPatientId.setText("ID No: " + patientId + "   DOB: " + dob);
                // Critical-list residents get the maroon border and others the hopes_blue border.
                // setActionBarResidentPhoto applies the same rule when the photo changes.
                if(resident != null && resident.isInCriticalList())
                    rlResidentNotificationBorder.setBackgroundResource(R.color.maroon);
                else
                    rlResidentNotificationBorder.setBackgroundResource(R.color.hopes_blue);

                if(abPatientPhoto!=null) {
                    // The placeholder is set first so the view shows something until
                    // LoadEncryptedImage, run on the image download pool, replaces it. A resident
                    // without a photo keeps the placeholder.
                    abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson);

                    if (!CommonFunctions.isNullOrEmpty(resident.patientPhoto)) {
                        LoadEncryptedImage loadImageTask = new LoadEncryptedImage(this, resident.patientPhoto, abPatientPhoto);
                        loadImageTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    }
                }

                // Only PENDING shows the pending badge with a tooltip. ADMITTED and TRANSFERRED
                // hide it, and any other status leaves the layout's default visibility.
                if(CommonFunctions.ifStringsSame(resident.getPatientStatus(), "ADMITTED")){
                    imgResidentPending.setVisibility(View.GONE);
                } else if(CommonFunctions.ifStringsSame(resident.getPatientStatus(), "TRANSFERRED")){
                    imgResidentPending.setVisibility(View.GONE);
                } else if(CommonFunctions.ifStringsSame(resident.getPatientStatus(), "PENDING")){
                    imgResidentPending.setVisibility(View.VISIBLE) ;
                    CheatSheet.setup(imgResidentPending,
                            ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder));
                }

            }

            if(AppUtils.isUserLoggedIn(this)){
                TextView lblLoginUserMessage = (TextView) actionBarCustomView.findViewById(R.id.lblLoginUserMessage);
                CommonUIFunctions.setLoginUserContent(lblLoginUserMessage, this);
            }


            return actionBarCustomView;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Header for resident list screens: all resident fields and the border are hidden. The pending
     * badge is visible with its tooltip for the pending list, otherwise invisible but still taking
     * up its space. Exceptions are reported and return null.
     */
    protected View getResidentListTitleBarCustomView(boolean isAllPending) {

        try {

            View actionBarCustomView = getLayoutInflater().inflate(R.layout.actionbar_profile_info, null);

            DisplayAppWarning(actionBarCustomView);
            HideActionBarLoggedInUserPanel(actionBarCustomView);
            ImageView abPatientPhoto = (ImageView) actionBarCustomView.findViewById(R.id.abPatientPhoto);
            RelativeLayout rlResidentNotificationBorder = (RelativeLayout) actionBarCustomView.findViewById(R.id.rlResidentNotificationBorder);

            TextView txtPatientName = (TextView) actionBarCustomView.findViewById(R.id.txtPatientName);
            TextView txtPatientId = (TextView) actionBarCustomView.findViewById(R.id.txtPatientId);
            ImageView imgResidentPending = (ImageView) actionBarCustomView.findViewById(R.id.imgResidentPending);

            abPatientPhoto.setVisibility(View.GONE);
            txtPatientName.setVisibility(View.GONE);
            txtPatientId.setVisibility(View.GONE);
            rlResidentNotificationBorder.setVisibility(View.GONE);

            if(isAllPending){
                imgResidentPending.setVisibility(View.VISIBLE) ;
                CheatSheet.setup(imgResidentPending,
                        ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder));
            }else{
                imgResidentPending.setVisibility(View.INVISIBLE) ;
            }
            if(AppUtils.isUserLoggedIn(this)){
                TextView lblLoginUserMessage = (TextView) actionBarCustomView.findViewById(R.id.lblLoginUserMessage);
                CommonUIFunctions.setLoginUserContent(lblLoginUserMessage, this);
            }

            return actionBarCustomView;


        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }

    /**
     * Dashboard sections go through the two-argument onMenuSelected, so a section path must equal
     * one of its labels. Exceptions from the launch are dropped.
     */
    @Override
    public void onDashboadSectionSelected(String selectedViewPath, PatientProfile selectedResident) {
        try {
            onMenuSelected(selectedViewPath, selectedResident);
        } catch (Exception ex) {}
    }

    /**
     * Acts only on the CRC attendance mark-as-present confirmation: the fragment is found by its
     * tag and asked to save the record. Any other action is ignored, and nothing happens if the
     * fragment is no longer attached.
     */
    @Override
    public void onPositiveAction(String action) {
        if (action.equals(CRCAttendanceResidentAppointmentDetailsFragment.ACTIION_CONFIRMATION_MARK_AS_PRESENT)) {
            CRCAttendanceResidentAppointmentDetailsFragment fragment = (CRCAttendanceResidentAppointmentDetailsFragment) getSupportFragmentManager().findFragmentByTag("CRCAttendanceResidentAppointmentDetailsFragment");
            if (fragment != null) {
                fragment.callWSSaveCRCAttandanceRecord();
            }
        }
    }

    /**
     * Rebuilds the left drawer for the static selected resident by replacing the previous menu
     * fragment without animation. onResponse calls it after a successful high care change, so the
     * menu is built from the updated profile.
     */
    private void setupLeftMenuDrawer() {

        if(selectedResident == null) return;

        String dashboardTag = "MenuResidentListFragment";
        addFragmentPanel(R.id.left_drawer, MenuResidentListFragment.newInstance(selectedResident), false, dashboardTag, false);
    }

    /**
     * Only request 13, the high care change, is handled. On success the static flag is flipped
     * rather than read back and written to the profile, then the left drawer is rebuilt; E005
     * instead shows a toast that the status cannot be changed. In both cases the progress dialog
     * is dismissed and the resident list is marked for refresh. Example: a flagged resident (true)
     * was sent as medium, and on success becomes false.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response,  	SoapPrimitive encryptResponse, String responseData, int requestIdentifier) {
        // The page progress overlay is hidden for every response, whatever its request id.
        hidePageProgress();

        // Response to toggling the resident's high care status
        if(requestIdentifier ==  13){
            if(selectedResident ==  null)
                return;

            if (responseStatus.isSuccess()) {
                isHighCarePatient = !isHighCarePatient;
                selectedResident.setInCriticalList(isHighCarePatient);

                setupLeftMenuDrawer();

            }else if(!responseStatus.isSuccess() && CommonFunctions.convertToString(responseStatus.getMessage()).equals("E005")){
                AppUtils.showToastTransactionStatusMessage(this, "The doctor has update the status as High Care, Cannot update the status.");

            }
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(this, true);
        }
    }

    /**
     * Errors only hide the page progress overlay; the static high care flag and profile are left
     * unchanged.
     */
    @Override
    public void onError(int requestIdentifier, MobiException ex) {

        hidePageProgress();
    }
   
    /**
     * Replaces whatever fragment holds the container. With animation the slide pair runs on enter
     * and exit and the reversed pair on pop. With addToBackStack the entry is named by the tag.
     * commit throws if called after the activity has saved its state.
     */
    public void addFragmentPanel(int id, Fragment fragment, boolean addToBackStack, String tag, boolean useAnimation) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        
		if (useAnimation) {
			// Order of the four animations: enter, exit, pop enter, pop exit.
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		}

        ft.replace(id, fragment, tag);

        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        ft.commit();
    }
    
	
	/**
	 * Swaps the progress overlay for content: rlProgress and the menu header are hidden and the
	 * inner layout and content frame shown. If a layout lacks one of these views, the step that
	 * uses it fails and the remaining steps are silently skipped.
	 */
	protected void hidePageProgress() {

		try{
			FrameLayout contentFrame = (FrameLayout)findViewById(R.id.content_frame);
			LinearLayout lltInner = (LinearLayout)findViewById(R.id.llInner);		
			RelativeLayout rlProgress = (RelativeLayout)findViewById(R.id.rlProgress);	   		
			RelativeLayout rlViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);	   		

			rlProgress.setVisibility(View.GONE);
			lltInner.setVisibility(View.VISIBLE);
			rlViewMenuHeader.setVisibility(View.GONE);

			contentFrame.setVisibility(View.VISIBLE);
		}
		catch(Exception ex){}
	}

    /**
     * Puts a new common actions list into the right drawer; any failure is ignored.
     */
    protected void setupRightMenuDrawerForChild() {
        try {
            MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
        }
        catch(Exception ex){}
    }

	/**
	 * Fills the left drawer with the resident's menu and shows the resident header. A null
	 * resident does nothing. Failures show a debug toast built from the static context.
	 */
	protected void setupLeftMenuDrawerForChild(PatientProfile selectedResident) {

		if(selectedResident ==  null)
			return;

        try {
            MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(selectedResident);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");

            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
        }
        catch (Exception ex ) {
            AppUtils.showToastTransactionDebugErrors(context, ex.getMessage());
        }
	}

    /**
     * Unlocks every drawer first, then locks only the left drawer closed, so the right drawer
     * stays usable.
     */
    protected void disableLeftMenu() {
        try {
            final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            FrameLayout leftDrawerLayout = (FrameLayout) findViewById(R.id.left_drawer);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawerLayout);
        } catch (Exception ex) {
            AppUtils.showToastTransactionDebugErrors(context, ex.getMessage());
        }
    }


    /**
     * Closes whichever drawers exist. A layout without drawer_layout returns, and a missing drawer
     * is skipped.
     */
    protected void closeAllMenu() {
        try {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            FrameLayout rightDrawerLayout = (FrameLayout) findViewById(R.id.right_drawer);
            FrameLayout leftDrawerLayout = (FrameLayout) findViewById(R.id.left_drawer);

            if (drawerLayout == null)
                return;

            if (rightDrawerLayout != null) {
                drawerLayout.closeDrawer(rightDrawerLayout);
            }

            if (leftDrawerLayout != null) {
                drawerLayout.closeDrawer(leftDrawerLayout);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Retitles the resident list item with the placeholder replaced by ResourceStringHelper. Menus
     * without that item are left alone.
     */
    protected void setMenuLabel(Menu menu) {
        try {
            MenuItem miResidentList = menu.findItem(R.id.menu_residentlist);
            if (miResidentList != null) {
                miResidentList.setTitle(ResourceStringHelper.getResidentLabelUpdatedString("My {RESIDENTPLACEHOLDER} List"));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Updates the current header in place for the static resident: the border colour by
     * critical-list status and the photo reloaded, here on AsyncTask's shared pool rather than the
     * image download pool used when the header is built. It needs a header already set by
     * getTitleBarCustomView; otherwise the lookup fails inside the try.
     */
    void setActionBarResidentPhoto() {
        try {
            if(selectedResident ==  null)
                return;
            ImageView abPatientPhoto = (ImageView) getAppActionBar().getCustomView().findViewById(R.id.abPatientPhoto);
            RelativeLayout rlResidentNotificationBorder = (RelativeLayout) getAppActionBar().getCustomView().findViewById(R.id.rlResidentNotificationBorder);

            if(selectedResident != null && selectedResident.isInCriticalList())
                rlResidentNotificationBorder.setBackgroundResource(R.color.maroon);
            else
                rlResidentNotificationBorder.setBackgroundResource(R.color.hopes_blue);

            if(abPatientPhoto!=null) {
                abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson);

                if (!CommonFunctions.isNullOrEmpty(selectedResident.patientPhoto)) {
                    LoadEncryptedImage loadImageTask = new LoadEncryptedImage(this, selectedResident.patientPhoto, abPatientPhoto);
                    loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        catch(Exception ex){}
    }

    /**
     * Starts the system speech recogniser in English with the web-search model, up to 10 results
     * and 5000 ms of silence to end input. Results return to onActivityResult under request code
     * 871. A device with no recogniser makes startActivityForResult throw, and that is reported
     * through ExceptionHelper.
     */
    private void startSpeectRecognition()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.message_speechpromptfornavigationwithoutresident));

        try
        {
            // 871: speech recognition request code
            startActivityForResult(intent, 871);
        }
        catch (Exception e)
        {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Shows the recognised text in a toast, then uses the resident phrase table if MobiApplication
     * has a selected resident, or the general table if not. Blank text shows the not-recognised
     * message instead.
     */
    private void handleSpeechRecognition(String recognizedText)
    {
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(recognizedText))
        {
            AppUtils.showToastTransactionStatusMessage(this, recognizedText);
            if(MobiApplication.theSelectedResident != null)
            {
                if(!handleSpeechRecognitionResidentSide(recognizedText))
                {
                    // not a known command: pass it on to the registered handler
                    if(iSpeachRecognizerHandler != null) try{iSpeachRecognizerHandler.HandleRecognizedSpeach(recognizedText);}
                    catch (Exception e){}
                }
            }
            else
            {
                if(!handleSpeechRecognitionGeneralSide(recognizedText))
                {
                    // not a known command: pass it on to the registered handler
                    if(iSpeachRecognizerHandler != null) try{iSpeachRecognizerHandler.HandleRecognizedSpeach(recognizedText);}
                    catch (Exception e){}
                }
            }
        }
        else
        {
            handleSpeectRecognitionFailed();
        }
    }

    /**
     * Maps a spoken phrase to a common action and the permission code checked for it. The first
     * three phrases open if any of several codes is viewable and otherwise fall through to the
     * single-code check; the rest only set the action and code. A matched phrase always returns
     * true, with a permission toast when the code is not viewable, and no match returns false.
     */
    private boolean handleSpeechRecognitionGeneralSide(String recognizedText)
    {
        String commonActionCode = "";
        String accessCodeToCheck = "";
        if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Health & Safety"))
        {
            commonActionCode = "Health & Safety";
            accessCodeToCheck = "TABL_G_H&SREGULATIONS&STANDARD";
            // Example: a user who can view only the location code still opens Health & Safety
            // here. With none of the three codes, the check below fails on the first code and
            // shows the toast.
            if(PermissionHelper.GeneralMenuCanView(accessCodeToCheck) || PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION") || PermissionHelper.GeneralMenuCanView("TABL_G_HEALTH&SAFETYCHECKLIST"))
            {
                handleSelectedCommonAction(commonActionCode);
                return true;
            }
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "My Dashboard"))
        {
            commonActionCode = "My Dashboard";
            accessCodeToCheck = "TABL_G_DASHBOARD_MYDETAIL";
            if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYCONTACT") || PermissionHelper.GeneralMenuCanView(accessCodeToCheck) || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES") || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYTRAININGPLAN"))
            {
                handleSelectedCommonAction(commonActionCode);
                return true;
            }
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Staff Training"))
        {
            commonActionCode = "Staff Training";
            accessCodeToCheck = "TABL_G_STAFFTRAINING_TRAINING";
            if(PermissionHelper.GeneralMenuCanView(accessCodeToCheck) || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_INDUCTION") || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_ORIENTATION"))
            {
                handleSelectedCommonAction(commonActionCode);
                return true;
            }
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Events"))
        {
            commonActionCode = "Events";
            accessCodeToCheck = "TABL_G_CALENDAR_EVENTS";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Meals"))
        {
            commonActionCode = "Meals";
            accessCodeToCheck = "TABL_G_CALENDAR_MENU";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Shower"))
        {
            commonActionCode = "Shower";
            accessCodeToCheck = "TABL_G_CALENDAR_SHOWER";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Birthdays"))
        {
            commonActionCode = "Birthdays";
            accessCodeToCheck = "TABL_G_CALENDAR_BIRTHDAY";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Comment & Feedback"))
        {
            commonActionCode = "Comment & Feedback";
            accessCodeToCheck = "TABL_G_COMPLAINTSFEEDBACK";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Consumables Issued"))
        {
            commonActionCode = "Consumables Issued";
            accessCodeToCheck = "TABL_G_CONSUMABLESISSUED";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Day Care / Rehab"))
        {
            commonActionCode = "Day Care / Rehab";
            accessCodeToCheck = "TABL_G_DAYCAREHAB";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Appointments") || DataHelperSpeach.isSpeachStringSame(recognizedText, "Doctor Appointment"))
        {
            commonActionCode = "Appointments";
            accessCodeToCheck = "TABL_G_DOCTORAPPOINTMENT";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Availability"))
        {
            commonActionCode = "Availability";
            accessCodeToCheck = "TABL_G_DOCTORAVAILABILITY";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Discussion"))
        {
            commonActionCode = "Discussion";
            accessCodeToCheck = "TABL_G_DISCUSSION";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Staff Handbook"))
        {
            commonActionCode = "Staff Handbook";
            accessCodeToCheck = "TABL_G_EMPLOYEEHANDBOOK";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Personal Care Service"))
        {
            commonActionCode = "Personal Care Service";
            accessCodeToCheck = "TABL_G_GROOMINGSERVICE";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Handover Note"))
        {
            commonActionCode = "Handover Note";
            accessCodeToCheck = "TABL_G_HANDOVERNOTES";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "How Do I"))
        {
            commonActionCode = "How Do I";
            accessCodeToCheck = "TABL_G_HOWDOI";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Location Dietary"))
        {
            commonActionCode = "Location Dietary";
            accessCodeToCheck = "TABL_G_LOCATIONDIETARYSUMMARY";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Medication Rounds") || DataHelperSpeach.isSpeachStringSame(recognizedText, "Administer"))
        {
            commonActionCode = "Administer";
            accessCodeToCheck = "TABL_G_MEDICATIONCONSUMPTION";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Return Confirmation"))
        {
            commonActionCode = "Return Confirmation";
            accessCodeToCheck = "TABL_G_MEDICATIONRETURNCONFIRMATION";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Disposal"))
        {
            commonActionCode = "Disposal";
            accessCodeToCheck = "TABL_G_MEDICATIONDISPOSAL";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "My To Do List"))
        {
            commonActionCode = "My To Do List";
            accessCodeToCheck = "TABL_G_MYTODOLIST";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT))
        {
            // The action passed on is the converted resident label text, not the placeholder.
            // handleSelectedCommonAction compares it with
            // MenuCommonActionsListFragment.RESIDENT_LIST, so the two must produce the same
            // string.
            commonActionCode = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT);
            accessCodeToCheck = "TABL_G_MYRESIDENTLIST";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT))
        {
            commonActionCode = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT);
            accessCodeToCheck = "TABL_G_MYRESIDENTLIST_PENDING";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Repair & Maintenance"))
        {
            commonActionCode = "Repair & Maintenance";
            accessCodeToCheck = "TABL_G_REPAIR&MAINTENANCE";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Transport / Ambulance"))
        {
            commonActionCode = "Transport / Ambulance";
            accessCodeToCheck = "TABL_G_TRANSPORT&AMBULANCE";
        }
        // Both strings set means a phrase matched. The permission decides between opening the
        // action and showing a toast, but the phrase counts as handled either way.
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(commonActionCode) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(accessCodeToCheck))
        {
            if(PermissionHelper.GeneralMenuCanView(accessCodeToCheck))
            {
                handleSelectedCommonAction(commonActionCode);
            }
            else
            {
                AppUtils.showToastTransactionStatusMessage(this, getString(R.string.message_donthavepermissiontoviewform, recognizedText));
            }
            return true;
        }
        return false;
    }

    /*
     * Resident-side handling of recognised speech: a spoken phrase is matched to a resident menu entry.
     * Entries the user can view are opened directly. Otherwise the entry's menu name and permission key
     * are handed to a plain permission check, which opens the menu or shows a toast and returns true.
     * Returns false when nothing matched or when no fallback exists.
     */
    private boolean handleSpeechRecognitionResidentSide(String speed) {
        boolean differentMenu = true;
        // Only the permission fallback fills menuName and permissionKey.
        String menuName = "";
        String permissionKey = "";
        String resourcePalMessage;

        // Alerts, Dashboard and Forms open without any permission check.
        if (DataHelperSpeach.isSpeachStringSame(speed, "Alerts")) {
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
            // When none of the three care plan codes is viewable, both names stay blank, so the
            // method returns false and the text goes on to the registered speech handler.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN") || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")) {
                this.onMenuSelected("Care Plan", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                menuName = "";
                permissionKey = "";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Final Wishes")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION") || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                    || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE") || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                    || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST") || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
                this.onMenuSelected("Final Wishes", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                // The fallback key is the funeral code, one of the six checked above, and the
                // plain permission check below decides from that code alone.
                permissionKey = "TABL_R_FINALWISHES_FUNERAL";
                menuName = "Final Wishes";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Fluid Balance")) {
            // This entry and every single-key entry from "Substance Use Assessment" down open the
            // menu and return true.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
                this.onMenuSelected("Fluid Balance", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_FLUIDBALANCE";
                menuName = "Fluid Balance";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Personal Care Service")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSERVICE") || PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSUMMARY")) {
                this.onMenuSelected("Personal Care Service", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                permissionKey = "TABL_R_GROOMINGSERVICE";
                menuName = "Personal Care Service";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Laundry")) {
            // Laundry falls back to the summary code, not the main laundry code; Medication below
            // falls back to the consumption code.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY") || PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY")) {
                this.onMenuSelected("Laundry", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                permissionKey = "TABL_R_LAUNDRY_SUMMARY";
                menuName = "Laundry";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Medication")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")) {
                this.onMenuSelected("Medication", MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                permissionKey = "TABL_R_MEDICATION_CONSUMPTION";
                menuName = "Medication";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.RESIDENT_CONTACT_DETAILS)) {
            // Contact and detail phrases use the MenuResidentActivity constants, so renaming those
            // labels changes what is matched here and in onMenuSelected together.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")) {
                this.onMenuSelected(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                menuName = MenuResidentActivity.RESIDENT_CONTACT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.RESIDENT_DETAILS)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA") || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")) {
                this.onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS, MobiApplication.theSelectedResident);
                differentMenu = true;
                return differentMenu;
            } else {
                menuName = MenuResidentActivity.RESIDENT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_PREFERENCES";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Comment & Feedback")) {
            // From here through Food Chart no view check runs first: each phrase only names the
            // menu and key, and the plain permission check below decides.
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
            permissionKey = "TABL_R_HEALTH&SAFETYCHECK";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Incident Report")) {
            menuName = "Incident Report";
            permissionKey = "TABL_R_INCIDENTREPORT";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Incident Report 2")) {
            menuName = "Incident Report 2";
            permissionKey = "TABL_R_INCIDENTREPORT_2";
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "NEWS")) {
            // NEWS and NEWS 2 are separate phrases with separate keys, though onMenuSelected opens
            // the same vital signs screen with the same flag for both.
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
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
                this.onMenuSelected("Substance Use Assessment", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SUBSTANCE_USE_ASSESSMENT";
                menuName = "Substance Use Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Fall Risk Assessment (Basic)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
                this.onMenuSelected("Fall Risk Assessment (Basic)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_FALLS_PREVENTION_RISK_BASIC";
                menuName = "Fall Risk Assessment (Basic)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Health Care Support Plan")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUPPORT_PLAN")) {
                this.onMenuSelected("Health Care Support Plan", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SUPPORT_PLAN";
                menuName = "Health Care Support Plan";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Mental Capacity Assessment Form 1")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY")) {
                this.onMenuSelected("Mental Capacity Assessment Form 1", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_MENTALCAPACITY";
                menuName = "Mental Capacity Assessment Form 1";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Life Activity")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILYLIFEACTIVITY")) {
                this.onMenuSelected("Daily Life Activity", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_DAILYLIFEACTIVITY";
                menuName = "Daily Life Activity";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "SALT Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SALT_ASSESSMENT")) {
                this.onMenuSelected("SALT Assessment", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SALT_ASSESSMENT";
                menuName = "SALT Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Deprivation Of Liberty Safeguards")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DOLS")) {
                this.onMenuSelected("Deprivation Of Liberty Safeguards", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_DOLS";
                menuName = "Deprivation Of Liberty Safeguards";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Seizure Chart")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SEIZURE_CHART")) {
                this.onMenuSelected("Seizure Chart", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SEIZURE_CHART";
                menuName = "Seizure Chart";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Modified Barthel Index (MBI)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MODIFIED_BARTHEL_INDEX")) {
                this.onMenuSelected("Modified Barthel Index (MBI)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_MODIFIED_BARTHEL_INDEX";
                menuName = "Modified Barthel Index (MBI)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Personal Care Activity")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_CHECKLIST")) {
                this.onMenuSelected("Personal Care Activity", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_PERSONAL_CHECKLIST";
                menuName = "Personal Care Activity";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Occurrences")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_OCCURRENCES")) {
                this.onMenuSelected("Daily Occurrences", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_DAILY_OCCURRENCES";
                menuName = "Daily Occurrences";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Suicide Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE")) {
                this.onMenuSelected("Suicide Assessment", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SUICIDE";
                menuName = "Suicide Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Eating And Drinking")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_EATING_AND_DRINKING")) {
                this.onMenuSelected("Eating And Drinking", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_EATING_AND_DRINKING";
                menuName = "Eating And Drinking";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Personal Belongings")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_BELONGINGS")) {
                this.onMenuSelected("Personal Belongings", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_PERSONAL_BELONGINGS";
                menuName = "Personal Belongings";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Sheehan Disability Scale")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE")) {
                this.onMenuSelected("Sheehan Disability Scale", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_DISABILITY_SCALE";
                menuName = "Sheehan Disability Scale";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Risk Assessment for Choking")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RISK_ASSESSMENT_CHOKING")) {
                this.onMenuSelected("Risk Assessment for Choking", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_RISK_ASSESSMENT_CHOKING";
                menuName = "Risk Assessment for Choking";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "General Risk Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT")) {
                this.onMenuSelected("General Risk Assessment", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_GENERALRISKASSESSMENT";
                menuName = "General Risk Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Global Assessment Functioning")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GAF")) {
                this.onMenuSelected("Global Assessment Functioning", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_GAF";
                menuName = "Global Assessment Functioning";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Key Risks and Care Summary")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
                this.onMenuSelected("Key Risks and Care Summary", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_KEY_RISKS_AND_CARE_SUMMARY";
                menuName = "Key Risks and Care Summary";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Mental Capacity Assessment Form 2")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MCA_FORM")) {
                this.onMenuSelected("Mental Capacity Assessment Form 2", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_MCA_FORM";
                menuName = "Mental Capacity Assessment Form 2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Daily Living Assessment")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE")) {
                this.onMenuSelected("Daily Living Assessment", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_DAILY_LIVING_SCALE";
                menuName = "Daily Living Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Zarit Burden Interview Form (ZBI-4)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_4")) {
                this.onMenuSelected("Zarit Burden Interview Form (ZBI-4)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ZBI_4";
                menuName = "Zarit Burden Interview Form (ZBI-4)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Zarit Burden Interview Form (ZBI-12)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_12")) {
                this.onMenuSelected("Zarit Burden Interview Form (ZBI-12)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ZBI_12";
                menuName = "Zarit Burden Interview Form (ZBI-12)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Review Form")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_REVIEW_FORM")) {
                this.onMenuSelected("Review Form", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_REVIEW_FORM";
                menuName = "Review Form";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Summary of Assessments")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
                this.onMenuSelected("Summary of Assessments", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS";
                menuName = "Summary of Assessments";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Summary of Care Plans")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS")) {
                this.onMenuSelected("Summary of Care Plans", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_SUMMARY_OF_CAREPLANS";
                menuName = "Summary of Care Plans";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "General Risk Assessment 2")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT2")) {
                this.onMenuSelected("General Risk Assessment 2", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_GENERALRISKASSESSMENT2";
                menuName = "General Risk Assessment 2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Arousal Level Chart (Beta)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AROUSAL_LEVEL_CHART")) {
                this.onMenuSelected("Arousal Level Chart (Beta)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_AROUSAL_LEVEL_CHART";
                menuName = "Arousal Level Chart (Beta)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "24 Hours Children Monitoring (Beta)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                this.onMenuSelected("24 Hours Children Monitoring (Beta)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
                menuName = "24 Hours Children Monitoring (Beta)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.RESIDENT_OF_THE_DAY)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_OF_THE_DAY")) {
                this.onMenuSelected(MenuResidentActivity.RESIDENT_OF_THE_DAY, MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_RESIDENT_OF_THE_DAY";
                menuName = MenuResidentActivity.RESIDENT_OF_THE_DAY;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.TUBE_FEEDING_FORM)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_TUBE_FEEDING")) {
                this.onMenuSelected(MenuResidentActivity.TUBE_FEEDING_FORM, MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_TUBE_FEEDING";
                menuName = MenuResidentActivity.TUBE_FEEDING_FORM;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, MenuResidentActivity.AUGMENTED_GROUP)) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
                this.onMenuSelected(MenuResidentActivity.AUGMENTED_GROUP, MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_AUGMENTEDINDICATOROFRELATIVE";
                menuName = MenuResidentActivity.AUGMENTED_GROUP;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Braden Scale")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE")) {
                this.onMenuSelected("Braden Scale", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTBRADENSCALE";
                menuName = "Braden Scale";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, " Oral Assessment")) {
            // The phrase and menu name keep the leading space of the " Oral Assessment" label that
            // onMenuSelected compares against.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH")) {
                this.onMenuSelected(" Oral Assessment", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTORALHEALTH";
                menuName = " Oral Assessment";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Safe Guarding")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING")) {
                this.onMenuSelected("Safe Guarding", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTSAFEGUARDING";
                menuName = "Safe Guarding";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Waterlow Pressure Risk")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                this.onMenuSelected("Waterlow Pressure Risk", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
                menuName = "Waterlow Pressure Risk";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Own Medicine Administration")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                this.onMenuSelected("Own Medicine Administration", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
                menuName = "Own Medicine Administration";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Malnutrition Universal Screening Tool (MUST)")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                this.onMenuSelected("Malnutrition Universal Screening Tool (MUST)", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
                menuName = "Malnutrition Universal Screening Tool (MUST)";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Manual Handling")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING")) {
                this.onMenuSelected("Manual Handling", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTMANUALHANDLING";
                menuName = "Manual Handling";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speed, "Behaviour Chart")) {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                this.onMenuSelected("Behaviour Chart", MobiApplication.theSelectedResident);
                return true;
            } else {
                permissionKey = "TABL_R_ASSESSMENTBEHAVIORCHART";
                menuName = "Behaviour Chart";
            }
        }

        // This check alone decides the return value for every branch that did not return early.
        // Unset names mean no fallback and a false result.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(menuName) || CommonFunctions.isNullOrEmptyOrWhiteSpace(permissionKey)) {
            differentMenu = false;
        } else if (PermissionHelper.ResidentMenuPlainCanView(permissionKey)) {
            // A key the plain check accepts opens the menu and returns true. A rejected key shows
            // a toast naming the phrase and the selected resident, or an empty name when none is
            // selected, and still returns true.
            this.onMenuSelected(menuName, MobiApplication.theSelectedResident);
        } else {
            resourcePalMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassigned, speed,
                    (MobiApplication.theSelectedResident != null) ? MobiApplication.theSelectedResident.getPatientName() : "");
            AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this, resourcePalMessage);
        }
        return differentMenu;
    }

	/**
	 * Shows the not-recognised message. It is used for blank text, a cancelled recogniser and
	 * results that match no phrase.
	 */
	private void handleSpeectRecognitionFailed() {
		AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this
				, getString(R.string.message_speechnotrecognizedwell)
		);
	}

	/**
	 * For the speech request, the result list is matched against the resident or general phrase
	 * table, depending on whether a resident is selected. An approximate match over the whole list
	 * follows if that finds nothing. A cancelled result, missing data or no match shows the
	 * not-recognised message. Other request codes only reach super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			super.onActivityResult(requestCode, resultCode, data);

			// speech recognition result
			if(requestCode == 871) {

				if (resultCode == RESULT_OK && data != null) {
					ArrayList<String> textMatchList =
							data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					String resultText = null;
					if (MobiApplication.theSelectedResident != null) {
						resultText = DataHelperSpeach.getMatchedString_ResidentSide(textMatchList);
					} else {
						resultText = DataHelperSpeach.getMatchedString_GeneralSide(textMatchList);
					}

					// The approximate match runs only when the exact match came back empty, and
					// only for a non-empty result list.
					if (CommonFunctions.isNullOrEmpty(resultText)) {
						if (textMatchList.size() > 0) {
							resultText = DataHelperSpeach.getApproximateMatchedString(textMatchList);
						}
					}
					if (!CommonFunctions.isNullOrEmpty(resultText)) {
						handleSpeechRecognition(resultText);
					} else {
						handleSpeectRecognitionFailed();
					}

				} else {
					handleSpeectRecognitionFailed();
				}

			}
		} catch (Exception e){
			ExceptionHelper.HandleException(e);
		}
	}

	@Override
	public void onNegativeAction(String identifier) {
		// nothing to do
	}

	/**
	 * Builds an indefinite snackbar on llFullContainer. Its action switches to offline mode and
	 * invalidates the options menu, so processMenuItem runs again to repaint the header and the
	 * refresh item. Exceptions are ignored.
	 */
	private void showToggleToOfflineMode() {
		try {

			String msgInternetAlert = getString(R.string.msg_promptforofflineswitch);
			Snackbar promptForInternetAlert = Snackbar
					.make(
							this.getWindow()
									.getDecorView()
									.findViewById(R.id.llFullContainer)
							, msgInternetAlert
							, Snackbar.LENGTH_INDEFINITE)
					.setAction(
							getString(R.string.option_gooffline)
							, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										NetworkHelper.toggleToOfflineMode(true);
										invalidateOptionsMenu();
									} catch (Exception e) {
										// do nothing
									}
								}
							});
			// Each new offline prompt replaces the stored one, so only the latest can be dismissed
			// by hideToggleToOfflineMode or by the long-press listener.
			internet_alert_snackbar = promptForInternetAlert;
			// allow longer messages and dismiss on long click
			View sbView = promptForInternetAlert.getView().findViewById(R.id.snackbar_text);
			TextView textView = (TextView) sbView;
			textView.setMaxLines(4);

			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					internet_alert_snackbar.dismiss();
					return true;
				}
			});

			promptForInternetAlert.show();
		} catch (Exception e) {
			// do nothing
		}
	}

	private void hideToggleToOfflineMode() {
		try {
			if (internet_alert_snackbar != null) {
				internet_alert_snackbar.dismiss();
			}
		} catch (Exception e) {
			// do nothing
		}
	}
	/**
	 * Same as the offline prompt, but its action switches back to online mode. It is not stored in
	 * any field.
	 */
	private void showToggleToOnlineMode() {
		try {
			String msgInternetAlert = getString(R.string.msg_promptforonlineswitch);
			Snackbar promptForInternetAlert = Snackbar
					.make(
							this.getWindow()
									.getDecorView()
									.findViewById(R.id.llFullContainer)
							, msgInternetAlert
							, Snackbar.LENGTH_INDEFINITE)
					.setAction(
							getString(R.string.option_goonline)
							, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										NetworkHelper.toggleToOfflineMode(false);
										invalidateOptionsMenu();
									} catch (Exception e) {
										// do nothing
									}
								}
							});

			promptForInternetAlert.show();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Shows a long snackbar when pending offline data exists and an expiry time above 0 is stored,
	 * with [DATE] replaced by that time in the client date format. Its action opens the
	 * pending-update dialog. Failures are logged.
	 */
	private void showPendingOfflineReminder() {
		try {
			// Read once here, so the action's login check uses the state at the time of onResume,
			// not the time of the tap.
			boolean isUserLoggedIn = AppUtils.isUserLoggedIn(this.getApplicationContext());
			// show alert if the app has pending offline data
			if (AppUtils.hasOfflinePendingData()) {

				Calendar calendarExpiryDate = Calendar.getInstance();

				long offlineDtTm = SharedPreferenceUtils.getOfflineDataExpiryDateTime();

				if (offlineDtTm > 0) {
					calendarExpiryDate.setTimeInMillis(offlineDtTm);
					String theMessage = getString(R.string.warning_offline_data_to_upload);
					theMessage = theMessage.replace("[DATE]", CommonUtils.getFormattedDate(calendarExpiryDate, AppUtils.getClientDateFormat()));

					Snackbar billsAlert = Snackbar
							.make(
									this.getWindow()
											.getDecorView()
											.findViewById(R.id.llFullContainer)
									, theMessage
									, Snackbar.LENGTH_LONG)
							.setAction(getString(R.string.view_offline_data), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (isUserLoggedIn) {
										AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
									}
								}
							});
					mySnackbar = billsAlert;
					mySnackbar.show();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * When a re-login is required, logs out with request 2 and no callback, then after 1000 ms
	 * opens HomeActivity on the "ACT" list with CLEAR_TOP. isCheckingInProgress stays true during
	 * that second, so a broadcast and onResume arriving together start only one logout.
	 */
	public void checkForAutoReLogin() {
		if (MobiApplication.isRequiredToReLogin) {
			if (MobiApplication.isCheckingInProgress) {
				return;
			}
			MobiApplication.isCheckingInProgress = true;
			WebService.doLogout(2, null,
					new RequestLogout(MobiApplication.getAppContext()));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					HomeActivity.ResidentListType = "ACT";
					Intent intementDashboard = new Intent(getBaseContext(), HomeActivity.class);

					intementDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					MobiFragmentActivity.this.startActivity(intementDashboard);
					MobiApplication.isCheckingInProgress = false;
				}
			}, 1000);
		}
	}


	/**
	 * Refreshes the online flag first; in offline mode nothing more happens. When online,
	 * connected and an update is flagged, it sends the device id, OS version details, installed
	 * version and yes or no for pending offline data with request 542. Only a successful 542
	 * answer clears the flag, so a failure retries on the next resume or broadcast.
	 */
	void updateOfflineDataStatus() {
		NetworkHelper.updateOnLineFlag();
		if (!NetworkHelper.HasAppInOnlineMode) {
			return;
		}

		if (NetworkHelper.isOnline(getBaseContext())) {
			// check if Offline Mode status info needs to be updated to server.

			if (SharedPreferenceUtils.isOfflineModeStatusRequiredToUpdate()) {
				// send status update to server
				String deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
				SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus req = new SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus(getBaseContext());
				req.deviceIdentifier = deviceID;
				req.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
				req.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
				req.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();
				req.HasOfflineData = AppUtils.hasOfflinePendingData() ? "yes" : "no";

				JSONWebService.doSaveOfflineModeStatus(
						542
						, new JSONWebServiceInterface() {
							@Override
							public void onJSONParse(int requestCode, Response json) {
							}

							@Override
							public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseMessage, int requestCode) {
								if (status != null) {
									if (status.isSuccess() && requestCode == 542) {
										// this data has been successfully saved on server
										SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(false);
									}
								}
							}

							@Override
							public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
								// do nothing
							}
						}, req);
			}
		}

	}


	/**
	 * Opens the progress report for MobiApplication.nightCheckResident in night check and auto
	 * check-in mode, after speaking the name, setting the RFID-tap preference and making that
	 * resident the selected one. This screen is then finished. With no night check resident
	 * nothing happens.
	 */
	public void goNightCheckScreen() {

		if (MobiApplication.nightCheckResident != null) {

			MobiApplication.speak(MobiApplication.nightCheckResident.getPatientName());
			SharedPreferenceUtils.setIsRFIDTap(true);
			MobiApplication.theSelectedResident = MobiApplication.nightCheckResident;
			Intent intent = new Intent(getBaseContext(), ProgressReportActivity.class);
			intent.putExtra("THE_RESIDENT", MobiApplication.nightCheckResident);
			intent.putExtra("IS_NIGHT_CHECK_LIST", true);
			intent.putExtra("IS_AUTO_CHECKIN", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Second step of the card lookup: shows the progress dialog and requests the patient record
	 * for the card with request 22, answered in rfidCallBack.
	 */
	void loadResidentByRFID(String RFID)
	{
		AppUtils.showProgressDialog(getSupportFragmentManager(), "");
		WebService.doGetPatientByRFIDRecord(22, rfidCallBack, new RequestGetPatientByRFIDRecord(this, RFID));
	}

	/**
	 * First step of the card lookup. On an activated device it requests the caller's patients with
	 * request 9, answered in myPatientsCallBack, which then runs loadResidentByRFID. An inactive
	 * device clears the USB loading guard and sends nothing. isIndirectAction is passed through
	 * unchanged.
	 */
	private void callWebServices(boolean isIndirectAction) {
		if (!DataHelperDeviceRegistration.isDeviceActivated()) {
			MobiApplication.rfidUSBLoading = false;
			return;
		}
		AppUtils.showProgressDialog(getSupportFragmentManager(), "");
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(this);
		// Only admitted patients are requested, so myPatientList holds only those;
		// isValidResident's status alert covers residents missing from it.
		request.patientStatus = "ADMITTED";
		// Coordinates are sent only when latitude is non-zero, so a zero latitude (no fix) sends
		// neither value.
		if (MobiApplication.currentLatitude != 0) {
			request.latitude = String.valueOf(MobiApplication.currentLatitude);
			request.longitude = String.valueOf(MobiApplication.currentLongitude);
		}
		WebService.doGetMyPatientRecord(9, myPatientsCallBack, request, isIndirectAction);
	}

	/**
	 * Looks a name up in the last loaded list by exact reference number. A blank reference, an
	 * unloaded list or no match all give " - ".
	 */
	String getPatientName(String patientReferenceNo) {
		if (Strings.isEmptyOrWhitespace(patientReferenceNo)) {
			return " - ";
		}
		if (myPatientList != null && myPatientList.size() > 0) {
			for (PatientProfile patient : myPatientList) {
				if (patientReferenceNo.equals(patient.getPatientReferenceNo())) {
					return patient.getPatientName();
				}
			}
		}
		return " - ";
	}

	/**
	 * Returns true at once when residents are reached by login location with RFID. Otherwise it
	 * returns true only when the card field is not blank and the resident's reference number
	 * equals one in myPatientList. When the list is loaded and no match is found, a status alert
	 * is posted 1000 ms later; an empty or missing list returns false with no alert.
	 */
	boolean isValidResident(PatientProfile theResident) {
		if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
			return true;
		}
		if (myPatientList != null && myPatientList.size() > 0) {
			boolean residentIsKnown = false;
			if (!Strings.isEmptyOrWhitespace(rfid)) {
				for (PatientProfile thePatient : myPatientList) {
					if (theResident.getPatientReferenceNo().equals(thePatient.getPatientReferenceNo())) {
						residentIsKnown = true;
						break;
					}
				}
			}
			if (residentIsKnown) {
				return true;
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The alert text follows the resident's status. A status other
								// than the four listed shows no alert.
								switch (theResident.getPatientStatus()){
									case "ADMITTED":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" is not assigned to you");
										break;
									case "PENDING":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" is under Pending status");
										break;
									case "TRANSFERRED":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" has been Transferred");
										break;
									case "DISCHARGED":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" has been Discharged.\nPlease follow the below steps to setup/configure for a new resident....\n" +
												"1. Select a new resident > Resident Details > Edit it\n" +
												"2. Click on RFID icon > please proceed to scan the tag on RFID for setup.");
										break;
								}
							}
						});
					}
				},1000);
				Log.d(TAG, "Scanned resident is not assigned to current care giver!!!");

			}
		}
		return false;
	}

	/**
	 * Shows the resident's name in a toast, then navigates only if the resident menu permissions
	 * are loaded; otherwise a toast says night check cannot be opened. With permissions, the
	 * dialog is dismissed, the name spoken, the resident stored for night check and
	 * goNightCheckScreen run, which finishes this screen.
	 */
	void navigateToResidentPanel(final PatientProfile theResident)
	{
		if (theResident == null) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			return;
		}

		Toast.makeText(this, theResident.getPatientName(), Toast.LENGTH_SHORT).show();
		try {

			if (MobiApplication.arrPermissionResidentMenu == null
					|| MobiApplication.arrPermissionResidentMenu.size() == 0) {
				Toast.makeText(this, "cannot navigate to Night Check Screen", Toast.LENGTH_SHORT).show();

			} else {

				AppUtils.dismissProgressDialog(getSupportFragmentManager());
				MobiApplication.speak(theResident.getPatientName());

				MobiApplication.nightCheckResident = theResident;
				goNightCheckScreen();
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);

		}
	}

	void showNoRecordFound(){
        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
	}

	/**
	 * Parse results are not used for this activity's own requests. Request 13 is handled fully in
	 * onResponse.
	 */
	@Override
	public void onParse(int requestCode, Response resp) {

	}


    /**
     * Handles ACTION_ACS_USB_READER_STATUS for the whole life of the screen. While logged out it
     * replaces any earlier login toast and stops. The extras are tested in a fixed order and only
     * the first one set is acted on: a permission request asks UsbManager for access, the ready
     * extra shows the ready dialog, a read failure asks the user to try again, and a card id
     * starts the lookup.
     */
    public class AcsUSBReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (!AppUtils.isUserLoggedIn(context)) {
                if (toast != null) {
                    try {
                        toast.cancel();
                    } catch (Exception e) {
                    }
                }
                toast = Toast.makeText(MobiFragmentActivity.this, "Please Log in", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            if (intent == null) {
                return;
            }

            if (intent.getBooleanExtra("PARAM_ACS_USB_REQUEST_PERMISSION", false)) {
                Log.d(TAG, "PARAM_ACS_USB_REQUEST_PERMISSION usb running ? " + MobiApplication.isACSUSBServiceRunning);

                // The action must match the filter in registerRFIDReceivers so the answer reaches
                // mReceiver. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                // every request.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(MobiFragmentActivity.this, 0, new Intent("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION"), PendingIntent.FLAG_UPDATE_CURRENT);

                if (usbManager == null) {
                    usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The device comes from the "device" extra of the status broadcast, and
                        // the permission request runs on the UI thread.
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                        usbManager.requestPermission(device, mPermissionIntent);
                    }
                });

            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");

            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");

            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");

            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");

            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");

            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");

            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");

            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                Log.d(TAG, "PARAM_ACS_USB_READER_READY");

                // Same guard as in mReceiver. Whichever path shows the dialog first sets
                // isRFIDReadyDialogShown, and the other then skips it.
                if (!MobiApplication.isInitialSettingDialogShowing  && !MobiApplication.isRFIDReadyDialogShown && !MobiApplication.isLockScreenDialogShown && !isFinishing()) {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        MobiApplication.isRFIDReadyDialogShown = true;
                    } catch (Exception e) {
                        MobiApplication.isRFIDReadyDialogShown = false;
                        Log.d(TAG, e.getMessage(), e);
                    }
                }

            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");

            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");

            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");

            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");

            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                Toast.makeText(MobiFragmentActivity.this, "Try again", Toast.LENGTH_SHORT).show();


            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {

                Log.d(TAG, "AcsUSBReaderReceiver PARAM_ACS_CARD_STATUS_RFID canNaviateToNighCheck ? " + MobiApplication.canNaviateToNighCheck + " rfidUSBLoading ? " + MobiApplication.rfidUSBLoading);

                // rfidUSBLoading keeps scans from this reader one at a time. It is set before any
                // lookup and cleared by the lookup callbacks and by several branches below, so a
                // card read while a lookup is running is dropped.
                if (MobiApplication.rfidUSBLoading) {
                    return;
                }

                MobiApplication.rfidUSBLoading = true;

                rfid = null;
                if (intent != null)
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");


                if (!Strings.isEmptyOrWhitespace(rfid)) {

                    // canNaviateToNighCheck picks the path. When true the card is looked up; when
                    // false it is handed to an open bio data edit dialog with normal access, or to
                    // the patient grid with location access.
                    if (MobiApplication.canNaviateToNighCheck) {

                        // With location access, a grid showing exactly one resident is checked
                        // first: a matching card starts the lookup and a different card shows no
                        // records. Any other grid size also starts the lookup. Only the first
                        // PatientGridFragment found is examined.
                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            boolean isPatientRecordAdded = false;
                            // check the single resident shown in the patient grid against the scanned card
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                    if (frag instanceof PatientGridFragment) {

                                        PatientGridFragment patientGridFragment = (PatientGridFragment) frag;

                                        if (patientGridFragment.gvPatients != null && patientGridFragment.gvPatients.getAdapter() != null && patientGridFragment.gvPatients.getAdapter().getCount() == 1 ) {
                                            PatientProfile patientProfile = (PatientProfile) patientGridFragment.gvPatients.getAdapter().getItem(0);
                                            if (patientProfile.getRFID().equalsIgnoreCase(rfid)) {
                                                isPatientRecordAdded = true;
                                                callWebServices(true);
                                                break;
                                            } else {
                                                showNoRecordFound();
                                            }
                                        } else {
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Without a confirmed match, a selected resident starts the lookup
                            // unless the progress report list is visible. With no selected
                            // resident the scan ends with a no-records dialog.
                            if (!isPatientRecordAdded) {
                                if (MobiApplication.theSelectedResident != null) {

                                    // true when the progress report list is showing
                                    boolean processRefresh = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                            if (frag instanceof ProgressReportListFragment) {
                                                processRefresh = ((ProgressReportListFragment) frag).isVisible();
                                                break;
                                            }
                                        }
                                    }

                                    if (!processRefresh) {
                                        callWebServices(true);
                                    } else {
                                        MobiApplication.rfidUSBLoading = false;
                                    }
                                } else {
                                    MobiApplication.rfidUSBLoading = false;
                                    showNoRecordFound();
                                }
                            } else {
                                MobiApplication.rfidUSBLoading = false;
                            }

                        } else {

                            callWebServices(true);

                        }


                    } else {
                        // Normal access with navigation off: the card id is written into the first
                        // open ResidentBioDataEditDialog on the UI thread. The Success toast shows
                        // whether or not such a dialog is open.
                        if (!MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.putExtra("rfid", rfid);


                            Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();

                            for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof ResidentBioDataEditDialog) {
                                    final String finalRfid = rfid;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ResidentBioDataEditDialog) frag).rfid.setText(finalRfid);
                                            ((ResidentBioDataEditDialog) frag).rfid.invalidate();
                                        }
                                    });

                                    break;
                                }
                            }

                            MobiApplication.rfidUSBLoading = false;

                            return;
                        } else {
                            // Location access with navigation off: every patient grid shows the
                            // card's resident and the guard is cleared. Unlike the Bluetooth path,
                            // canNaviateToNighCheck is left unchanged.
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                    if (frag instanceof PatientGridFragment) {
                                        ((PatientGridFragment) frag).displayResidentRecordByRFID(rfid);
                                    }
                                }
                            }
                            MobiApplication.rfidUSBLoading = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles ACTION_ACS_BLUETOOTH_READER_STATUS the same way as AcsUSBReaderReceiver, with these
     * differences: there is no permission-request branch, every broadcast is ignored while a
     * scanner dialog is shown, a card is ignored on a non-activated device, and there is no
     * rfidUSBLoading guard, so overlapping scans each start a lookup.
     */
    public class ACSBluetoothReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!AppUtils.isUserLoggedIn(context)) {
                if(toast != null) {
                    try {
                        toast.cancel();
                    } catch (Exception e) {
                    }
                }

                toast = Toast.makeText(MobiFragmentActivity.this, "Please Log in", Toast.LENGTH_SHORT);
                toast.show();

                return;
            }

            if (intent == null) return;

            // Checked after the login and null checks, so while a scanner dialog is shown even the
            // ready and read-failure extras are ignored.
            if(MobiApplication.isScannerDialogShown) {
                return;
            }

            if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_START_SCAN", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_START_SCAN");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
            } else if (intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)) {
                Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
            } else if (intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)) {
                Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_DETECTING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)) {
                Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
            } else if (intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)) {
                Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
            } else if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                Log.d(TAG, "PARAM_ACS_NFC_READER_READY");
                if(MobiApplication.isInitialSettingDialogShowing || MobiApplication.isRFIDReadyDialogShown || MobiApplication.isLockScreenDialogShown || isFinishing()) {

                } else {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        MobiApplication.isRFIDReadyDialogShown = true;
                    } catch (Exception e) {
                        MobiApplication.isRFIDReadyDialogShown = false;
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
            } else if (intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)) {
                Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
                Toast.makeText(MobiFragmentActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            } else if (intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
                Log.d(TAG, "ACSBluetoothReaderReceiver PARAM_ACS_CARD_STATUS_RFID canNaviateToNighCheck ? " + MobiApplication.canNaviateToNighCheck);
                // Checked before the card is stored, so on a non-activated device the rfid field
                // keeps its previous value.
                if (!DataHelperDeviceRegistration.isDeviceActivated()) {
                    Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID device is not activated!!!");
                    return;
                }
                rfid = null;
                if(intent != null) {
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
                }
                if(!Strings.isEmptyOrWhitespace(rfid)) {
                    if (MobiApplication.canNaviateToNighCheck) {
                        if(MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            // Set only when the single listed resident matches the scanned card
                            boolean displayed = false;
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                    if (frag instanceof PatientGridFragment) {
                                        PatientGridFragment gridFragment = (PatientGridFragment)frag;
                                        if(gridFragment.gvPatients != null && gridFragment.gvPatients.getAdapter() != null
                                                && gridFragment.gvPatients.getAdapter().getCount() == 1) {
                                            PatientProfile patientProfile = (PatientProfile)gridFragment.gvPatients.getAdapter().getItem(0);
                                            // This local rfid hides the field, so the comparison
                                            // is between the grid resident's card and the scanned
                                            // card held in the field.
                                            String rfid = patientProfile.getRFID();
                                            if(rfid.equalsIgnoreCase(MobiFragmentActivity.this.rfid)) {
                                                callWebServices(true);
                                                displayed = true;
                                            } else {
                                                showNoRecordFound();
                                            }
                                        } else {
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Without a confirmed match, a selected resident starts the lookup
                            // unless the progress report list is visible. With no selected
                            // resident, no records are shown.
                            if(!displayed) {
                                if(MobiApplication.theSelectedResident != null) {
                                    boolean progressReportDisplayed = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                            if (frag instanceof ProgressReportListFragment) {
                                                ProgressReportListFragment gridFragment = (ProgressReportListFragment)frag;
                                                if(gridFragment.isVisible()) {
                                                    progressReportDisplayed = true;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    if(!progressReportDisplayed) {
                                        callWebServices(true);
                                    }
                                } else {
                                    showNoRecordFound();
                                }
                            }
                        } else {
                            callWebServices(true);
                        }
                    } else if(!MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                        // Normal access with navigation off writes the card into the first open
                        // bio data edit dialog, with the same Success toast as the USB path.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("rfid", rfid);
                        Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();

                        for(final Fragment frag : getSupportFragmentManager().getFragments()) {
                            if(frag instanceof ResidentBioDataEditDialog) {
                                final String finalRfid = rfid;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ResidentBioDataEditDialog residentBioDataEditDialog = ((ResidentBioDataEditDialog) frag);
                                        residentBioDataEditDialog.rfid.setText(finalRfid);
                                        residentBioDataEditDialog.rfid.invalidate();
                                    }
                                });
                                break;
                            }
                        }
                    } else {
                        // Location access with navigation off: every grid shows the card's
                        // resident, then navigation is switched on, so the next scan from either
                        // reader goes through the lookup path.
                        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                            for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof PatientGridFragment) {
                                    ((PatientGridFragment) frag).displayResidentRecordByRFID(rfid);
                                }
                            }
                        }
                        MobiApplication.canNaviateToNighCheck = true;
                    }
                }
            }
        }
    }
    /**
     * Handles ACTION_GO_NIGHT_CHECK_OUT while resumed. Without a card id it opens night check for
     * the resident already stored for it. With a card id it starts the lookup when navigation is
     * on, or with location access shows the card's resident in every grid and turns navigation on.
     * With neither flag set it does nothing.
     */
    public class MyReceiverCheckOutNightCheck extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "MyReceiverCheckOutNightCheck onReceive() PARAM_ACS_CARD_STATUS_RFID");
            // Shares the rfid field with the reader receivers, so this broadcast also changes the
            // card used by a lookup already waiting for its patient list.
            rfid = null;
            if(intent != null) {
                rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
            }
            if(Strings.isEmptyOrWhitespace(rfid)) {

                goNightCheckScreen();

            } else {
                if (MobiApplication.canNaviateToNighCheck) {
                    callWebServices(true);
                } else if(MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                        for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                            if (frag instanceof PatientGridFragment) {
                                PatientGridFragment gridFragment = ((PatientGridFragment) frag);
                                gridFragment.displayResidentRecordByRFID(rfid);
                            }
                        }
                    }
                    MobiApplication.canNaviateToNighCheck = true;
                }
            }
        }
    }

}
