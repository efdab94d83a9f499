/*
 * Stand-in for the ACS Bluetooth card-reader SDK (com.acs.bluetooth.BluetoothReader), which no
 * package registry serves. Only the members that RFIDScannerService calls. No reader sits behind
 * it: BluetoothReaderManager never hands one out, and each command reports that it was not sent.
 */
package com.acs.bluetooth;

public class BluetoothReader {

    public interface OnCardStatusChangeListener {
        void onCardStatusChange(BluetoothReader reader, int cardStatus);
    }

    public interface OnCardStatusAvailableListener {
        void onCardStatusAvailable(BluetoothReader reader, int cardStatus, int errorCode);
    }

    public interface OnAuthenticationCompleteListener {
        void onAuthenticationComplete(BluetoothReader reader, int errorCode);
    }

    public interface OnAtrAvailableListener {
        void onAtrAvailable(BluetoothReader reader, byte[] atr, int errorCode);
    }

    public interface OnCardPowerOffCompleteListener {
        void onCardPowerOffComplete(BluetoothReader reader, int result);
    }

    public interface OnResponseApduAvailableListener {
        void onResponseApduAvailable(BluetoothReader reader, byte[] apdu, int errorCode);
    }

    public interface OnEscapeResponseAvailableListener {
        void onEscapeResponseAvailable(BluetoothReader reader, byte[] response, int errorCode);
    }

    public interface OnDeviceInfoAvailableListener {
        void onDeviceInfoAvailable(BluetoothReader reader, int infoId, Object info, int status);
    }

    public interface OnEnableNotificationCompleteListener {
        void onEnableNotificationComplete(BluetoothReader reader, int result);
    }

    /**
     * Listeners are only stored here, and nothing in this stub ever calls them, so no card status,
     * ATR, APDU or other callback reaches the app, whereas the ACS library reports these from a
     * connected reader.
     */
    OnCardStatusChangeListener onCardStatusChangeListener;
    OnCardStatusAvailableListener onCardStatusAvailableListener;
    OnAuthenticationCompleteListener onAuthenticationCompleteListener;
    OnAtrAvailableListener onAtrAvailableListener;
    OnCardPowerOffCompleteListener onCardPowerOffCompleteListener;
    OnResponseApduAvailableListener onResponseApduAvailableListener;
    OnEscapeResponseAvailableListener onEscapeResponseAvailableListener;
    OnDeviceInfoAvailableListener onDeviceInfoAvailableListener;
    OnEnableNotificationCompleteListener onEnableNotificationCompleteListener;

    public void setOnCardStatusChangeListener(OnCardStatusChangeListener listener) {
        onCardStatusChangeListener = listener;
    }

    public void setOnCardStatusAvailableListener(OnCardStatusAvailableListener listener) {
        onCardStatusAvailableListener = listener;
    }

    public void setOnAuthenticationCompleteListener(OnAuthenticationCompleteListener listener) {
        onAuthenticationCompleteListener = listener;
    }

    public void setOnAtrAvailableListener(OnAtrAvailableListener listener) {
        onAtrAvailableListener = listener;
    }

    public void setOnCardPowerOffCompleteListener(OnCardPowerOffCompleteListener listener) {
        onCardPowerOffCompleteListener = listener;
    }

    public void setOnResponseApduAvailableListener(OnResponseApduAvailableListener listener) {
        onResponseApduAvailableListener = listener;
    }

    public void setOnEscapeResponseAvailableListener(OnEscapeResponseAvailableListener listener) {
        onEscapeResponseAvailableListener = listener;
    }

    public void setOnDeviceInfoAvailableListener(OnDeviceInfoAvailableListener listener) {
        onDeviceInfoAvailableListener = listener;
    }

    public void setOnEnableNotificationCompleteListener(OnEnableNotificationCompleteListener listener) {
        onEnableNotificationCompleteListener = listener;
    }

    // Each command returns false: there is no reader to send it to.

    public boolean enableNotification(boolean enable) {
        return false;
    }

    public boolean authenticate(byte[] masterKey) {
        return false;
    }

    public boolean transmitEscapeCommand(byte[] command) {
        return false;
    }

    public boolean powerOnCard() {
        return false;
    }

    public boolean powerOffCard() {
        return false;
    }

    public boolean transmitApdu(byte[] apdu) {
        return false;
    }
}
