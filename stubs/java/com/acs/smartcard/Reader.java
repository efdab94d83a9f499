/*
 * Stand-in for the ACS smart-card reader SDK (com.acs.smartcard.Reader), which no package
 * registry serves. A reader is a device, so this stand-in has only the members that
 * RFIDUSBScannerService calls and knows no supported reader: the service looks, finds none
 * and logs that, as its code expects.
 */
package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class Reader {

    public Reader(UsbManager manager) {
    }

    /** No USB device is an ACS reader as far as this stand-in knows. */
    public boolean isSupported(UsbDevice device) {
        return false;
    }
}
