package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;

/**
 * Keeps the last online login (table LoginCache, one row) so the same user can log in to the same
 * server while offline. User name and password are stored as given, already encrypted by the
 * caller.
 */
public class LoginCacheSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "LoginCache.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "LoginCache";
	private static final String COL_USERNAME = "UserName";
	private static final String COL_PASSWORD = "Password";
	private static final String COL_SERVERURL = "ServerURL";
	private static final String COL_OFFLINELOGINVALIDUNTIL = "OfflineLoginValidUntil";
	private static final String COL_USEROBJECTSTRING = "UserObjectString";

	public LoginCacheSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_USERNAME + " TEXT, " + COL_PASSWORD + " TEXT, "
				+ COL_SERVERURL + " TEXT, " + COL_OFFLINELOGINVALIDUNTIL + " TEXT, " + COL_USEROBJECTSTRING + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the cached login with this one.
	 */
	public void saveLastOnLineLoginCache(String userName, String password, String serverURL,
										 String offlineLoginValidUntil, String userObjectString) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			ContentValues values = new ContentValues();
			values.put(COL_USERNAME, userName);
			values.put(COL_PASSWORD, password);
			values.put(COL_SERVERURL, serverURL);
			values.put(COL_OFFLINELOGINVALIDUNTIL, offlineLoginValidUntil);
			values.put(COL_USEROBJECTSTRING, userObjectString);
			db.insert(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The cached login, or null when none is stored.
	 */
	public LoginCacheEntity getOffLineLoginDetail() {
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null, "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			LoginCacheEntity entity = new LoginCacheEntity();
			entity.UserName = cursor.getString(cursor.getColumnIndexOrThrow(COL_USERNAME));
			entity.Password = cursor.getString(cursor.getColumnIndexOrThrow(COL_PASSWORD));
			entity.ServerURL = cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVERURL));
			entity.OfflineLoginValidUntil = cursor.getString(cursor.getColumnIndexOrThrow(COL_OFFLINELOGINVALIDUNTIL));
			entity.UserObjectString = cursor.getString(cursor.getColumnIndexOrThrow(COL_USEROBJECTSTRING));
			return entity;
		} finally {
			cursor.close();
		}
	}

	/**
	 * True when the cached login has this user name, password and server.
	 */
	public boolean validateOffLineLogin(String userName, String password, String serverURL) {
		return count(COL_USERNAME + "=? AND " + COL_PASSWORD + "=? AND " + COL_SERVERURL + "=?",
				new String[]{nonNull(userName), nonNull(password), nonNull(serverURL)}) > 0;
	}

	/**
	 * Compares a new login with the cached one. When another user or another server logs in, the
	 * cached login is removed, so the previous user can no longer log in offline; it returns
	 * whether they matched.
	 */
	public boolean checkIsMatchLastLogin(String userName, String serverURL) {
		String[] args = {nonNull(userName), nonNull(serverURL)};
		if (count(COL_USERNAME + "=? AND " + COL_SERVERURL + "=?", args) > 0) {
			return true;
		}
		getWritableDatabase().delete(TABLE, null, null);
		return false;
	}

	private long count(String selection, String[] args) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"COUNT(*)"}, selection, args, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
