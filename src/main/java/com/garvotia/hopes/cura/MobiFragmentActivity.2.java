package com.garvotia.hopes.cura;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.webservicehelper.SystemUsageWorkLoadUpdateHelper;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCaregiverActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

public class MobiFragmentActivity extends AppCompatActivity implements  DashboardResidentFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface,
        QuickLinkDialog.QuickResidentLinkDialogListener {

    public static final String TAG = MobiFragmentActivity.class.getSimpleName();


    int windowToken = 0;
    TextView txtHeader;

    public boolean isActivityActive;
    private Menu _menu;
    

    MenuItem menu_pendingofflineupdate;
    MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();
    MyReceiverNetworkPromptForOffline receiverNetworkPromptForOffline = new MyReceiverNetworkPromptForOffline();
    MyReceiverNetworkPromptForOnline receiverNetworkPromptForOnline = new MyReceiverNetworkPromptForOnline();
    MyReceiverHideNetworkPromptForOffline receiverHideNetworkPromptForOffline = new MyReceiverHideNetworkPromptForOffline();
    MyReceiverCheckOutNightCheck receiverCheckOutNightCheck = new MyReceiverCheckOutNightCheck();
    MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
    UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
    HighCareStatusChanged receiverHighCareStatusUpdated = new HighCareStatusChanged();
    ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
    AcsUSBReaderReceiver acsUSBReaderReceiver = new AcsUSBReaderReceiver();
    private CustomMessageDisplayHandler mCustomMessageDisplayHandler = new CustomMessageDisplayHandler();
    private final BroadcastReceiver mReceiver;

    public void initRFIDServices() {
        Log.d(TAG, "onCreate() isBluetoothScannerRunning ? " + MobiApplication.isBluetoothScannerRunning);
        Log.d(TAG, "onCreate() usb service running ? " + MobiApplication.isACSUSBServiceRunning + " usb service connected ? " + MobiApplication.isACSUSBDeviceConnected);

        // Night-check navigation is allowed only when residents are not accessed by RFID. The two
        // flags are always set as opposites.
        MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(this).isAccessResidentByRFID();
        if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
            MobiApplication.canNaviateToNighCheck = false;
        }else{
            MobiApplication.canNaviateToNighCheck = true;
        }
        // The scanner service is started only when Bluetooth is on and the scanner is not already
        // running, so repeated calls do not start a second one.
        if(MobiApplication.isBluetoothON) {
            if (!MobiApplication.isBluetoothScannerRunning) {
                RFIDScannerService.startRFIDScanner(getApplicationContext());
            }
        }
        registerRFIDReceivers();
    }

    /**
     * These registrations are released in unregisterRFIDreceivers, which onDestroy calls, not in
     * onPause.
     */
    void registerRFIDReceivers(){
        registerReceiver(acsBluetoothReaderReceiver, new IntentFilter("ACTION_ACS_BLUETOOTH_READER_STATUS"));
        registerReceiver(acsUSBReaderReceiver, new IntentFilter("ACTION_ACS_USB_READER_STATUS"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Session and lock-screen handling runs before any receiver is registered. Any exception
        // from this block is swallowed, so super.onResume and the status refreshes below still
        // run.
        try {
            SessionValidationHelper.handlePageLoad(this);
            // The argument is true here, while onUserInteraction passes false for the same check.
            if (!SessionValidationHelper.checkAndDisplayLockScreen(this, true)) {
                SessionValidationHelper.updateLockCounter(true);
            }

            registerReceiver(receiverResidentPhotoChange, new IntentFilter("ACTION_RESIDENTPHOTOUPDATED"));
            registerReceiver(receiverNetworkPromptForOffline, new IntentFilter("ACTION_PROMPTFOROFFLINE"));
            registerReceiver(receiverHideNetworkPromptForOffline, new IntentFilter("ACTION_HIDEPROMPTFOROFFLINE"));
            registerReceiver(receiverNetworkPromptForOnline, new IntentFilter("ACTION_PROMPTFORONLINE"));
            registerReceiver(this.mCustomMessageDisplayHandler, new IntentFilter("ACTION_SHOWCUSTOMMESSAGE"));

            registerReceiver(receiverRequireToLogin, new IntentFilter("ACTION_REQUEST_TO_AUTO_LOGIN"));
            registerReceiver(updateOfflineStatus, new IntentFilter("ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS"));
            // This receiver is registered on every resume but is not released in onPause. It stays
            // registered across pauses and is unregistered only in onDestroy, through
            // unregisterRFIDreceivers.
            registerReceiver(receiverCheckOutNightCheck, new IntentFilter("ACTION_GO_NIGHT_CHECK_OUT"));
            registerReceiver(receiverHighCareStatusUpdated, new IntentFilter("ACTION_REFRESH_HIGH_CARE_STATUS"));
        } catch (Exception ex) {
        }
        super.onResume();
        updateOfflineDataStatus();
        showPendingOfflineReminder();

        // Auto re-login is checked last, after the receivers and offline status are in place.
        checkForAutoReLogin();
    }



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
        CommonUIFunctions.updateOfflinePendingDataStatus();
        NetworkHelper.updateConnectivityResumeStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only onStop clears the application-wide flag. onStart sets only this instance's flag.
        this.isActivityActive = false;
        MobiApplication.isActivityActive = false;
        Log.d(TAG, "onStop");
    }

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
        } catch (Exception ex) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MobiApplication.isActivityActive = false;
        unregisterRFIDreceivers();
        super.onDestroy();
    }

    void unregisterRFIDreceivers(){
        try {
            unregisterReceiver(receiverCheckOutNightCheck);
            unregisterReceiver(acsBluetoothReaderReceiver);
            unregisterReceiver(acsUSBReaderReceiver);
            // mReceiver is checked for null before unregistering. The try block also absorbs
            // unregistering a receiver that was never registered.
            if(mReceiver!=null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception ex) {
        }
    }

    public Menu getMenu() {
        return this._menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are adjusted before the menu is stored, so getMenu returns null until the
        // options menu has been created.
        this.processMenuItem(menu);
        this._menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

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


    private void processRefreshButton(Menu menu) {
        // This method only ever hides the refresh item. It never makes it visible again.
        if(!NetworkHelper.HasAppInOnlineMode)   {
            MenuItem menuItem = menu.findItem(R.id.menu_refresh);
            if(menuItem != null)
                menuItem.setVisible(false);
        }

    }


    public void processTabletCleaning(Menu menu) {
        try {
            MenuItem menuItemActive = menu.findItem(R.id.menu_cleandevice_active);
            MenuItem menuItemEarlier = menu.findItem(R.id.menu_cleandevice_history);
            if ((menuItemActive == null) || (menuItemEarlier == null)) {
                return;
            }
            // Both items are hidden first, so a logged-out user sees neither. A logged-in user
            // sees exactly one of them.
            menuItemActive.setVisible(false);
            menuItemEarlier.setVisible(false);

            if(!AppUtils.isUserLoggedIn(this)){
                return;
            }

            boolean isRequiredToShowActive = false;
            String lastDeviceCleaningTimeServerFormat = SharedPreferenceUtils.getLastDeviceCleaningTimeServerFormat();
            int deviceCleaningTimeinMinutes = SharedPreferenceUtils.getDeviceCleaningTimeinMinutes();
            // Cleaning is due when a cleaning interval is set but no cleaning has ever been
            // recorded. An empty last-cleaning time with a zero interval falls through and shows
            // the history item instead.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningTimeServerFormat) &&  (deviceCleaningTimeinMinutes != 0)) {
                isRequiredToShowActive = true;
            } else if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDeviceCleaningTimeServerFormat)) {
                // Cleaning is due once the interval since the last cleaning has passed
                Calendar nextCleaningTimeCalendor = CommonUtils.convertServerDateTimeStringToCalendar(lastDeviceCleaningTimeServerFormat);
                Calendar currentDateTimeCalendor = Calendar.getInstance();
                nextCleaningTimeCalendor.add(Calendar.MINUTE,  deviceCleaningTimeinMinutes);
                // The boundary counts as due. For example, a last cleaning at 09:00 with a
                // 120-minute interval shows the active item from 11:00 exactly, and the history
                // item until then.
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

    private void processOfflinePendingMenuItem(Menu menu) {
        try {
            // The item is kept in a field so the pending-offline indicator can be reached later
            // without the menu.
            this.menu_pendingofflineupdate = menu.findItem(R.id.menu_pendingofflineupdate);
            if (this.menu_pendingofflineupdate == null) {
                return;
            }
            this.menu_pendingofflineupdate.setVisible(false);
            // The item is visible only while the application reports pending offline updates.
            if (MobiApplication.HasPendingOfflineUpdate)
                this.menu_pendingofflineupdate.setVisible(true);

        } catch (Exception e) {
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        ActionBar actionBar =super.getSupportActionBar();
        return actionBar;
    }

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
    private void processRFID(Menu menuItem){
        try {
            MenuItem menu_rfid = menuItem.findItem(R.id.menu_rfid);
            if (menu_rfid == null) {
                return;
            }
            boolean isQuickCheckIn = SharedPreferenceUtils.isQuickCheckIn(this);
            // The RFID item is shown only in quick check-in mode.
            if (isQuickCheckIn) {
                menu_rfid.setVisible(true);
            }else{
                menu_rfid.setVisible(false);
            }
        } catch (Exception ex) {
        }
    }

    public void requestWriteExternalStoragePermission(){
        try
        {
            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            // This only checks the permission and shows a message when it is missing. The
            // NullListener means no callback follows the check.
            boolean hasPermission = runTimePermissionHelper.hasPermission(new RunTimePermissionHelper.NullListener(), this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasPermission) {
                AppUtils.showToastTransactionStatusMessage(this, getString(R.string.msg_nostoragepermission));
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void QuickResidentLinkDialogListenerSelectedLink(String link, PatientProfile patientProfile) {

        try {
            // Nothing happens unless both a profile and a non-empty link are given.
            if (patientProfile != null && !CommonFunctions.isNullOrEmpty(link))
            {
                // When HomeActivity is not in front, this activity closes itself. finish() does
                // not stop execution, so the navigation and usage update below still run.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Request code 1 carries a single permission. Results with any other length are
            // ignored.
            if (requestCode == 1) {
                if (permissions.length == 1) {
                    int permissionResult = grantResults[0];
                    if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                        RunTimePermissionHelper.handleSinglePermissionGranted(permissions[0]);
                    } else {
                        RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                    }
                }
            } else if (requestCode == 2 || requestCode == 3) {
                if (permissions.length == 2) {
                    int cameraPermissionResult = grantResults[0];
                    int microphonePermissionResult = grantResults[1];
                    if (cameraPermissionResult == PackageManager.PERMISSION_GRANTED && microphonePermissionResult == PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == 2) {
                            RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.CAMERA);
                        } else if (requestCode == 3) {
                            RunTimePermissionHelper.handleSinglePermissionGranted(Manifest.permission.RECORD_AUDIO);
                        }
                    } else {
                        RunTimePermissionHelper.displayWarningForDisabled(permissions, this);
                    }
                }
            }
        } catch (Exception ex) {
            // Unlike the other handlers in this class, failures here are passed on instead of
            // being dropped silently.
            ExceptionHelper.HandleException(ex);
        }
    }

    public void updateHeader(String header) {
        try {
            getAppActionBar().setTitle(header);
        } catch (Exception e) {
        }
    }
    public void updateCurrentWindow(int value) {
        windowToken = value;
    }

    public String getHeader() {
        // The looked-up view only updates the txtHeader field. The returned header comes from the
        // action bar title.
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        return getAppActionBar().getTitle().toString();
    }

    public void onActionBarAction(View v){
        switch(v.getId()){
            case R.id.icSwitch:
                // A windowToken of 0, the default, opens the caregiver menu. Any other value set
                // through updateCurrentWindow closes this activity. The zero transition arguments
                // turn off the switch animation.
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
                // These extras select search mode in ShotcutActivity.
                intentSearch.putExtra("EXTRA_SHORTCUT", "SEARCH");
                intentSearch.putExtra("EXTRA_ACTIVITY", "01");
                startActivity(intentSearch);
                break;

            default:
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                break;
        }
    }
    private boolean checkDeviceActivation() {
        boolean deviceActivated = DataHelperDeviceRegistration.isDeviceActivated();
        // When the device is not activated, the user is told so and callers receive false.
        if (deviceActivated == false) {
            handleDeviceNotActivated();
            return false;
        }
        return true;
    }
    public void handleDeviceNotActivated() {
          AppUtils.displayDeviceNotActivated(this);
    }





}
