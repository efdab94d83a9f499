/*
 * Stand-in for the ACS Bluetooth card-reader SDK (com.acs.bluetooth.Acr1255uj1Reader), which no
 * package registry serves. Only the members that RFIDScannerService calls; no reader of this
 * kind is ever detected by the stand-in BluetoothReaderManager.
 */
package com.acs.bluetooth;

public class Acr1255uj1Reader extends BluetoothReader {

    public interface OnBatteryLevelChangeListener {
        void onBatteryLevelChange(BluetoothReader reader, int batteryLevel);
    }

    public interface OnBatteryLevelAvailableListener {
        void onBatteryLevelAvailable(BluetoothReader reader, int batteryLevel, int status);
    }

    OnBatteryLevelChangeListener onBatteryLevelChangeListener;
    OnBatteryLevelAvailableListener onBatteryLevelAvailableListener;

    public void setOnBatteryLevelChangeListener(OnBatteryLevelChangeListener listener) {
        onBatteryLevelChangeListener = listener;
    }

    public void setOnBatteryLevelAvailableListener(OnBatteryLevelAvailableListener listener) {
        onBatteryLevelAvailableListener = listener;
    }
}
