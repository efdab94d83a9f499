package com.garvotia.hopes.cura;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

public class MobiFragmentActivity extends AppCompatActivity implements DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    public static final String TAG;

    UsbManager usbManager;

    String rfid;
    Toast toast;


    /**
     * Handles status broadcasts from the ACS card readers. Only the first matching extra in the
     * else-if chain is acted on, so the order of the checks decides which one wins when several
     * are present.
     */
    public class AcsUSBReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Scans are ignored until a user is logged in. Any earlier toast is cancelled first,
            // so repeated scans do not queue up a stack of "Please Log in" messages.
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

                // Request code 0 together with FLAG_UPDATE_CURRENT reuses a single PendingIntent
                // for this action, updating it rather than creating a new one on each request.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(MobiFragmentActivity.this, 0, new Intent("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION"), PendingIntent.FLAG_UPDATE_CURRENT);

                if (usbManager == null) {
                    usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                }

                // The device comes from the "device" extra of the same broadcast that asked for
                // permission.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

                // Shows the ready dialog only when no initial-setting dialog, ready dialog or
                // lock-screen dialog is up, and the activity is not finishing. The shown flag is
                // set only after show() returns and is cleared if show() throws, so a failed show
                // does not block later attempts.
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

                if (MobiApplication.rfidUSBLoading) {
                    return;
                }

                // Re-entry guard: while set, later card scans are dropped at the check above.
                // Every branch below that finishes here clears it again. Branches that call
                // callWebServices leave it set.
                MobiApplication.rfidUSBLoading = true;

                rfid = null;
                if (intent != null)
                    rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");


                // An empty or whitespace-only card value does nothing further.
                if (!Strings.isEmptyOrWhitespace(rfid)) {

                    if (MobiApplication.canNaviateToNighCheck) {

                        if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            boolean isPatientRecordAdded = false;
                            // check the single resident shown in the patient grid against the scanned card
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                    if (frag instanceof PatientGridFragment) {

                                        PatientGridFragment patientGridFragment = (PatientGridFragment) frag;

                                        // The scanned card is compared only when the grid holds
                                        // exactly one resident. With zero or several residents,
                                        // the web service is called without any comparison.
                                        if (patientGridFragment.gvPatients != null && patientGridFragment.gvPatients.getAdapter() != null && patientGridFragment.gvPatients.getAdapter().getCount() == 1 ) {
                                            PatientProfile patientProfile = (PatientProfile) patientGridFragment.gvPatients.getAdapter().getItem(0);
                                            // On a match the flag records that the record was
                                            // handled. The guard is then cleared in the else
                                            // branch further down.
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
                                        // Only the first PatientGridFragment found is examined.
                                        break;
                                    }
                                }
                            }

                            if (!isPatientRecordAdded) {
                                if (MobiApplication.theSelectedResident != null) {

                                    // true when the progress report list is showing
                                    boolean processRefresh = false;
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                        for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                            if (frag instanceof ProgressReportListFragment) {
                                                // Takes the visibility of the first
                                                // ProgressReportListFragment only. When that list is
                                                // visible, no call is made and the guard is cleared.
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
                                    // No selected resident and no grid match leads to a "no
                                    // record" message.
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
                        // Outside night-check navigation, the scan either fills the RFID field of
                        // an open ResidentBioDataEditDialog or, with location-based RFID access,
                        // is passed on for lookup in the grid.
                        if (!MobiApplication.isAccessResidentByLoginLocationWithRFID) {
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.putExtra("rfid", rfid);


                            Toast.makeText(MobiFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();

                            // Only the first ResidentBioDataEditDialog receives the value.
                            for (Fragment frag : getSupportFragmentManager().getFragments()) {
                                if (frag instanceof ResidentBioDataEditDialog) {
                                    // Copy into a final local. The Runnable then uses the value
                                    // from this scan, and a later scan that overwrites the rfid
                                    // field cannot change it.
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
                            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                                // Unlike the loops above, every PatientGridFragment present is
                                // asked to show the resident.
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
}
