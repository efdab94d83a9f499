package com.garvotia.hopes.cura;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Base activity whose inner, non-static receivers reach its fragment manager and its rfid and
 * toast fields, so they act only through this instance.
 */
public class MobiFragmentActivity extends AppCompatActivity implements DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {
    public static final String TAG;
    /**
     * Last scanned card, shared by the card receiver and the night-check checkout receiver; each
     * of them clears it before reading a new one.
     */
    String rfid;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    static boolean isHighCarePatient;

    Toast toast;

    public class ACSBluetoothReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked before the null intent test, so any broadcast while logged out shows the
            // prompt, even one with no intent.
            if(!AppUtils.isUserLoggedIn(context)) {
                // Cancel the earlier toast so repeated reader events replace the prompt instead of
                // queueing more of them.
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

            // While the scanner dialog is up, every reader event is dropped here, card scans
            // included.
            if(MobiApplication.isScannerDialogShown) {
                return;
            }

            // The first true flag wins and the RFID string is tested last, so an intent carrying
            // any status flag is never handled as a scan.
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
                // The ready dialog is skipped while another blocking dialog is up or the activity
                // is finishing; the empty branch is intended.
                if(MobiApplication.isInitialSettingDialogShowing || MobiApplication.isRFIDReadyDialogShown || MobiApplication.isLockScreenDialogShown || isFinishing()) {

                } else {
                    try {
                        RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
                        // Set only after show returns, so a throw leaves the flag false and the
                        // next ready event can try again.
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
                // Scans on a device that is not activated are ignored.
                if (!DataHelperDeviceRegistration.isDeviceActivated()) {
                    Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID device is not activated!!!");
                    return;
                }
                rfid = null;
                if(intent != null) {
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
                }
                // A blank card value does nothing. Otherwise the flags give three paths: night
                // check, filling the bio-data dialog, or filtering the resident grid.
                if(!Strings.isEmptyOrWhitespace(rfid)) {
                    if (MobiApplication.canNaviateToNighCheck) {
                        if(MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            // Set only when the single listed resident matches the scanned card
                            boolean displayed = false;
                            // Only the first PatientGridFragment is checked because of the break.
                            // A grid of exactly one resident must match the card; any other count
                            // goes straight to the service call.
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                    if (frag instanceof PatientGridFragment) {
                                        PatientGridFragment gridFragment = (PatientGridFragment)frag;
                                        if(gridFragment.gvPatients != null && gridFragment.gvPatients.getAdapter() != null
                                                && gridFragment.gvPatients.getAdapter().getCount() == 1) {
                                            PatientProfile patientProfile = (PatientProfile)gridFragment.gvPatients.getAdapter().getItem(0);
                                            String rfid = patientProfile.getRFID();
                                            // The local rfid hides the field, hence the qualified
                                            // name. The match ignores case, so "ab12" matches
                                            // "AB12".
                                            if(rfid.equalsIgnoreCase(MobiFragmentActivity.this.rfid)) {
                                                callWebServices(true);
                                                displayed = true;
                                            } else {
                                                showNoRecordFound();
                                            }
                                        } else {
                                            // This call leaves displayed false, so the block below
                                            // still runs afterwards, as it also does after a
                                            // mismatch.
                                            callWebServices(true);
                                        }
                                        break;
                                    }
                                }
                            }

                            if(!displayed) {
                                if(MobiApplication.theSelectedResident != null) {
                                    boolean progressReportDisplayed = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                            // Only the first ProgressReportListFragment is
                                            // checked. While it is visible the service call is
                                            // skipped.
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
                                    // With no resident selected, a scan that was not displayed
                                    // ends in the no-record message.
                                    showNoRecordFound();
                                }
                            }
                        } else {
                            callWebServices(true);
                        }
                    } else if(!MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("rfid", rfid);
                        Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();

                        // Only the first open bio-data dialog receives the card value.
                        for(final Fragment frag : getSupportFragmentManager().getFragments()) {
                            if(frag instanceof ResidentBioDataEditDialog) {
                                // A final copy is needed for the Runnable, and it keeps the value
                                // from changing if another scan rewrites the field before the
                                // Runnable runs.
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
                        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                            for (final Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof PatientGridFragment) {
                                    ((PatientGridFragment) frag).displayResidentRecordByRFID(rfid);
                                }
                            }
                        }
                        // After the grid has been filtered by card, the next scan takes the
                        // night-check path.
                        MobiApplication.canNaviateToNighCheck = true;
                    }
                }
            }
        }
    }


    public class MyReceiverResidentPhotoChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setActionBarResidentPhoto();
        }
    }
    public class MyReceiverNetworkPromptForOnline extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showToggleToOnlineMode();
        }
    }
    public class MyReceiverHideNetworkPromptForOffline extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideToggleToOfflineMode();
        }
    }
    public class MyReceiverNetworkPromptForOffline extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showToggleToOfflineMode();
        }
    }
    public class MyRequestExternalStoragePermission extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           requestWriteExternalStoragePermission();
        }
    }
    public class MyReceiverCheckOutNightCheck extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "MyReceiverCheckOutNightCheck onReceive() PARAM_ACS_CARD_STATUS_RFID");
            rfid = null;
            if(intent != null) {
                rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
            }
            // A broadcast without a card opens the night-check screen directly.
            if(Strings.isEmptyOrWhitespace(rfid)) {

                goNightCheckScreen();

            } else {
                // Same order as the card receiver. When neither flag is set, a card here does
                // nothing.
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
    public class HighCareStatusChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a selected resident the title bar is rebuilt empty, and HIGH_CARE_STATUS is
            // not read.
            if (selectedResident == null) {
                ActionBar actionBar = getAppActionBar();
                View mCustomView = getTitleBarCustomView(null);
                actionBar.setCustomView(mCustomView);

            } else {
                // Defaults to false when the extra is missing. The resident is updated before the
                // title view is rebuilt so the new view shows the new status.
                isHighCarePatient = intent.getBooleanExtra("HIGH_CARE_STATUS", false);
                selectedResident.setInCriticalList(isHighCarePatient);

                ActionBar actionBar = getAppActionBar();
                View mCustomView = getTitleBarCustomView(selectedResident);
                actionBar.setCustomView(mCustomView);

            }
        }
    }
    public class UpdateOfflineStatus extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateOfflineDataStatus();
        }
    }
    public class MyReceiverRequiredToLogin extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkForAutoReLogin();
        }
    }

    /**
     * Static, so the selected resident is shared by every instance and outlives this one.
     */
    static PatientProfile selectedResident;

    public class CustomMessageDisplayHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String argument1 = intent.getStringExtra("EXTRA_ARGUMENT1");
                // A blank message shows no dialog. Any failure while reading or showing it is
                // dropped.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(argument1)) {
                } else
                    AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", argument1, "", "OK", false);

            } catch (Exception ex) {
            }
        }
    }
}
