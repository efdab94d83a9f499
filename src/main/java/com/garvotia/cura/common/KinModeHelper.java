package com.garvotia.cura.common;

import android.content.Intent;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.Set;

/**
 * Kin mode: the tablet is handed to a relative of one resident. It shows only that resident
 * (KINMODE_RESIDENTREFNO) and only the resident forms in KINMODE_ALLOWEDFORMLIST, until
 * exitKinMode (the logout leaves it first).
 */
public class KinModeHelper {

	public static boolean isAppInKinMode() {
		return !CommonFunctions.isNullOrEmptyOrWhiteSpace(getKinModeResidentRefNo());
	}

	/** The resident whom the relative may see; "" outside kin mode. */
	public static String getKinModeResidentRefNo() {
		return SharedPreferenceUtils.getPreference(Constants.KeyValueSQLiteHelperKeyNames.KINMODE_RESIDENTREFNO);
	}

	/** Whether the relative may open the resident form with this feature code. */
	static boolean isFormAllowedInKinMode(String featureCode) {
		Set<String> allowed = SharedPreferenceUtils.getPreferenceStringSet(Constants.KeyValueSQLiteHelperKeyNames.KINMODE_ALLOWEDFORMLIST);
		for (String code : allowed) {
			if (CommonFunctions.ifStringsSame(code, featureCode)) {
				return true;
			}
		}
		return false;
	}

	/** Leaves kin mode and tells the resident list (ACTION_EXITKINMODE) to show every resident again. */
	public static void exitKinMode() {
		SharedPreferenceUtils.addToPreference(Constants.KeyValueSQLiteHelperKeyNames.KINMODE_RESIDENTREFNO, "");
		SharedPreferenceUtils.addToPreferenceStringSet(Constants.KeyValueSQLiteHelperKeyNames.KINMODE_ALLOWEDFORMLIST, null);
		MobiApplication.getAppContext().sendBroadcast(new Intent("ACTION_EXITKINMODE"));
	}
}
