package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the links between medicines and their schedules. The medication screens open it, but no caller stores or reads
 * anything in it yet, so it has no table.
 */
public class MedicineJunctionSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "MedicineJunction.db";
	private static final int DATABASE_VERSION = 1;

	public MedicineJunctionSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
