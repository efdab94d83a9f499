package com.garvotia.hopes.cura;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.LockScreenDialog;
import com.garvotia.cura.common.barcodescanner.LiveBarcodeScanningActivity;
import com.garvotia.cura.common.rfid.ScanRFIDDialog;
import com.garvotia.cura.repairmaintanance.RepairMaintananceActivity;
import com.garvotia.cura.training.staff.StaffTrainingActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAppointmentActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAvailabilityActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.Alerts.GeneralAlertsActivity;
import com.garvotia.hopes.cura.view.StaffForms.StaffFormsActivity;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.attendence.Dialog_Attendence;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.complaints.GeneralComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.GeneralConsumableActivity;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceActivity;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.details.ResidentContactsActivity;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookV2Activity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.handover.HandOverNoteActivity;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.help.DialogHelp;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.howdoi.HowDoIV2Activity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.locationdietary.LocationDietaryActivity;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationAuditActivity;
import com.garvotia.hopes.cura.view.medication.MedicationDisposalActivity;
import com.garvotia.hopes.cura.view.medication.MedicationReturnActivity;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardActivity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.view.roundsMeal2.MealRounds2Activity;
import com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.view.todolist.MyTodoListActivity;
import com.garvotia.hopes.cura.view.transport.TransportActivity;
import com.garvotia.hopes.cura.view.videocall.VideoCallMainListDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Hub activity that turns menu selections into activity launches. Common actions clear the
 * selected resident first, while resident menus set it, so target screens can read it from
 * MobiApplication.
 */
public class MobiFragmentActivity extends AppCompatActivity implements DashboardResidentFragment.OnDashboardSelectedListener
        , ConfirmationDialogFragment.ConfirmationDialogListener , WebServiceInterface
        , QuickLinkDialog.QuickResidentLinkDialogListener{
    /**
     * Static and shared by every instance. The HOMEACTIVITY branch launches with it, so it must be
     * assigned before that action is dispatched.
     */
    public static Context context;
    /**
     * The three extras are reset to "" after every dispatched common action. Any value set before
     * a dispatch lasts for only that one dispatch.
     */
    public static String EXTRA_ARGUMENT1 = "";
    public static String EXTRA_ARGUMENT2 = "";
    public static String EXTRA_ARGUMENT3 = "";

    @Override
    public void handleSelectedCommonAction(String action) {
        // Returning here also skips clearExtraArgument, so the extras keep their values when the
        // device check fails.
        if(checkDeviceActivation() == false)
            return;
        // Common actions do not belong to a resident, so both the global selection and the
        // resident data are cleared before any launch.
        setSelectedResident(null);
        setResidentData(null);
        if(action.equals("Day Care / Rehab")) {
            Intent i = new Intent(getBaseContext(), CRCAttendanceActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the back stack and drops the
            // activities above it. Branches without this flag push a new instance each time.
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
            Intent i = new Intent(getBaseContext(), IncidentReportBaseActivity.class);
            // Both incident labels open the same activity, and this extra tells it which label was
            // chosen.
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
            // This activity finishes before HomeActivity starts, so it does not stay under the
            // resident list.
            this.finish();

            // The static is set before startActivity so it is already in place when HomeActivity
            // starts.
            HomeActivity.ResidentListType = "ACT";
            Intent i = new Intent(getBaseContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }else if(action.equals(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING)){
            this.finish();
            // This matches the branch above except for the list type string.
            HomeActivity.ResidentListType = "PEN";
            Intent i = new Intent(getBaseContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }else if(action.equals("How Do I")){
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
            Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
            // One calendar activity serves four labels. The extra value is the same as the action
            // label.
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
            // Uses the static context instead of getBaseContext and adds FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }else if(action.equals(getString(R.string.action_scanattendance))){
            Intent i = new Intent(getBaseContext(), ShotcutActivity.class);
            // One shortcut activity serves three scan actions, picked by EXTRA_SHORTCUT. The same
            // values are used by the shortcut menu ids in handleSelectedOption.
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
            // Any label not matched above ends here. The extras are still cleared afterwards.
            AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "" , "Sorry, We are working on this module."
                    , "Sorry, We are working on this module." , "OK");
        }

        // Runs after every branch, including the fallback, but not after the early return.
        clearExtraArgument();
    }

    @Override
    public void handleSelectedOption(int actionid) {
        switch (actionid){
            case R.id.menu_help:
                DialogHelp dialogIdComparisonFragment = DialogHelp.newInstance();
                dialogIdComparisonFragment.show(getSupportFragmentManager(), DialogHelp.TAG);
                break;
            case R.id.menu_about:
                // The variable i is declared in this case and reused by the shortcut cases below,
                // because all cases share one switch scope. Removing or moving this declaration
                // stops those cases from compiling.
                Intent i = new Intent(getBaseContext(), AboutAppActivity.class);
                startActivity(i);
                break;
            case R.id.menu_login:
                // The options menu is invalidated before the login dialog is shown, so it can be
                // rebuilt for the new state.
                invalidateOptionsMenu();
                AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
                break;
            case R.id.menu_logout:
                AppUtils.showLogoutConfirmation(getSupportFragmentManager(), this);
                break;
            case R.id.menu_settings:
                AppUtils.showSettingsDialogFragment(getSupportFragmentManager(), 8);
                break;
            case R.id.menu_ServerConfig:
                AppUtils.showServerConfigDialogFragment(getSupportFragmentManager(), 7);
                break;
            case R.id.menu_camera:
                // The same consent dialog is used for photo and audio, with only the message
                // resource changing.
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
                AppUtils.showQuickLinkDialog(getSupportFragmentManager(), this);
                break;
            case R.id.menu_pendingofflineupdate:
                AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
                break;
            case R.id.menu_recording:
                AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording ), "", "Yes", "No");
                break;
            case R.id.menu_cleandevice_active:
            // Both clean-device ids open the same dialog.
            case R.id.menu_cleandevice_history:
                AppUtils.showCleanTabletDialogFragment(getSupportFragmentManager());
                break;
            case R.id.menu_quick_tip:
                AnimationUtils.displayQuickTipsDialog(getSupportFragmentManager(), 0);
                break;
            case R.id.menu_video_call:
                // A video call needs a logged-in user. Otherwise only a short toast is shown.
                if (AppUtils.isUserLoggedIn(this) ) {
                    VideoCallMainListDialog.newInstance().show(getSupportFragmentManager());
                }else{
                    Toast.makeText(this, R.string.msg_loginbeforeproceed, Toast.LENGTH_SHORT).show();
                }break;
            case R.id.menu_search:
                AppUtils.showSearchDialog(getSupportFragmentManager(), "");
                break;
            case R.id.menu_residentlist:
                // Goes through the common-action path, which checks activation, clears the
                // resident, finishes this activity and clears the extras.
                handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
                break;
            case R.id.menu_shortcut_attendance:
                // The variable is reassigned here, not declared; see the menu_about case.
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
                // getInstance can return null, and the static isShown flag stops a second lock
                // dialog being shown over one already open.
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
     * Writes the application-wide selected resident. Passing null clears it.
     */
    private void setSelectedResident(PatientProfile aSelectedResident) {
        try {
            MobiApplication.theSelectedResident = aSelectedResident;
        }catch (Exception e) {}
    }

    @Override
    public void onMenuSelected(String menuCode, PatientProfile theResident, String SubMenuCode, String recordID) {
        if(checkDeviceActivation() == false)
            return;
        // The resident is stored globally before dispatch and is also passed as THE_RESIDENT.
        // Target screens can therefore read it either way.
        setResidentData(theResident);
        setSelectedResident(theResident);
        if(menuCode.equals("Care Plan")){
            Intent i = new Intent(getBaseContext(), CarePlanActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            // Care Plan and Forms send the sub-menu as WebMenuCode, while the other screens send
            // it as SUBMENUNAME. Only Care Plan also gets EXTRA_RECORDID.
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
            // Passes to the two-argument onMenuSelected, dropping SubMenuCode and recordID.
            onMenuSelected(menuCode, theResident);
        }
    }

    /**
     * The extras go back to "", the same as their initial values, so they are never null after a
     * reset.
     */
    private void clearExtraArgument(){
        EXTRA_ARGUMENT1 = "";
        EXTRA_ARGUMENT2 = "";
        EXTRA_ARGUMENT3 = "";
    }

}
