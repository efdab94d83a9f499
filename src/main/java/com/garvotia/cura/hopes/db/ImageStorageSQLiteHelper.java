/*
 * Caches string values under text keys in ImageStorage.db. A write replaces any earlier value for
 * its key, and a read returns the stored value or null. Keys can be removed one at a time or all
 * at once. Each method opens the helper's database itself, so callers need no particular order of
 * calls after construction.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache of downloaded images (table ImageStorage): the image's text, keyed by its URL.
 */
public class ImageStorageSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "ImageStorage.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "ImageStorage";
	private static final String COL_KEY = "ImageKey";
	private static final String COL_VALUE = "ImageValue";

	public ImageStorageSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making the key the PRIMARY KEY gives the uniqueness that the CONFLICT_REPLACE insert
		// relies on.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_VALUE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the value under the key, replacing what the key held.
	 */
	public void insertKeyValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(COL_KEY, key);
		values.put(COL_VALUE, value);
		// With CONFLICT_REPLACE, storing under key "a" twice deletes the old row and inserts the
		// new one, so one row for "a" remains; the returned row ID is discarded.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The value stored under the key, or null.
	 */
	public String fetchImageString(String key) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COL_VALUE}, COL_KEY + "=?", new String[]{key},
				null, null, null);
		try {
			// moveToFirst returns false when no row matches, which gives null; the primary key
			// means at most one row can match.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void deleteIfKeyExists(String key) {
		// Deleting a key that is not stored removes zero rows and raises no error.
		getWritableDatabase().delete(TABLE, COL_KEY + "=?", new String[]{key});
	}

	public void deleteAll() {
		// A null where clause deletes every row.
		getWritableDatabase().delete(TABLE, null, null);
	}
}
