package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.hopes.cura.view.groomingservice.GroomingAvailableItem;

import java.util.ArrayList;

/**
 * The time slots personal care services can be booked in (table GroomingAvailability): each
 * slot's ID and its time as a server date-time string (only the time of day is read). Nothing
 * sends slots to the tablet, so the table starts with the fixed slots of SLOT_TIMES.
 */
public class GroomingAvailabilitySQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "GroomingAvailability.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "GroomingAvailability";
	private static final String COL_AVAILABLEID = "AvailableID";
	private static final String COL_AVAILABLETIME = "AvailableTime";
	private static final String[] SLOT_TIMES = {"01-01-2000 10:00:00 AM", "01-01-2000 11:30:00 AM",
			"01-01-2000 02:00:00 PM", "01-01-2000 03:30:00 PM"};

	public GroomingAvailabilitySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_AVAILABLEID + " INTEGER PRIMARY KEY, " + COL_AVAILABLETIME + " TEXT)");
		for (int i = 0; i < SLOT_TIMES.length; i++) {
			ContentValues values = new ContentValues();
			values.put(COL_AVAILABLEID, i + 1);
			values.put(COL_AVAILABLETIME, SLOT_TIMES[i]);
			db.insert(TABLE, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every slot, in the order of its ID (the slots' time order).
	 */
	public ArrayList<GroomingAvailableItem> getAllGroomingAvailableItem() {
		ArrayList<GroomingAvailableItem> list = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, COL_AVAILABLEID);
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
