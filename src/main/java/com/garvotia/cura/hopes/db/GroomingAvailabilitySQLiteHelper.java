package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.hopes.cura.view.groomingservice.GroomingAvailableItem;

import java.util.ArrayList;

/**
 * The time slots personal care services can be booked in (table GroomingAvailability): each
 * slot's ID and its time as a server date-time string.
 */
public class GroomingAvailabilitySQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "GroomingAvailability.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "GroomingAvailability";
	private static final String COL_AVAILABLEID = "AvailableID";
	private static final String COL_AVAILABLETIME = "AvailableTime";

	public GroomingAvailabilitySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_AVAILABLEID + " INTEGER PRIMARY KEY, " + COL_AVAILABLETIME + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every slot, in time order.
	 */
	public ArrayList<GroomingAvailableItem> getAllGroomingAvailableItem() {
		ArrayList<GroomingAvailableItem> list = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, COL_AVAILABLETIME);
		try {
			while (cursor.moveToNext()) {
				GroomingAvailableItem item = new GroomingAvailableItem();
				item.setAvailableID(cursor.getInt(cursor.getColumnIndexOrThrow(COL_AVAILABLEID)));
				item.setAvailableTime(cursor.getString(cursor.getColumnIndexOrThrow(COL_AVAILABLETIME)));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
