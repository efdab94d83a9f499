package com.garvotia.hopes.cura.view.home;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.sharedpreference.DeviceActivationSharedPreference;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * The device licence of this tablet. The device counts as activated only when the server's last
 * registration answer (initial settings step 1) activated it. That answer is kept in
 * DeviceActivationSharedPreference, so it holds after a restart; until an answer is known the
 * device is not activated.
 */
public class DataHelperDeviceRegistration {

	/** The registration answer in use; read from DeviceActivationSharedPreference when not loaded. */
	private static SDMDeviceRegistration.DeviceRegistrationStatus deviceRegistrationStatus;
	private static boolean isStatusLoaded;

	public static boolean isDeviceActivated() {
		if (!isStatusLoaded) {
			deviceRegistrationStatus = DeviceActivationSharedPreference.getDeviveActivationObject();
			isStatusLoaded = true;
		}
		return deviceRegistrationStatus != null && deviceRegistrationStatus.IsDeviceActivated;
	}

	/**
	 * Applies a registration answer of the server; with isSave it is also kept in
	 * DeviceActivationSharedPreference (null removes the kept one). A null status that is not
	 * saved only drops the answer in use, so the kept answer is read again.
	 */
	public static void setDeviceActivationStatus(SDMDeviceRegistration.DeviceRegistrationStatus status, boolean isSave) {
		if (isSave) {
			DeviceActivationSharedPreference.setDeviveActivationObject(status);
		}
		deviceRegistrationStatus = status;
		isStatusLoaded = status != null || isSave;
	}

	/**
	 * The identifier of this tablet, created once and kept under CURADEVICEIDENTIFIER.
	 */
	public static String checkAndCreateCuraDeviceID() {
		String deviceID = SharedPreferenceUtils.getPreference(Constants.KeyValueSQLiteHelperKeyNames.CURADEVICEIDENTIFIER);
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(deviceID)) {
			deviceID = CommonFunctions.getUniqueID();
			SharedPreferenceUtils.addToPreference(Constants.KeyValueSQLiteHelperKeyNames.CURADEVICEIDENTIFIER, deviceID);
		}
		return deviceID;
	}
}
