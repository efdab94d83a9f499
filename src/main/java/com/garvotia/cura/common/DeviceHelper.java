package com.garvotia.cura.common;

import android.os.Build;

/**
 * What the tablet runs, as reported to the server with its offline mode status.
 */
public class DeviceHelper {

	/** The Android API level, for example "29". */
	public static String getOSVersionApi() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** The Android release, for example "10". */
	public static String getOSVersionCodeName() {
		return CommonFunctions.convertToString(Build.VERSION.RELEASE);
	}

	/** The version name of this app. */
	public static String getInstalledCuraVersionCodeName() {
		return CommonFunctions.getAppVersionName();
	}
}
