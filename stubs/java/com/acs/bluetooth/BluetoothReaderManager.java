/*
 * Stand-in for the ACS Bluetooth card-reader SDK (com.acs.bluetooth.BluetoothReaderManager),
 * which no package registry serves. It knows no reader: detectReader reports a null reader, which
 * RFIDScannerService treats as "not supported" and stops.
 */
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;

public class BluetoothReaderManager {

    public interface OnReaderDetectionListener {
        void onReaderDetection(BluetoothReader reader);
    }

    private OnReaderDetectionListener onReaderDetectionListener;

    public void setOnReaderDetectionListener(OnReaderDetectionListener listener) {
        onReaderDetectionListener = listener;
    }

    public boolean detectReader(BluetoothGatt gatt, BluetoothReaderGattCallback gattCallback) {
        if (onReaderDetectionListener != null) {
            onReaderDetectionListener.onReaderDetection(null);
        }
        return false;
    }
}
