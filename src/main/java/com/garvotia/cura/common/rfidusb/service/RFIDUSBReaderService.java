package com.garvotia.cura.common.rfidusb.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.garvotia.hopes.cura.MobiApplication;

/**
 * Background work for a USB card reader that the user allowed. This build has no USB reader
 * driver, so the work only checks that the device is still attached, reports in the log that no
 * reader was found, and marks the USB reader service as not running.
 */
public class RFIDUSBReaderService extends JobIntentService {

	public static final String TAG = "RFIDUSBReaderService";
	private static final int JOB_ID = 4101;

	public static void enqueueWork(Context context, UsbDevice device) {
		Intent intent = new Intent(context, RFIDUSBReaderService.class);
		intent.putExtra(UsbManager.EXTRA_DEVICE, device);
		enqueueWork(context, RFIDUSBReaderService.class, JOB_ID, intent);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		boolean attached = device != null && manager != null && manager.getDeviceList().containsKey(device.getDeviceName());
		Log.d(TAG, attached ? "No card reader driver for " + device.getDeviceName() : "No USB card reader found");
		MobiApplication.isACSUSBDeviceConnected = false;
		MobiApplication.isACSUSBServiceRunning = false;
	}
}
