package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * Writes successful live replies to WebServiceCacheHelper so that later reads (and offline mode)
 * can be answered locally. A reply is kept under its request code, the resident's reference
 * number (or "" without a resident), the logged-in user's id when isUserLevel is true (else "")
 * and otherFilter. Failed replies, replies served from the cache itself, and null text are not
 * saved.
 */
public class WebServiceCacheSaveHelper {

	public static void save_JSON(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response,
			int requestCode, String otherFilter, boolean isUserLevel) {
		save_JSON(status, response, requestCode, null, otherFilter, isUserLevel);
	}

	public static void save_JSON(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response,
			int requestCode, PatientProfile theResident, String otherFilter, boolean isUserLevel) {
		if (status == null || !status.isSuccess() || status.IsLocalCache) {
			return;
		}
		save(requestCode, response, theResident, otherFilter, isUserLevel);
	}

	public static void save_SOAP(int requestCode, com.garvotia.hopes.cura.model.response.ResponseStatus status,
			String response, String otherFilter, boolean isUserLevel) {
		save_SOAP(requestCode, status, response, null, otherFilter, isUserLevel);
	}

	public static void save_SOAP(int requestCode, com.garvotia.hopes.cura.model.response.ResponseStatus status,
			String response, PatientProfile theResident, String otherFilter, boolean isUserLevel) {
		if (status == null || !status.isSuccess()) {
			return;
		}
		save(requestCode, response, theResident, otherFilter, isUserLevel);
	}

	private static void save(int requestCode, String response, PatientProfile theResident, String otherFilter,
			boolean isUserLevel) {
		if (response == null) {
			return;
		}
		try {
			String patientReferenceNo = theResident == null ? "" : theResident.getPatientReferenceNo();
			String userID = isUserLevel ? getLoggedInUserID() : "";
			int cacheType = theResident == null ? WebServiceCacheHelper.CACHE_TYPE_USER : WebServiceCacheHelper.CACHE_TYPE_RESIDENT;
			WebServiceCacheHelper.saveCachedJsonResponse(requestCode, patientReferenceNo, userID, otherFilter, response, cacheType);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	private static String getLoggedInUserID() {
		ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(null);
		return user == null || user.getUserId() == null ? "" : user.getUserId();
	}
}
