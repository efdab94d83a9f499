/*
 * Shows a dialog that guides the user through connecting an RFID card reader over USB or
 * Bluetooth, switching among four panels: connecting Bluetooth, connecting USB, connection failed,
 * and scanning. Building the view picks the starting panel, registers a receiver for reader status
 * broadcasts and raises the MobiApplication shown flag. The first onResume starts the RFID
 * services after 3 seconds and then schedules a 30-second check of the connection flags held on
 * MobiApplication. Reader-ready broadcasts switch to the scanning panel, while a USB disconnect or
 * a card status dismisses the dialog. Dismissal clears the shown flag and cancels the pending
 * connection check.
 */
package com.garvotia.cura.common.rfidcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;

public class RFIDReadyDialog extends DialogFragment {

    /**
     * Serves as the log tag and is also passed to MobiApplication.startRFIDServices to identify
     * the caller.
     */
    public static final String TAG = "RFIDReadyDialog";

    /**
     * Set on the first onResume so that the delayed service start runs once per dialog instance,
     * not on every resume.
     */
    boolean isLoaded;
    /**
     * The four panels are mutually exclusive: each show method makes exactly one of them visible
     * and hides the other three.
     */
    LinearLayout connectBluetooth;
    LinearLayout connectUSB;
    LinearLayout connectionFailed;
    LinearLayout scanRFID;
    /**
     * Kept as fields so that onDismiss can remove the pending 30-second check; the runnable is
     * created once and then reused.
     */
    Handler connectionHandler;
    Runnable connectionChecker;

    /**
     * Registered in registerReceiver while the view is built and unregistered in onDestroy.
     */
    ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();

    public static RFIDReadyDialog getInstance() {
        return new RFIDReadyDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This flag is raised here and again in onResume, and cleared in onDestroyView, onDismiss
        // and onDestroy.
        MobiApplication.isRFIDReadyDialogShown = true;
        return generateCustomLayout(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        MobiApplication.isRFIDReadyDialogShown = true;
        MobiApplication.isActivityActive = true;
        // The guard stops a later resume, for example after a pause, from scheduling a second
        // service start and a second 30-second check.
        if(!isLoaded){
            isLoaded = true;
            delayStart();
        }
        // Switches to the scanning panel at once if a reader is already connected; otherwise the
        // panel chosen at view creation stays.
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in generateCustomLayout.
        getContext().unregisterReceiver(acsBluetoothReaderReceiver);
        MobiApplication.isRFIDReadyDialogShown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MobiApplication.isRFIDReadyDialogShown = false;
        // Both are null until the delayed start has run, for example when the dialog is dismissed
        // within its first 3 seconds.
        if(connectionHandler != null && connectionChecker != null){
            try {
                connectionHandler.removeCallbacks(connectionChecker);
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MobiApplication.isRFIDReadyDialogShown = false;
    }

    /**
     * Timeline: services start and the UI refreshes at 3 s, and the connection verdict follows 30
     * s later, about 33 s after the first resume.
     */
    void delayStart(){
        // start the services after a 3 second delay
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Delay 5 seconds checking services...");
                    startServices();
                    updateUI();
                    delayConnectionCheck();
                }
            }, 3000);
        } catch (Exception ee){
            Log.d(TAG, ee.getMessage(), ee);
        }
    }

    /**
     * Each call posts the same runnable again. The handler and runnable are created lazily and
     * reused, so removeCallbacks in onDismiss finds them.
     */
    void delayConnectionCheck(){
        if(connectionHandler == null){
            connectionHandler = new Handler();
        }
        if(connectionChecker == null){
            connectionChecker = new Runnable() {
                @Override
                public void run() {
                    // The failed panel shows only when neither the USB nor the Bluetooth reader
                    // flag is set; either flag alone is enough for the scanning panel.
                    if(!MobiApplication.isACSUSBDeviceConnected && !MobiApplication.isBluetoothDeviceConnected){
                        showConnectionFailed();
                    } else {
                        showRFIDScanning();
                    }
                }
            };
        }
        connectionHandler.postDelayed(connectionChecker,1000 * 30);
    }

    void startServices(){
        MobiApplication.startRFIDServices(TAG);
    }

    View generateCustomLayout(LayoutInflater inflater){
        View customLayout = inflater.inflate(R.layout.rfid_ready_dialog, null);

        connectBluetooth = (LinearLayout) customLayout.findViewById(R.id.connectBluetooth);
        connectUSB = (LinearLayout) customLayout.findViewById(R.id.connectUSB);
        connectionFailed = (LinearLayout) customLayout.findViewById(R.id.connectionFailed);
        scanRFID = (LinearLayout) customLayout.findViewById(R.id.scanRFID);

        // Each panel has its own cancel button with the same id, so the lookup is scoped to the
        // panel to find that panel's button.
        connectBluetooth.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        connectUSB.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        connectionFailed.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        scanRFID.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The order matters: the panels must be bound before initAnimations and updateUI change
        // their visibility, and updateUI runs last so a connected reader overrides the starting
        // panel.
        initAnimations();
        registerReceiver();
        updateUI();
        return customLayout;
    }

    /**
     * Picks the starting panel: USB when the USB state reports connected, Bluetooth when Bluetooth
     * is on, and USB otherwise. For example, with USB unplugged and Bluetooth on, the Bluetooth
     * panel is shown.
     */
    void initAnimations(){
        if(isUSBConnected(getContext())) {
            showConnectingUSB();
        } else if(MobiApplication.isBluetoothON){
            showConnectingBluetooth();
        } else {
            showConnectingUSB();
        }
    }

    //region screen animations
    void showConnectingBluetooth(){
        connectBluetooth.setVisibility(View.VISIBLE);
        connectUSB.setVisibility(View.GONE);
        connectionFailed.setVisibility(View.GONE);
        scanRFID.setVisibility(View.GONE);
    }

    void showConnectingUSB(){
        connectBluetooth.setVisibility(View.GONE);
        connectUSB.setVisibility(View.VISIBLE);
        connectionFailed.setVisibility(View.GONE);
        scanRFID.setVisibility(View.GONE);
    }

    void showRFIDScanning(){
        try {
            connectBluetooth.setVisibility(View.GONE);
            connectUSB.setVisibility(View.GONE);
            connectionFailed.setVisibility(View.GONE);
            scanRFID.setVisibility(View.VISIBLE);
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    void showConnectionFailed(){
        try {
            // Does nothing when the fragment is not attached to an activity.
            if(!isAdded()){
                return;
            }
            connectBluetooth.setVisibility(View.GONE);
            connectUSB.setVisibility(View.GONE);
            connectionFailed.setVisibility(View.VISIBLE);
            scanRFID.setVisibility(View.GONE);

            // close the dialog after 10 seconds if it is still shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the dialog may already have been dismissed during the
                    // 10-second wait.
                    if(isAdded()){
                        dismiss();
                    }
                }
            }, 1000 * 10);
        }catch (Exception eee) {

        }
    }
    //endregion

    void updateUI() {
        // Only ever moves to the scanning panel; it never switches back to a connecting panel when
        // both flags are false.
        if (MobiApplication.isACSUSBDeviceConnected ||
                MobiApplication.isBluetoothDeviceConnected
        ) {
            showRFIDScanning();
        }
    }

    /**
     * An inner class so it can call the dialog's show and dismiss methods. Each branch checks
     * isRemoving so it does not act on a dialog that is already being torn down, and any exception
     * is logged.
     */
    public class ACSBluetoothReaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A ready extra set to true switches the dialog to the scanning panel.
                if (intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)) {
                    Log.d(TAG, "PARAM_ACS_USB_READER_READY");
                    if(!isRemoving()) {
                        showRFIDScanning();
                    }
                } else if(intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)){
                    Log.d(TAG, "PARAM_ACS_NFC_READER_READY");
                    if(!isRemoving()) {
                        showRFIDScanning();
                    }
                } else if(intent.getBooleanExtra("PARAM_ACS_USB_DISCONNECTED", false)){
                    Log.d(TAG, "PARAM_ACS_USB_DISCONNECTED");
                    // An unplugged USB reader closes the dialog.
                    if(!isRemoving()) {
                        dismiss();
                    }
                } else if(intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null){
                    //done and go back to main screen;
                    Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID");
                    // Any non-null card status string closes the dialog, whatever its value.
                    if(!isRemoving()) {
                        dismiss();
                    }
                }
            } catch (Exception eee){
                Log.d(TAG, eee.getMessage(), eee);
            }
        }
    }

    void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Bluetooth and USB reader status actions both reach the same receiver. Registering it as
        // not exported limits delivery to broadcasts from within the app.
        filter.addAction("ACTION_ACS_BLUETOOTH_READER_STATUS");
        filter.addAction("ACTION_ACS_USB_READER_STATUS");
        ContextCompat.registerReceiver(getContext(), acsBluetoothReaderReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    void broadcastGoNightCheckOutScreen(String mode){
        // Sends the card status mode in a broadcast; setPackage restricts delivery to this app's
        // own receivers.
        Intent intent = new Intent("ACTION_GO_NIGHT_CHECK_OUT");
        intent.putExtra("PARAM_ACS_CARD_STATUS_RFID", mode);
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    public static boolean isUSBConnected(Context context) {
        // Registering a null receiver returns the current sticky USB_STATE intent without
        // subscribing, or null if no such intent has been broadcast.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));

        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();

        // Bundle.getBoolean returns false when the "connected" extra is absent.
        return extras.getBoolean("connected");
    }
}
