/*
 * Stores bookings in a private SQLite database opened through a helper that is created and closed
 * within each call. addGrooming flattens one booking into a row, writing the service list as Gson
 * JSON, and getGroomingSummaryList turns each row back into a summary item by parsing that JSON.
 * The stored AvailableID is written but not read back.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.groomingservice.GroomingAvailableItem;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceItem;
import com.garvotia.hopes.cura.view.groomingservice.GroomingSummaryItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The personal care services booked on the tablet (table GroomingBooking): one row per booking
 * with the resident, the day and time slot, and the booked services as a JSON list.
 */
public class DBService {

	private static final String TABLE = "GroomingBooking";
	private static final String COL_ID = "ID";
	private static final String COL_PATIENTREFERENCENO = "PatientReferenceNo";
	private static final String COL_PATIENTNAME = "PatientName";
	private static final String COL_APPOINTMENTDATE = "AppointmentDate";
	private static final String COL_AVAILABLEID = "AvailableID";
	private static final String COL_AVAILABLETIME = "AvailableTime";
	private static final String COL_SERVICEITEMS = "ServiceItems";

	/**
	 * Books the services for the resident on the day of appointmentDate in the time slot.
	 */
	public static long addGrooming(Context context, GroomingAvailableItem availableTime,
								   ArrayList<GroomingServiceItem> serviceItems, Calendar appointmentDate,
								   PatientProfile resident) {
		ContentValues values = new ContentValues();
		values.put(COL_PATIENTREFERENCENO, resident.getPatientReferenceNo());
		values.put(COL_PATIENTNAME, resident.getPatientName());
		// The date is stored as text in whatever form CommonUtils.converClienttoServer returns,
		// and read back unchanged as a string.
		values.put(COL_APPOINTMENTDATE, CommonUtils.converClienttoServer(appointmentDate));
		values.put(COL_AVAILABLEID, availableTime.getAvailableID());
		values.put(COL_AVAILABLETIME, availableTime.getAvailableTime());
		// The list is stored whole as one JSON array string, so a booking's services cannot be
		// queried by SQL.
		values.put(COL_SERVICEITEMS, new Gson().toJson(serviceItems));
		// A new helper is opened for each call and closed in finally, so no connection stays open
		// between calls.
		BookingSQLiteHelper helper = new BookingSQLiteHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
			return db.insert(TABLE, null, values);
		} finally {
			helper.close();
		}
	}

	/**
	 * Every booking, oldest first.
	 */
	public static ArrayList<GroomingSummaryItem> getGroomingSummaryList(Context context) {
		ArrayList<GroomingSummaryItem> list = new ArrayList<>();
		Gson gson = new Gson();
		BookingSQLiteHelper helper = new BookingSQLiteHelper(context);
		// IDs come from AUTOINCREMENT and only grow, so ordering by ID gives insertion order.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, COL_ID);
		try {
			while (cursor.moveToNext()) {
				GroomingSummaryItem item = new GroomingSummaryItem();
				item.setPatientReferenceNo(cursor.getString(cursor.getColumnIndexOrThrow(COL_PATIENTREFERENCENO)));
				item.setPatientName(cursor.getString(cursor.getColumnIndexOrThrow(COL_PATIENTNAME)));
				item.setAppointmentDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_APPOINTMENTDATE)));
				item.setAvailableTime(cursor.getString(cursor.getColumnIndexOrThrow(COL_AVAILABLETIME)));
				// The TypeToken keeps the element type that erasure would drop, so the items come
				// back as GroomingServiceItem and not as generic maps; a null column gives a null
				// list.
				ArrayList<GroomingServiceItem> services = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVICEITEMS)),
						new TypeToken<ArrayList<GroomingServiceItem>>() {}.getType());
				item.setArlGroomingServiceItem(services);
				list.add(item);
			}
		} finally {
			cursor.close();
			// The cursor is closed before the helper that owns its database.
			helper.close();
		}
		return list;
	}

	/**
	 * Private to this class, so the booking table is reached only through the methods above.
	 */
	private static class BookingSQLiteHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "GroomingBooking.db";
		private static final int DATABASE_VERSION = 1;

		BookingSQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing the ID of a deleted row.
			db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_PATIENTREFERENCENO + " TEXT, " + COL_PATIENTNAME + " TEXT, " + COL_APPOINTMENTDATE + " TEXT, "
					+ COL_AVAILABLEID + " INTEGER, " + COL_AVAILABLETIME + " TEXT, " + COL_SERVICEITEMS + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
