package com.garvotia.cura.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;

import java.util.ArrayList;

/**
 * Local cache of server replies, kept in its own small database (WebServiceCache.db). An entry
 * is keyed by the request code, the resident's reference number, the user id and a free filter
 * text (each "" when not used) and by the server it came from. Reads answer from the cache when
 * the caller does not force a load, or whenever the app is in offline mode; a key left "" in a
 * read matches any entry, the latest one winning.
 */
public class WebServiceCacheHelper {

	/** Cache type of a resident's own record (keyed by the resident's reference number). */
	public static final int CACHE_TYPE_RESIDENT = 8;
	/** Cache type of a list that belongs to the logged-in user (keyed by the user id). */
	public static final int CACHE_TYPE_USER = 10;

	/**
	 * Answers a JSON read from the cache. Returns true when a cached reply was found and will be
	 * handed to callback.onJSONResponse (on the main thread, with the status of the cached reply
	 * and IsLocalCache set); the caller then sends no request. Returns false when the caller
	 * forces a load in online mode or nothing is cached under these keys.
	 */
	public static boolean GetJsonCachedResponse(final int requestCode, String patientReferenceNo, String userID,
			String otherFilter, final JSONWebServiceInterface callback, boolean bForceLoad) {
		if (bForceLoad && NetworkHelper.HasAppInOnlineMode) {
			return false;
		}
		final String cached = getCachedResponse(requestCode, patientReferenceNo, userID, otherFilter);
		if (cached == null) {
			return false;
		}
		final ResponseStatus status = getStatusOf(cached);
		status.IsLocalCache = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onJSONResponse(status, cached, requestCode);
				}
			}
		});
		return true;
	}

	/**
	 * The reply cached under these keys for the current server, or null. A key given as "" (or
	 * null) matches any stored value, and of several matches the latest saved one answers. SOAP
	 * replies are kept as their raw XML text, JSON replies as their JSON text.
	 */
	public static String getCachedResponse(int requestCode, String patientReferenceNo, String userID, String otherFilter) {
		try {
			String[] key = keyArgs(requestCode, patientReferenceNo, userID, otherFilter);
			String[] columns = {CacheDb.COL_REQUESTCODE, CacheDb.COL_PATIENTREFNO, CacheDb.COL_USERID,
					CacheDb.COL_OTHERFILTER, CacheDb.COL_SERVERURL};
			StringBuilder where = new StringBuilder();
			ArrayList<String> args = new ArrayList<>();
			for (int i = 0; i < columns.length; i++) {
				// The request code and the server always take part; the other keys only when given.
				if (i == 0 || i == 4 || !key[i].isEmpty()) {
					if (where.length() > 0) {
						where.append(" AND ");
					}
					where.append(columns[i]).append("=?");
					args.add(key[i]);
				}
			}
			SQLiteDatabase db = CacheDb.get().getReadableDatabase();
			Cursor cursor = db.query(CacheDb.TABLE, new String[]{CacheDb.COL_RESPONSE}, where.toString(),
					args.toArray(new String[0]), null, null, CacheDb.COL_SAVEDAT + " DESC", "1");
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return null;
		}
	}

	/** Stores (or replaces) the reply under these keys for the current server. */
	public static void saveCachedJsonResponse(int requestCode, String patientReferenceNo, String userID,
			String otherFilter, String response, int cacheType) {
		if (response == null) {
			return;
		}
		try {
			String[] key = keyArgs(requestCode, patientReferenceNo, userID, otherFilter);
			ContentValues values = new ContentValues();
			values.put(CacheDb.COL_REQUESTCODE, requestCode);
			values.put(CacheDb.COL_PATIENTREFNO, key[1]);
			values.put(CacheDb.COL_USERID, key[2]);
			values.put(CacheDb.COL_OTHERFILTER, key[3]);
			values.put(CacheDb.COL_SERVERURL, key[4]);
			values.put(CacheDb.COL_CACHETYPE, cacheType);
			values.put(CacheDb.COL_RESPONSE, response);
			values.put(CacheDb.COL_SAVEDAT, System.currentTimeMillis());
			CacheDb.get().getWritableDatabase().insertWithOnConflict(CacheDb.TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/** Removes every cached reply (another user logs in). */
	public static void clearWebServiceCache() {
		try {
			CacheDb.get().getWritableDatabase().delete(CacheDb.TABLE, null, null);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	private static String[] keyArgs(int requestCode, String patientReferenceNo, String userID, String otherFilter) {
		return new String[]{String.valueOf(requestCode), text(patientReferenceNo),
				text(userID), text(otherFilter),
				text(Request.getServerBaseURL())};
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** The "Status" object of a JSON reply; a reply without one counts as successful. */
	private static ResponseStatus getStatusOf(String json) {
		Gson gson = new Gson();
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				JsonObject object = root.getAsJsonObject();
				if (object.has("Status") && object.get("Status").isJsonObject()) {
					ResponseStatus status = gson.fromJson(object.get("Status"), ResponseStatus.class);
					if (status != null) {
						return status;
					}
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		ResponseStatus status = new ResponseStatus();
		status.Success = true;
		return status;
	}

	private static class CacheDb extends SQLiteOpenHelper {
		static final String TABLE = "WebServiceCache";
		static final String COL_REQUESTCODE = "RequestCode";
		static final String COL_PATIENTREFNO = "PatientReferenceNo";
		static final String COL_USERID = "UserID";
		static final String COL_OTHERFILTER = "OtherFilter";
		static final String COL_SERVERURL = "ServerURL";
		static final String COL_CACHETYPE = "CacheType";
		static final String COL_RESPONSE = "Response";
		static final String COL_SAVEDAT = "SavedAt";

		private static CacheDb instance;
		private final Context context;

		static synchronized CacheDb get() {
			Context appContext = MobiApplication.getAppContext();
			if (instance == null || instance.context != appContext) {
				instance = new CacheDb(appContext);
			}
			return instance;
		}

		private CacheDb(Context context) {
			super(context, "WebServiceCache.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + COL_REQUESTCODE + " INTEGER NOT NULL, "
					+ COL_PATIENTREFNO + " TEXT NOT NULL, " + COL_USERID + " TEXT NOT NULL, "
					+ COL_OTHERFILTER + " TEXT NOT NULL, " + COL_SERVERURL + " TEXT NOT NULL, "
					+ COL_CACHETYPE + " INTEGER, " + COL_RESPONSE + " TEXT, " + COL_SAVEDAT + " INTEGER, "
					+ "PRIMARY KEY (" + COL_REQUESTCODE + ", " + COL_PATIENTREFNO + ", " + COL_USERID + ", "
					+ COL_OTHERFILTER + ", " + COL_SERVERURL + "))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
