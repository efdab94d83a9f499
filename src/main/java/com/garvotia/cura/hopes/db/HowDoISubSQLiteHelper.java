/*
 * Reads the HowDoISub table, whose rows are sub entries linked to a main entry through
 * HowDoIMainID, from its own database file. The single read method filters by that main ID, orders
 * the rows by sub ID and copies all six columns into HowDoISub objects. The table is created
 * empty, and no method here writes to it.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.HowDoISub;

import java.util.ArrayList;

/**
 * The sub index entries of the "How do I" guide (table HowDoISub), each under a main entry.
 */
public class HowDoISubSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "HowDoISub.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "HowDoISub";
	private static final String COL_HOWDOISUBID = "HowDoISubID";
	private static final String COL_HOWDOIMAINID = "HowDoIMainID";
	private static final String COL_HOWDOISUBTEXT = "HowDoISubText";
	private static final String COL_DETAIL = "Detail";
	private static final String COL_UPDATEDBY = "UpdatedBy";
	private static final String COL_UPDATEDDATE = "UpdatedDate";

	public HowDoISubSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// HowDoIMainID is a plain INTEGER column with no foreign key, so nothing here checks that
		// the main ID exists in the HowDoIMain database; UpdatedDate is stored as TEXT.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_HOWDOISUBID + " INTEGER PRIMARY KEY, " + COL_HOWDOIMAINID + " INTEGER, "
				+ COL_HOWDOISUBTEXT + " TEXT, " + COL_DETAIL + " TEXT, " + COL_UPDATEDBY + " TEXT, " + COL_UPDATEDDATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The sub entries of one main entry.
	 */
	public ArrayList<HowDoISub> getListByMainID(int howDoIMainID) {
		ArrayList<HowDoISub> list = new ArrayList<>();
		// The int ID is bound as a string, and the INTEGER affinity of the column turns it back
		// into a number for the comparison, so "3" matches rows holding 3; the results come back
		// in sub-ID order.
		Cursor cursor = getReadableDatabase().query(TABLE, null, COL_HOWDOIMAINID + "=?",
				new String[]{String.valueOf(howDoIMainID)}, null, null, COL_HOWDOISUBID);
		try {
			// A main ID with no sub rows ends the loop at once and returns an empty list.
			while (cursor.moveToNext()) {
				HowDoISub item = new HowDoISub();
				item.setHowDoISubID(cursor.getInt(cursor.getColumnIndexOrThrow(COL_HOWDOISUBID)));
				item.setHowDoIMainID(cursor.getInt(cursor.getColumnIndexOrThrow(COL_HOWDOIMAINID)));
				item.setHowDoISubText(cursor.getString(cursor.getColumnIndexOrThrow(COL_HOWDOISUBTEXT)));
				// Detail, UpdatedBy and UpdatedDate may be SQL NULL, in which case getString
				// returns null, so these fields of the item can be null.
				item.setDetail(cursor.getString(cursor.getColumnIndexOrThrow(COL_DETAIL)));
				item.setUpdatedBy(cursor.getString(cursor.getColumnIndexOrThrow(COL_UPDATEDBY)));
				item.setUpdatedDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_UPDATEDDATE)));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
