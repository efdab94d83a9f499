/*
 * Searches the attached USB devices for an ACS ACR1255U-J1 card reader as background work queued
 * through JobIntentService. enqueueWork queues an intent carrying the scan action under JOB_ID,
 * and onHandleWork accepts only that action. The scan runs through MyAsyncTask and checks every
 * USB device, keeping those the ACS Reader library supports whose product name contains the model
 * string. For each match it sends an app-scoped ACTION_ACS_USB_READER_STATUS broadcast that asks
 * for permission and carries the device.
 */
package com.garvotia.cura.common.rfidusb.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.acs.smartcard.Reader;
import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.MobiApplication;

import java.util.Iterator;

public class RFIDUSBScannerService extends JobIntentService {

    public static final String TAG = "RFIDUSBScannerService";

    public static final String ACS_MANUFACTURER_NAME = "ACS";
    /**
     * Matched as a substring of the product name, so longer names that contain it also match.
     */
    public static final String ACR_1255U_J1 = "ACR1255U-J1";
    // Job id for work enqueued to this service.
    public static final int JOB_ID = 1;

    private static final String ACTION_SCAN_USB = "com.garvotia.cura.common.rfidusb.service.action.ACTION_SCAN_USB";

    private static final String EXTRA_PARAM1 = "com.garvotia.cura.common.rfidusb.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.garvotia.cura.common.rfidusb.service.extra.PARAM2";

    /**
     * Enqueues a USB scan for the background.
     *
     * @param context Context of the app enqueueing work.
     */
    public static void enqueueWork(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SCAN_USB);

        // Failures while enqueueing are logged and swallowed, so the caller gets no signal that
        // the scan was not queued.
        try {
            enqueueWork(context, RFIDUSBScannerService.class, JOB_ID, intent);
        } catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        }
    }

    public RFIDUSBScannerService() {
        super();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents with any other action are ignored.
        if (ACTION_SCAN_USB.equals(intent.getAction())) {
            handleScanUSBConnection();
        }
    }

    private void handleScanUSBConnection() {
        //ASYNC TASK
        Log.d(TAG, "handleActionUSBConnection...");
        // Any previous task object is cancelled before it is replaced.
        if(myAsyncTask != null){
            //No boolean checking on AysncTask isRunning, just cancel task if its started.
            myAsyncTask.cancel(true);
        }
        myAsyncTask = new MyAsyncTask();
        // The scan runs on the job's worker thread, so onHandleWork returns only once it is done.
        myAsyncTask.doInBackground();
    }

    MyAsyncTask myAsyncTask;
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "MyAsyncTask doInBackground ");
            scanUSBDevice();
            return null;
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "MyAsyncTask onCancelled");
            super.onCancelled();
        }
    }

    // Looks for an attached ACR1255U-J1 reader and asks for permission to use it.
    private void scanUSBDevice() {
        Log.d(TAG, "scanUSBDevice ");
        // Get USB device
        UsbManager acsUSBManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        Reader acsMasterUSBReader = new Reader(acsUSBManager);

        // A null or empty device list ends the scan with only a log entry.
        if ((acsUSBManager.getDeviceList() == null) || (acsUSBManager.getDeviceList().size() == 0)) {
            Log.d(TAG, "scanUSBDevice no USB device found");
        } else {
            Iterator<UsbDevice> deviceIteratorACS = acsUSBManager
                    .getDeviceList().values().iterator();

            while (deviceIteratorACS.hasNext()) {
                UsbDevice usbDevice = deviceIteratorACS.next();
                // isSupported keeps only the devices the ACS library recognizes; unsupported
                // devices are logged and the loop moves on.
                if (acsMasterUSBReader.isSupported(usbDevice)) {
                    //get the reader
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // Requires a non-blank device name and a product name that contains the
                        // model string. getProductName needs API 21, which is why the Lollipop
                        // check is here.
                        if (!Strings.isEmptyOrWhitespace(usbDevice.getDeviceName()) &&
                                usbDevice.getProductName() != null &&
                                usbDevice.getProductName().contains(ACR_1255U_J1)
                        ) {
                            Log.d(TAG, "scanUSBDevice device found!" +
                                    " activity active ? " + MobiApplication.isActivityActive +
                                    " lock screen ? " + MobiApplication.isLockScreenDialogShown
                            );
                            // The loop does not stop at the first match, so every matching device
                            // gets its own broadcast.
                            handlePermission(usbDevice);
                        } else {
                            Log.d(TAG, "scanUSBDevice searching device...");
                        }
                    } else {
                        Log.d(TAG, "Minimal Android Lollipop version is required");
                    }
                } else {
                    Log.d(TAG, "scanUSBDevice not support, continue searching...");
                }
            }
        }
    }

    void handlePermission(UsbDevice usbDevice){
        broadcastToRequestPermission(usbDevice);
    }

    void broadcastToRequestPermission(UsbDevice usbDevice){
        // Receivers get PARAM_ACS_USB_REQUEST_PERMISSION set to true and the UsbDevice under
        // "device", and setPackage keeps the broadcast inside this app.
        Intent intent = new Intent("ACTION_ACS_USB_READER_STATUS");
        intent.putExtra("PARAM_ACS_USB_REQUEST_PERMISSION", true);
        intent.putExtra("device", usbDevice);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
