package com.garvotia.cura.webservicehelper;

import android.util.Log;

import com.google.gson.JsonObject;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

/**
 * Registers this device's push notification (FCM) token with the server for the logged-in user,
 * so that the server can send the user's notifications to this tablet.
 */
public class RegisterPushNotificationClientTokenHelper implements JSONWebServiceInterface {

	public static final String TAG = "RegisterPushNotificationClientTokenHelper";
	public static final String METHOD_NAME = "/ResidentService.svc/RegisterPushNotificationClientToken";
	public static final int REQUEST_CODE = 9001;

	/**
	 * Posts {"TokenID", "ClientTypeID": "1", "ClientToken"}. Nothing is sent
	 * without a push token, without a logged-in user, or in offline mode; the token is sent again
	 * after the next login.
	 */
	public void updateRegistrationToken(String clientToken) {
		try {
			String userToken = SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext());
			if (clientToken == null || clientToken.isEmpty() || userToken == null || userToken.isEmpty()
					|| !NetworkHelper.HasAppInOnlineMode) {
				return;
			}
			JsonObject payload = new JsonObject();
			payload.addProperty("TokenID", userToken);
			payload.addProperty("ClientTypeID", "1");
			payload.addProperty("ClientToken", clientToken);
			new JSONWebServiceAsyncTaskPost(payload.toString(), METHOD_NAME, this, REQUEST_CODE,
					MobiApplication.getAppContext()).execute();
		} catch (Exception ex) {
			Log.d(TAG, "Token registration not sent", ex);
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		Log.d(TAG, "Token registration answered, success: " + (responseStatus != null && responseStatus.isSuccess()));
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		Log.d(TAG, "Token registration failed: " + (ex == null ? "" : ex.getMessage()));
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
