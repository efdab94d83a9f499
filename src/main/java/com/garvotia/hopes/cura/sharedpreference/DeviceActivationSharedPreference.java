package com.garvotia.hopes.cura.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;

/**
 * Keeps the last device registration status the server returned, so that offline start-up can
 * apply it without a request. It holds only what the server said; it grants nothing by itself.
 */
public class DeviceActivationSharedPreference {

	private static final String PREFERENCE_FILE = "DeviceActivation";
	private static final String KEY_DEVICE_ACTIVATION_OBJECT = "KEY_DEVICE_ACTIVATION_OBJECT";

	private static SharedPreferences prefs() {
		Context context = MobiApplication.getAppContext();
		return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	/** The stored status, or null when none is stored. */
	public static SDMDeviceRegistration.DeviceRegistrationStatus getDeviveActivationObject() {
		String json = prefs().getString(KEY_DEVICE_ACTIVATION_OBJECT, "");
		if (json == null || json.isEmpty()) {
			return null;
		}
		try {
			return new Gson().fromJson(json, SDMDeviceRegistration.DeviceRegistrationStatus.class);
		} catch (Exception ex) {
			return null;
		}
	}

	/** Stores the status as JSON; null removes it. */
	public static void setDeviveActivationObject(SDMDeviceRegistration.DeviceRegistrationStatus status) {
		if (status == null) {
			prefs().edit().remove(KEY_DEVICE_ACTIVATION_OBJECT).apply();
			return;
		}
		prefs().edit().putString(KEY_DEVICE_ACTIVATION_OBJECT, new Gson().toJson(status)).apply();
	}
}
