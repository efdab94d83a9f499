package com.garvotia.hopes.cura.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and session values, kept in the app's default SharedPreferences file. The
 * methods without a Context use the application context. Unset values read as "", 0, false or an
 * empty set, except where a method says otherwise.
 */
public class SharedPreferenceUtils {

	private static final String KEY_USER_OBJECT = "pref_key_user_object";

	/** Offline data expire after this many days until the server sends its own setting. */
	private static final int DEFAULT_OFFLINE_DATA_EXPIRY_DAYS = 7;
	/** The offline download covers one month until the user picks another duration. */
	private static final int DEFAULT_OFFLINE_DOWNLOADABLE_DURATION_IN_MONTH = 1;

	private static SharedPreferences prefs(Context ctx) {
		Context context = ctx != null ? ctx.getApplicationContext() : null;
		if (context == null) {
			context = MobiApplication.getAppContext();
		}
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return prefs(null);
	}

	private static String getString(Context ctx, String key) {
		String value = prefs(ctx).getString(key, "");
		return value == null ? "" : value;
	}

	private static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).apply();
	}

	// region session
	public static String getTokenId(Context ctx) {
		return getString(ctx, Constants.PREFERENCES.KEY_USER_TOKEN);
	}

	public static void setTokenId(Context ctx, String tokenId) {
		putString(ctx, Constants.PREFERENCES.KEY_USER_TOKEN, tokenId);
	}

	/** The logged-in user; before any login an empty user, as Request and the screens read it unchecked. */
	public static ResponseLoginUser getUserDetails(Context ctx) {
		String json = getString(ctx, KEY_USER_OBJECT);
		try {
			ResponseLoginUser user = json.isEmpty() ? null : new Gson().fromJson(json, ResponseLoginUser.class);
			return user != null ? user : new ResponseLoginUser();
		} catch (Exception ex) {
			return new ResponseLoginUser();
		}
	}

	/** Stores the user as JSON; null removes the stored user. */
	public static void setUserDetails(Context ctx, ResponseLoginUser user) {
		if (user == null) {
			prefs(ctx).edit().remove(KEY_USER_OBJECT).apply();
			return;
		}
		putString(ctx, KEY_USER_OBJECT, new Gson().toJson(user));
	}

	public static String getLastLoginUserName(Context ctx) {
		return getString(ctx, Constants.PREFERENCES.KEY_LASTLOGGEDIN_USERNAME);
	}

	public static void setLastLoginUserName(Context ctx, String userName) {
		putString(ctx, Constants.PREFERENCES.KEY_LASTLOGGEDIN_USERNAME, userName);
	}

	public static void setFCMToken(String token) {
		putString(null, Constants.PREFERENCES.KEY_FCM_TOKEN, token);
	}

	public static void setIsNeedToUpdateResidentList(Context ctx, boolean isNeedToUpdate) {
		prefs(ctx).edit().putBoolean(Constants.PREFERENCES.KEY_IS_NEED_TO_UPDATE_RESIDENT_LIST, isNeedToUpdate).apply();
	}

	public static void setHandBookUnReadCount(int count) {
		prefs().edit().putInt(Constants.PREFERENCES.KEY_HANDBOOK_UNREAD_COUNT, count).apply();
	}
	// endregion

	// region generic values
	/** Stores a text value under any key; getPreference reads it back. */
	public static void addToPreference(String key, String value) {
		putString(null, key, value);
	}

	public static String getPreference(String key) {
		return getString(null, key);
	}

	/** Replaces the set stored under key. */
	public static void addToPreferenceStringSet(String key, Set<String> values) {
		prefs().edit().putStringSet(key, values == null ? new HashSet<String>() : new HashSet<>(values)).apply();
	}

	/** A copy of the set stored under key; empty when none is stored. */
	public static Set<String> getPreferenceStringSet(String key) {
		Set<String> values = prefs().getStringSet(key, null);
		return values == null ? new HashSet<String>() : new HashSet<>(values);
	}

	/** The left-menu labels chosen for offline download, readable with getPreferenceStringSet. */
	public static void setSelectedLeftMenus(String key, Set<String> menus) {
		addToPreferenceStringSet(key, menus);
	}

	/** The right-menu labels chosen for offline download, readable with getPreferenceStringSet. */
	public static void setSelectedRightMenus(String key, Set<String> menus) {
		addToPreferenceStringSet(key, menus);
	}
	// endregion

	// region location and check-in
	public static String getPostalCode(Context ctx) {
		return getString(ctx, Constants.PREFERENCES.KEY_POSTAL_CODE);
	}

	public static void setPostalCode(String postalCode) {
		putString(null, Constants.PREFERENCES.KEY_POSTAL_CODE, postalCode);
	}

	public static String getCheckInUserRefNo(Context ctx) {
		return getString(ctx, Constants.PREFERENCES.KEY_CHECK_IN_USER_REF_NO);
	}

	public static void setCheckInUserRefNo(String refNo) {
		putString(null, Constants.PREFERENCES.KEY_CHECK_IN_USER_REF_NO, refNo);
	}

	public static void setCheckInName(String name) {
		putString(null, Constants.PREFERENCES.KEY_CHECK_IN_USER, name);
	}

	public static void setCheckInDateTime(String dateTime) {
		putString(null, Constants.PREFERENCES.KEY_CHECK_IN_DATE_TIME, dateTime);
	}

	public static boolean isRFIDTap(Context ctx) {
		return prefs(ctx).getBoolean(Constants.PREFERENCES.IS_RFID_TAP, false);
	}

	public static void setIsRFIDTap(boolean isRFIDTap) {
		prefs().edit().putBoolean(Constants.PREFERENCES.IS_RFID_TAP, isRFIDTap).apply();
	}

	public static boolean isQuickCheckIn(Context ctx) {
		return prefs(ctx).getBoolean(Constants.PREFERENCES.KEY_QUICK_CHECK_IN, false);
	}

	public static void setQuickCheckIn(boolean isQuickCheckIn) {
		prefs().edit().putBoolean(Constants.PREFERENCES.KEY_QUICK_CHECK_IN, isQuickCheckIn).apply();
	}
	// endregion

	// region server settings
	/** The server's country code, stored by the server configuration under KEY_DEPLOYMENT_LOCATION. */
	public static String getAppCountryConfig() {
		return getString(null, Constants.PREFERENCES.KEY_DEPLOYMENT_LOCATION);
	}

	public static boolean getInitialConfigSetupStatus(Context ctx) {
		return prefs(ctx).getBoolean(Constants.PREFERENCES.KEY_INITIALCONFIGSETUPDONE, false);
	}

	public static void setInitialConfigSetupDone(Context ctx) {
		prefs(ctx).edit().putBoolean(Constants.PREFERENCES.KEY_INITIALCONFIGSETUPDONE, true).apply();
	}

	/** How many days back an assessment may be dated; 0 means no limit. */
	public static int getAssessmentBackDateDays() {
		return prefs().getInt(Constants.PREFERENCES.KEY_ASSESSMENT_BACK_DATE_DAYS, 0);
	}

	public static void setAssessmentBackDateDays(int days) {
		prefs().edit().putInt(Constants.PREFERENCES.KEY_ASSESSMENT_BACK_DATE_DAYS, days).apply();
	}

	/** 0 or less disables the automatic lock. */
	public static int getDeviceAutoLockTimeInMinutes() {
		return prefs().getInt(Constants.PREFERENCES.KEY_DEVICEAUTOLOCKINMINUTE, 0);
	}

	public static void setDeviceAutoLockTimeInMinutes(int minutes) {
		prefs().edit().putInt(Constants.PREFERENCES.KEY_DEVICEAUTOLOCKINMINUTE, minutes).apply();
	}

	/** 0 means no cleaning interval is set. */
	public static int getDeviceCleaningTimeinMinutes() {
		return prefs().getInt(Constants.PREFERENCES.KEY_DEVICECLEANINTERVALINMINUTES, 0);
	}

	public static void setDeviceCleaningTimeinMinutes(int minutes) {
		prefs().edit().putInt(Constants.PREFERENCES.KEY_DEVICECLEANINTERVALINMINUTES, minutes).apply();
	}

	/** The last device cleaning in server date-time format, "" when none is recorded. */
	public static String getLastDeviceCleaningTimeServerFormat() {
		return getString(null, Constants.PREFERENCES.KEY_LASTDEVICECLEANDATETIME);
	}

	public static void setLastDeviceCleaningTimeServerFormat(String serverDateTime) {
		putString(null, Constants.PREFERENCES.KEY_LASTDEVICECLEANDATETIME, serverDateTime);
	}
	// endregion

	// region lock screen
	public static boolean getLockModeInActive() {
		return prefs().getBoolean(Constants.PREFERENCES.KEY_LOCKMODEINACTIVE, false);
	}

	public static void setLockModeInActive(boolean isActive) {
		prefs().edit().putBoolean(Constants.PREFERENCES.KEY_LOCKMODEINACTIVE, isActive).apply();
	}

	public static String getUserLastInteractionTimeForLocking() {
		return getString(null, Constants.PREFERENCES.KEY_LASTINTERACTIONTIMEFORLOCKING);
	}

	public static void setUserLastInteractionTimeForLocking(String serverDateTime) {
		putString(null, Constants.PREFERENCES.KEY_LASTINTERACTIONTIMEFORLOCKING, serverDateTime);
	}
	// endregion

	// region offline mode
	public static int getOfflineDataExpiryDays() {
		return prefs().getInt(Constants.PREFERENCES.KEY_OFFLINE_DATA_EXPIRY_DAYS, DEFAULT_OFFLINE_DATA_EXPIRY_DAYS);
	}

	public static void setOfflineDataExpiryDays(int days) {
		prefs().edit().putInt(Constants.PREFERENCES.KEY_OFFLINE_DATA_EXPIRY_DAYS, days).apply();
	}

	/** Milliseconds since the epoch; 0 when no expiry is stored. */
	public static long getOfflineDataExpiryDateTime() {
		return prefs().getLong(Constants.PREFERENCES.KEY_OFFLINE_DATA_EXPIRY_DATE_TIME, 0L);
	}

	public static void setOfflineDataExpiryDateTime(long timeInMillis) {
		prefs().edit().putLong(Constants.PREFERENCES.KEY_OFFLINE_DATA_EXPIRY_DATE_TIME, timeInMillis).apply();
	}

	public static int getOfflineModeDownloadableDurationInMonth() {
		return prefs().getInt(Constants.PREFERENCES.KEY_OFFLINE_MODE_DOWNLOADABLE_DURATION_IN_MONTH, DEFAULT_OFFLINE_DOWNLOADABLE_DURATION_IN_MONTH);
	}

	public static void setOfflineModeDownloadableDurationInMonth(int months) {
		prefs().edit().putInt(Constants.PREFERENCES.KEY_OFFLINE_MODE_DOWNLOADABLE_DURATION_IN_MONTH, months).apply();
	}

	public static void setRequireToDownloadOfflineData(boolean isRequired) {
		prefs().edit().putBoolean(Constants.PREFERENCES.KEY_REUIRED_TO_DOWNLOAD_OFFLINE_DATA, isRequired).apply();
	}

	public static boolean isOfflineModeStatusRequiredToUpdate() {
		return prefs().getBoolean(Constants.PREFERENCES.KEY_IS_OFFLINE_MODE_STATUS_REQUIRED_TO_UPDATE, false);
	}

	public static void setOfflineModeStatusRequiredToUpdate(boolean isRequired) {
		prefs().edit().putBoolean(Constants.PREFERENCES.KEY_IS_OFFLINE_MODE_STATUS_REQUIRED_TO_UPDATE, isRequired).apply();
	}
	// endregion
}
