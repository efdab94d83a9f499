package com.garvotia.cura.common.offlinemode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The offline store of saves. In offline mode a save's JSON payload is kept in
 * OfflineDataUpdateSqliteHelper (table OfflineUpdate) with its method name, request code and the
 * server it belongs to, instead of being posted. The offline update dialog later uploads each row
 * with a fresh login token: a row the server accepts is deleted, a row it refuses is marked as a
 * conflict with the server's message.
 */
public class WebServiceOfflineUpdateHelper {

	public static final String STATUS_PENDING = "PENDING";
	public static final String STATUS_CONFLICT = "CONFLICT";

	/** Keys that carry the resident's reference number in a payload. */
	private static final String[] RESIDENT_REF_KEYS = {"PatientReferenceNo", "ResidentRefNo", "PatientRefNo",
			"ResidentReferenceNo", "ResidentID"};

	/**
	 * Stores the payload as a pending row and answers the callback on the main thread as a saved
	 * reply: status Success with IsOfflineSave set, and the reply
	 * {"Status":{"Success":true,...},"Result":"1"}. A payload with a draft flag ("IsDraft") gets the
	 * server's code for its save as the status message: "DR" (saved as draft) for "Y", else "SB"
	 * (submitted). When the row cannot be stored the callback gets onJSONError instead.
	 */
	public static void saveJSONOfflineUpdate(final int requestCode, String jsonData, String methodName,
			final JSONWebServiceInterface callback, boolean isPatientRecord) {
		final Context context = MobiApplication.getAppContext();
		Handler mainHandler = new Handler(Looper.getMainLooper());
		try {
			OfflineDataUpdateEntity entity = new OfflineDataUpdateEntity();
			entity.ParentID = 0;
			entity.RequestCode = requestCode;
			entity.MethodName = methodName;
			entity.JsonData = jsonData;
			entity.ServerURL = Request.getServerBaseURL();
			ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(context);
			entity.UserID = user == null ? "" : user.getUserId();
			entity.PatientReferenceNo = findValue(jsonData, RESIDENT_REF_KEYS);
			entity.IsPatientRecord = isPatientRecord;
			entity.Status = STATUS_PENDING;
			entity.StatusMessage = "";
			entity.CreatedDateTime = System.currentTimeMillis();
			new OfflineDataUpdateSqliteHelper(context).insertOfflineData(entity);
		} catch (final Exception ex) {
			ExceptionHelper.HandleException(ex);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onJSONError(status(false, "The record could not be stored for offline upload."),
								requestCode, new MobiException("OFFLINE_SAVE_FAILED", String.valueOf(ex.getMessage())));
					}
				}
			});
			return;
		}

		MobiApplication.HasPendingOfflineUpdate = true;
		context.sendBroadcast(new Intent(Constants.INTENT_ACTIONS.ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS));

		String isDraft = findValue(jsonData, "IsDraft");
		final ResponseStatus status = status(true, isDraft.isEmpty() ? "Saved offline. It will be uploaded when you are online."
				: "Y".equalsIgnoreCase(isDraft) ? "DR" : "SB");
		status.IsOfflineSave = true;
		JsonObject reply = new JsonObject();
		reply.add("Status", statusForReply(status));
		reply.addProperty("Result", "1");
		final String replyText = reply.toString();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onJSONResponse(status, replyText, requestCode);
				}
			}
		});
	}

	/** Rows being uploaded now, so that a row is never posted twice at the same time. */
	private static final Set<Long> uploadingIDs = new HashSet<>();

	public static boolean isUploading(long id) {
		synchronized (uploadingIDs) {
			return uploadingIDs.contains(id);
		}
	}

	/** Result of one upload, on the main thread. */
	public interface IOfflineDataUploadListener {
		void onOfflineDataUploaded(OfflineDataUpdateEntity entity, boolean isSuccess, String message);
	}

	/**
	 * Posts a stored row again with the given login token in its "TokenID". The server's
	 * acceptance deletes the row; its refusal marks the row as a conflict with the server's
	 * message; a failed connection leaves the row as it was. Every outcome reaches the listener.
	 * A row that is already being uploaded is not posted again.
	 */
	public static void uploadOfflineData(final Context context, final OfflineDataUpdateEntity entity,
			String loginTokenID, final IOfflineDataUploadListener listener) {
		synchronized (uploadingIDs) {
			if (!uploadingIDs.add(entity.ID)) {
				return;
			}
		}
		String jsonData = entity.JsonData;
		try {
			JsonElement root = JsonParser.parseString(entity.JsonData);
			if (root.isJsonObject()) {
				JsonObject obj = root.getAsJsonObject();
				obj.addProperty("TokenID", loginTokenID);
				jsonData = obj.toString();
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		final Context appContext = context.getApplicationContext();
		try {
			new JSONWebServiceAsyncTaskPost(jsonData, entity.MethodName, new JSONWebServiceInterface() {
				@Override
				public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
					finished(entity.ID);
					OfflineDataUpdateSqliteHelper db = new OfflineDataUpdateSqliteHelper(appContext);
					boolean isSuccess = responseStatus != null && responseStatus.isSuccess();
					String message = messageOf(responseStatus);
					// A doctor's note answered with Result 0 or less is refused: the doctor's login was not
					// valid (as DoctorsNotesFragment reads the answer online).
					if (isSuccess && "/ResidentService.svc/SaveDoctorNotes".equals(entity.MethodName)
							&& new Gson().fromJson(response, SaveRecordReturnsInt.class).Result <= 0) {
						isSuccess = false;
						message = "The doctor's username or password is not valid.";
					}
					if (isSuccess) {
						db.deleteOfflineData(entity.ID);
					} else {
						db.updateOfflineDataStatus(entity.ID, STATUS_CONFLICT, message);
					}
					MobiApplication.HasPendingOfflineUpdate = db.fetchOnlyPendingParentData().size() > 0;
					appContext.sendBroadcast(new Intent(Constants.INTENT_ACTIONS.ACTION_OFFLINERECORDUPLOADED));
					appContext.sendBroadcast(new Intent(Constants.INTENT_ACTIONS.ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS));
					if (listener != null) {
						listener.onOfflineDataUploaded(entity, isSuccess, message);
					}
				}

				@Override
				public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
					finished(entity.ID);
					if (listener != null) {
						listener.onOfflineDataUploaded(entity, false, ex == null ? messageOf(responseStatus) : ex.getMessage());
					}
				}

				@Override
				public void onJSONParse(int requestCode, Response response) {
				}
			}, entity.RequestCode, appContext).execute();
		} catch (Exception ex) {
			finished(entity.ID);
			if (listener != null) {
				listener.onOfflineDataUploaded(entity, false, String.valueOf(ex.getMessage()));
			}
		}
	}

	private static void finished(long id) {
		synchronized (uploadingIDs) {
			uploadingIDs.remove(id);
		}
	}

	private static String messageOf(ResponseStatus status) {
		if (status == null) {
			return "";
		}
		if (status.ErrorMessage != null && !status.ErrorMessage.isEmpty()) {
			return status.ErrorMessage;
		}
		return status.Message == null ? "" : status.Message;
	}

	private static ResponseStatus status(boolean isSuccess, String message) {
		ResponseStatus status = new ResponseStatus();
		status.Success = isSuccess;
		status.Message = message;
		if (!isSuccess) {
			status.ErrorMessage = message;
		}
		return status;
	}

	/** The status as the server would send it, without the app's own flags. */
	private static JsonObject statusForReply(ResponseStatus status) {
		JsonObject obj = new JsonObject();
		obj.addProperty("Success", status.isSuccess());
		obj.addProperty("Message", status.getMessage());
		return obj;
	}

	/** The value of the payload's first key (any case) of these, "" when it has none. */
	private static String findValue(String jsonData, String... keys) {
		try {
			JsonElement root = JsonParser.parseString(jsonData);
			if (!root.isJsonObject()) {
				return "";
			}
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
				for (String key : keys) {
					if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue().isJsonPrimitive()) {
						return entry.getValue().getAsString();
					}
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return "";
	}
}
