/*
 * Stores the master lookup values of all categories in a single table and reads them back by
 * category, by category and ID, or by category and code. saveMasterLookupList clears and refills
 * the table inside one transaction, so if it fails part way the previous set stays in place;
 * getMax counts the stored rows to show whether any set was saved. Every read goes through the
 * private query, which orders rows by rowid, and the single-value reads take the first row of that
 * list through first.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.utils.MasterLookUpCategoryUtils;

import java.util.ArrayList;

/**
 * The master lookup values the app loaded from the server (table MasterLookup), read by
 * category. Lists come back in the order they were stored.
 */
public class MasterLookupSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "MasterLookup.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "MasterLookup";
	private static final String COL_MASTERLOOKUPID = "MasterLookupID";
	private static final String COL_CATEGORYCODE = "CategoryCode";
	private static final String COL_MASTERLOOKUPCODE = "MasterLookupCode";
	private static final String COL_MASTERLOOKUPNAME = "MasterLookupName";
	private static final String COL_SEQUENCENO = "SequenceNo";
	private static final String COL_COLORCODE = "ColorCode";
	private static final String COL_RATING = "Rating";

	public MasterLookupSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a key, so the same MasterLookupID can appear in several categories and
		// duplicate rows are kept; reads that expect one row take the earliest stored.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_MASTERLOOKUPID + " INTEGER, " + COL_CATEGORYCODE + " TEXT, "
				+ COL_MASTERLOOKUPCODE + " TEXT, " + COL_MASTERLOOKUPNAME + " TEXT, " + COL_SEQUENCENO + " INTEGER, "
				+ COL_COLORCODE + " TEXT, " + COL_RATING + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces every stored value with this list.
	 */
	public void saveMasterLookupList(ArrayList<MasterLookup> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first, inside the transaction, makes the save a full replacement; if
			// anything throws before setTransactionSuccessful, endTransaction rolls back the
			// delete and the inserts together.
			db.delete(TABLE, null, null);
			// A null list throws here and the transaction rolls back; an empty list commits an
			// empty table, after which getMax returns 0.
			for (MasterLookup item : list) {
				ContentValues values = new ContentValues();
				values.put(COL_MASTERLOOKUPID, item.MasterLookupID);
				values.put(COL_CATEGORYCODE, item.CategoryCode);
				values.put(COL_MASTERLOOKUPCODE, item.MasterLookupCode);
				values.put(COL_MASTERLOOKUPNAME, item.MasterLookupName);
				values.put(COL_SEQUENCENO, item.SequenceNo);
				values.put(COL_COLORCODE, item.ColorCode);
				values.put(COL_RATING, item.Rating);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The number of stored values, 0 before the master data was loaded.
	 */
	public long getMax() {
		// queryNumEntries runs a COUNT(*) over the whole table.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	/**
	 * The values of one category.
	 */
	public ArrayList<MasterLookup> getMasterLookupByCode(String categoryCode) {
		return query(COL_CATEGORYCODE + "=?", new String[]{categoryCode});
	}

	/**
	 * The values of one category; the same list as getMasterLookupByCode.
	 */
	public ArrayList<MasterLookup> getMedicineMasterLookUp(String categoryCode) {
		return getMasterLookupByCode(categoryCode);
	}

	/**
	 * The value of the category with this ID, or null.
	 */
	public MasterLookup getMasterLookUpByID(String categoryCode, String masterLookupID) {
		// The ID is bound as a string, and the INTEGER affinity of the column turns "12" into 12,
		// so it matches the stored number.
		return first(query(COL_CATEGORYCODE + "=? AND " + COL_MASTERLOOKUPID + "=?", new String[]{categoryCode, masterLookupID}));
	}

	/**
	 * The value of the category with this code, or null.
	 */
	public MasterLookup getMasterLookUpByMasterItemCode(String categoryCode, String masterLookupCode) {
		return first(query(COL_CATEGORYCODE + "=? AND " + COL_MASTERLOOKUPCODE + "=?", new String[]{categoryCode, masterLookupCode}));
	}

	public MasterLookup getSelectedFoodFrameWork(int masterLookupID) {
		// The int ID becomes the string form that getMasterLookUpByID binds; for example, 5
		// becomes "5".
		return getMasterLookUpByID(MasterLookUpCategoryUtils.MS_FOOD_FRAMEWORK, String.valueOf(masterLookupID));
	}

	public MasterLookup getSelectedDrinkFrameWork(int masterLookupID) {
		return getMasterLookUpByID(MasterLookUpCategoryUtils.MS_DRINK_FRAMEWORK, String.valueOf(masterLookupID));
	}

	private ArrayList<MasterLookup> query(String selection, String[] args) {
		ArrayList<MasterLookup> list = new ArrayList<>();
		// rowid follows insert order, and saveMasterLookupList inserts in the order of its list,
		// so results keep the saved list's order; SequenceNo plays no part in the ordering.
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				MasterLookup item = new MasterLookup();
				item.MasterLookupID = cursor.getInt(cursor.getColumnIndexOrThrow(COL_MASTERLOOKUPID));
				item.CategoryCode = cursor.getString(cursor.getColumnIndexOrThrow(COL_CATEGORYCODE));
				item.MasterLookupCode = cursor.getString(cursor.getColumnIndexOrThrow(COL_MASTERLOOKUPCODE));
				item.MasterLookupName = cursor.getString(cursor.getColumnIndexOrThrow(COL_MASTERLOOKUPNAME));
				// A NULL SequenceNo reads as 0 through getInt.
				item.SequenceNo = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SEQUENCENO));
				item.ColorCode = cursor.getString(cursor.getColumnIndexOrThrow(COL_COLORCODE));
				item.Rating = cursor.getString(cursor.getColumnIndexOrThrow(COL_RATING));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static MasterLookup first(ArrayList<MasterLookup> list) {
		// Returns the earliest-stored match when several rows fit the filter, and null when none
		// do.
		return list.isEmpty() ? null : list.get(0);
	}
}
