/*
 * Builds a small JSON body from the saved login token and the resident's reference number and
 * posts it once in the background; the answer is not read, and a failure at any step ends in a
 * debug log only, so callers carry on unaffected.
 */
package com.garvotia.cura.webservicehelper;

import android.util.Log;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * Tells the server that the logged-in user opened a resident's data (the system usage workload),
 * in the background. Nothing is sent in offline mode or without a logged-in user.
 */
public class SystemUsageWorkLoadUpdateHelper {

	public static final String TAG = "SystemUsageWorkLoadUpdateHelper";
	public static final String METHOD_NAME = "/ResidentService.svc/UpdateResidentDataUsageWorkLoad";
	/**
	 * Given to the post task as its request code; the listener below does not check it.
	 */
	public static final int REQUEST_CODE = 9004;

	/**
	 * Posts {"TokenID", "ClientTypeID": "1", "PatientReferenceNo"}.
	 */
	public static void updateResidentDataUsageWorkLoad(PatientProfile patientProfile) {
		try {
			String userToken = SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext());
			// A null resident also ends here, without error.
			if (patientProfile == null || userToken == null || userToken.isEmpty() || !NetworkHelper.HasAppInOnlineMode) {
				return;
			}
			JsonObject payload = new JsonObject();
			payload.addProperty("TokenID", userToken);
			payload.addProperty("ClientTypeID", "1");
			payload.addProperty("PatientReferenceNo", patientProfile.getPatientReferenceNo());
			// An anonymous listener: a successful answer is ignored and only an error is logged.
			new JSONWebServiceAsyncTaskPost(payload.toString(), METHOD_NAME, new JSONWebServiceInterface() {
				@Override
				public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
				}

				@Override
				public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
					Log.d(TAG, "Usage workload not saved: " + (ex == null ? "" : ex.getMessage()));
				}

				@Override
				public void onJSONParse(int requestCode, Response response) {
				}
			}, REQUEST_CODE, MobiApplication.getAppContext()).execute();
		} catch (Exception ex) {
			// Any exception while building or starting the post is logged and swallowed, so the
			// caller never sees it.
			Log.d(TAG, "Usage workload not sent", ex);
		}
	}
}
