/*
 * Reads the HowDoIMain table from its own database file, either every entry or the single entry
 * matching a given text. Both reads go through the private query helper, which orders rows by ID
 * and maps each row to a HowDoIMain object. The table is created empty, and this class has no
 * method that writes to it.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.HowDoIMain;

import java.util.ArrayList;

/**
 * The main index entries of the "How do I" guide (table HowDoIMain).
 */
public class HowDoIMainSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "HowDoIMain.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "HowDoIMain";
	private static final String COL_HOWDOIMAINID = "HowDoIMainID";
	private static final String COL_HOWDOIMAINTEXT = "HowDoIMainText";

	public HowDoIMainSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// HowDoIMainID is an INTEGER PRIMARY KEY, so it becomes the SQLite rowid and each ID is
		// unique.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_HOWDOIMAINID + " INTEGER PRIMARY KEY, " + COL_HOWDOIMAINTEXT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A null selection with null args reads every row; an empty table gives an empty list rather
	 * than null.
	 */
	public ArrayList<HowDoIMain> getAll() {
		return query(null, null);
	}

	/**
	 * The entry with exactly this text, or null.
	 */
	public HowDoIMain getHowDoIMain(String howDoIMainText) {
		// The text is bound as an argument, so quotes inside it need no escaping; '=' compares
		// exactly and case-sensitively, and if several rows share the text, the lowest ID wins
		// because query orders by ID.
		ArrayList<HowDoIMain> list = query(COL_HOWDOIMAINTEXT + "=?", new String[]{howDoIMainText});
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<HowDoIMain> query(String selection, String[] args) {
		ArrayList<HowDoIMain> list = new ArrayList<>();
		// Ordering by HowDoIMainID gives callers a stable order; when the selection is null, the
		// args must be null too.
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, COL_HOWDOIMAINID);
		try {
			while (cursor.moveToNext()) {
				HowDoIMain item = new HowDoIMain();
				item.setHowDoIMainID(cursor.getInt(cursor.getColumnIndexOrThrow(COL_HOWDOIMAINID)));
				item.setHowDoIMainText(cursor.getString(cursor.getColumnIndexOrThrow(COL_HOWDOIMAINTEXT)));
				list.add(item);
			}
		} finally {
			// Closing the cursor in finally releases it even if a column lookup throws.
			cursor.close();
		}
		return list;
	}
}
