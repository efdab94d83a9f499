/*
 * Keeps a queue of writes waiting to be sent; each row holds a method name, a JSON body, the
 * target server and user, and a status. A caller inserts a row and gets its ID back, then uses
 * that ID to change the row's status and message or to delete it. The two fetch methods list
 * top-level rows (ParentID 0) in one of two statuses, in ID order. Rows with a non-zero ParentID
 * are stored, but these fetches never return them.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;

import java.util.ArrayList;

/**
 * The offline queue (table OfflineUpdate): saves made while offline, kept until they are posted.
 */
public class OfflineDataUpdateSqliteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "OfflineDataUpdate.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "OfflineUpdate";
	private static final String COL_ID = "ID";
	private static final String COL_PARENTID = "ParentID";
	private static final String COL_REQUESTCODE = "RequestCode";
	private static final String COL_METHODNAME = "MethodName";
	private static final String COL_JSONDATA = "JsonData";
	private static final String COL_SERVERURL = "ServerURL";
	private static final String COL_USERID = "UserID";
	private static final String COL_PATIENTREFERENCENO = "PatientReferenceNo";
	private static final String COL_ISPATIENTRECORD = "IsPatientRecord";
	private static final String COL_STATUS = "Status";
	private static final String COL_STATUSMESSAGE = "StatusMessage";
	private static final String COL_CREATEDDATETIME = "CreatedDateTime";

	/**
	 * These are the only statuses the fetches filter on; the insert and update methods store
	 * whatever string they are given, so a row with any other status is kept but never fetched.
	 */
	private static final String STATUS_PENDING = "PENDING";
	private static final String STATUS_CONFLICT = "CONFLICT";

	public OfflineDataUpdateSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT makes IDs strictly increasing and never reused, even after deletes, so
		// ordering by ID is ordering by insert; ParentID defaults to 0, IsPatientRecord holds 0 or
		// 1, and CreatedDateTime is an integer.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_PARENTID + " INTEGER DEFAULT 0, " + COL_REQUESTCODE + " INTEGER, " + COL_METHODNAME + " TEXT, "
				+ COL_JSONDATA + " TEXT, " + COL_SERVERURL + " TEXT, " + COL_USERID + " TEXT, "
				+ COL_PATIENTREFERENCENO + " TEXT, " + COL_ISPATIENTRECORD + " INTEGER, " + COL_STATUS + " TEXT, "
				+ COL_STATUSMESSAGE + " TEXT, " + COL_CREATEDDATETIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the row and gives the entity its new ID.
	 */
	public long insertOfflineData(OfflineDataUpdateEntity entity) {
		ContentValues values = new ContentValues();
		values.put(COL_PARENTID, entity.ParentID);
		values.put(COL_REQUESTCODE, entity.RequestCode);
		values.put(COL_METHODNAME, entity.MethodName);
		values.put(COL_JSONDATA, entity.JsonData);
		values.put(COL_SERVERURL, entity.ServerURL);
		values.put(COL_USERID, entity.UserID);
		values.put(COL_PATIENTREFERENCENO, entity.PatientReferenceNo);
		// SQLite has no boolean type, so the flag is stored as 1 or 0 and is read back by
		// comparing with 1.
		values.put(COL_ISPATIENTRECORD, entity.IsPatientRecord ? 1 : 0);
		values.put(COL_STATUS, entity.Status);
		values.put(COL_STATUSMESSAGE, entity.StatusMessage);
		values.put(COL_CREATEDDATETIME, entity.CreatedDateTime);
		// insert returns -1 instead of throwing when the row cannot be stored, and that value is
		// then written to entity.ID and returned.
		entity.ID = getWritableDatabase().insert(TABLE, null, values);
		return entity.ID;
	}

	public int deleteOfflineData(long id) {
		// Returns the number of rows removed: 1 for an existing ID, 0 for an unknown one.
		return getWritableDatabase().delete(TABLE, COL_ID + "=?", new String[]{String.valueOf(id)});
	}

	public int updateOfflineDataStatus(long id, String status, String statusMessage) {
		ContentValues values = new ContentValues();
		values.put(COL_STATUS, status);
		values.put(COL_STATUSMESSAGE, statusMessage);
		// Only Status and StatusMessage change, and the method returns 1 if the ID exists, 0
		// otherwise; setting the status to CONFLICT moves a top-level row from the pending fetch
		// to the conflict fetch.
		return getWritableDatabase().update(TABLE, values, COL_ID + "=?", new String[]{String.valueOf(id)});
	}

	/**
	 * The saves of their own (ParentID 0) still waiting to be posted, oldest first.
	 */
	public ArrayList<OfflineDataUpdateEntity> fetchOnlyPendingParentData() {
		return fetchParentData(STATUS_PENDING);
	}

	/**
	 * The saves of their own (ParentID 0) the server refused, oldest first.
	 */
	public ArrayList<OfflineDataUpdateEntity> fetchOnlyConflictParentData() {
		return fetchParentData(STATUS_CONFLICT);
	}

	private ArrayList<OfflineDataUpdateEntity> fetchParentData(String status) {
		ArrayList<OfflineDataUpdateEntity> list = new ArrayList<>();
		// ParentID 0 is written into the SQL as a literal, and only the status is bound; ordering
		// by ID returns rows oldest first, for example rows 3, 7 and 9 in that order.
		Cursor cursor = getReadableDatabase().query(TABLE, null, COL_PARENTID + "=0 AND " + COL_STATUS + "=?",
				new String[]{status}, null, null, COL_ID);
		try {
			while (cursor.moveToNext()) {
				OfflineDataUpdateEntity entity = new OfflineDataUpdateEntity();
				entity.ID = cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID));
				// ID, ParentID and CreatedDateTime are read with getLong to match the entity's
				// long fields.
				entity.ParentID = cursor.getLong(cursor.getColumnIndexOrThrow(COL_PARENTID));
				entity.RequestCode = cursor.getInt(cursor.getColumnIndexOrThrow(COL_REQUESTCODE));
				entity.MethodName = cursor.getString(cursor.getColumnIndexOrThrow(COL_METHODNAME));
				entity.JsonData = cursor.getString(cursor.getColumnIndexOrThrow(COL_JSONDATA));
				entity.ServerURL = cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVERURL));
				entity.UserID = cursor.getString(cursor.getColumnIndexOrThrow(COL_USERID));
				entity.PatientReferenceNo = cursor.getString(cursor.getColumnIndexOrThrow(COL_PATIENTREFERENCENO));
				// Any stored value other than 1, including NULL read as 0, comes back as false.
				entity.IsPatientRecord = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ISPATIENTRECORD)) == 1;
				entity.Status = cursor.getString(cursor.getColumnIndexOrThrow(COL_STATUS));
				entity.StatusMessage = cursor.getString(cursor.getColumnIndexOrThrow(COL_STATUSMESSAGE));
				// CreatedDateTime is whatever long the caller stored; nothing in this class sets
				// it.
				entity.CreatedDateTime = cursor.getLong(cursor.getColumnIndexOrThrow(COL_CREATEDDATETIME));
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
