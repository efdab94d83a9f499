/*
 * Stand-in for the ACS Bluetooth card-reader SDK (com.acs.bluetooth.BluetoothReaderGattCallback),
 * which no package registry serves. A GATT callback that passes connection-state changes to the
 * listener that RFIDScannerService registers; nothing else.
 */
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public class BluetoothReaderGattCallback extends BluetoothGattCallback {

    public interface OnConnectionStateChangeListener {
        void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
    }

    private OnConnectionStateChangeListener onConnectionStateChangeListener;

    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        onConnectionStateChangeListener = listener;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (onConnectionStateChangeListener != null) {
            onConnectionStateChangeListener.onConnectionStateChange(gatt, status, newState);
        }
    }
}
