/*
 * Keeps one local table of label key and value pairs. saveDynamicLabelList swaps the whole table
 * for a new list inside one transaction, and fetchDynamicLabelList reads every row back in
 * insertion order into new label objects.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's own display labels loaded from the server (table ClientDynamicLabel): each Key,
 * such as PATIENTLABEL, with the text Value to show instead.
 */
public class ClientDynamicLabelSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "ClientDynamicLabel.db";
	/**
	 * onUpgrade does nothing, so raising this number keeps the old table untouched.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "ClientDynamicLabel";
	private static final String COL_KEY = "LabelKey";
	private static final String COL_VALUE = "LabelValue";

	public ClientDynamicLabelSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so duplicate keys are stored as separate
		// rows.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT, " + COL_VALUE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces every stored label with this list.
	 */
	public void saveDynamicLabelList(List<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> list) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts commit together; if any step throws before
		// setTransactionSuccessful, endTransaction rolls back and the old labels stay.
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			// An empty list leaves the table empty; a null list throws inside the try, so the old
			// rows are kept.
			for (SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings item : list) {
				ContentValues values = new ContentValues();
				values.put(COL_KEY, item.Key);
				values.put(COL_VALUE, item.Value);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> fetchDynamicLabelList() {
		List<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> list = new ArrayList<>();
		// Ordering by rowid returns rows in the order they were inserted, that is, the order of
		// the last saved list.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings item =
						new SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings();
				// A null key or value stored earlier comes back as null.
				item.Key = cursor.getString(cursor.getColumnIndexOrThrow(COL_KEY));
				item.Value = cursor.getString(cursor.getColumnIndexOrThrow(COL_VALUE));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
