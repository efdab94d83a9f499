package com.garvotia.cura.common.rfid;

import android.bluetooth.BluetoothGatt;

/**
 * Readable text of the Bluetooth card reader's reports, for the log and for the card number.
 */
public class RFIDDataUtils {

	public static String getBatteryLevelString(int batteryLevel) {
		if (batteryLevel < 0 || batteryLevel > 100) return "Unknown";
		return batteryLevel + "%";
	}

	/**
	 * Card status codes of the reader: 0 unknown, 1 absent, 2 present, 3 powered, 255 power saving.
	 */
	public static String getCardStatusString(int cardStatus) {
		switch (cardStatus) {
			case 1: return "Absent";
			case 2: return "Present";
			case 3: return "Powered";
			case 255: return "Power saving mode";
			default: return "Unknown";
		}
	}

	public static String getErrorString(int errorCode) {
		if (errorCode == BluetoothGatt.GATT_SUCCESS) return "";
		return "Error " + errorCode;
	}

	/**
	 * The response in hex ("04 A1 B2 90 00 "), or the error text when the reader reports one.
	 */
	public static String getResponseString(byte[] response, int errorCode) {
		if (errorCode != BluetoothGatt.GATT_SUCCESS) return getErrorString(errorCode);
		return RFIDUtils.toHexString(response);
	}
}
