/*
 * Holds one row per oral health question, keyed by the question ID as text, with the question and
 * the assessment detail, goals, treatment and additional information entered for it. Callers check
 * for a row with recordExist, read it with getQuestion, write it with addGeneralQuestion or
 * updateQuestionData, and remove one row or all of them. Both write methods build their columns
 * through the shared values helper.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;

/**
 * The details noted for the general oral health questions answered Yes (table
 * OralHealthGeneralQuestion), one row per question ID, kept until the assessment is saved.
 */
public class OralHealthGeneralQuestionSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "OralHealthGeneralQuestion.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "OralHealthGeneralQuestion";
	private static final String COL_QUESTIONID = "QuestionID";
	private static final String COL_QUESTION = "Question";
	private static final String COL_QUESTIONASSESSMENTDETAIL = "QuestionAssessmentDetail";
	private static final String COL_GOALS = "Goals";
	private static final String COL_TREATMENT = "Treatment";
	private static final String COL_ADDITIONALINFORMATION = "AdditionalInformation";

	public OralHealthGeneralQuestionSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// QuestionID is a TEXT primary key, so the int IDs passed to recordExist and
		// deleteQuestion are converted with String.valueOf and match only the same text; for
		// example, 7 matches "7" but not "07".
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_QUESTIONID + " TEXT PRIMARY KEY, " + COL_QUESTION + " TEXT, "
				+ COL_QUESTIONASSESSMENTDETAIL + " TEXT, " + COL_GOALS + " TEXT, " + COL_TREATMENT + " TEXT, "
				+ COL_ADDITIONALINFORMATION + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean recordExist(int questionID) {
		// queryNumEntries counts the matching rows, and the primary key keeps that count at 0 or
		// 1.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, COL_QUESTIONID + "=?",
				new String[]{String.valueOf(questionID)}) > 0;
	}

	/**
	 * The row of this question ID, or null.
	 */
	public GeneralQuestionItem getQuestion(String questionID) {
		// The ID is bound exactly as given; because of the primary key, at most one row can come
		// back.
		Cursor cursor = getReadableDatabase().query(TABLE, null, COL_QUESTIONID + "=?", new String[]{questionID},
				null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			GeneralQuestionItem item = new GeneralQuestionItem();
			item.setQuestionID(cursor.getString(cursor.getColumnIndexOrThrow(COL_QUESTIONID)));
			item.setQuestion(cursor.getString(cursor.getColumnIndexOrThrow(COL_QUESTION)));
			item.setQuestionAssessmentDetail(cursor.getString(cursor.getColumnIndexOrThrow(COL_QUESTIONASSESSMENTDETAIL)));
			item.setGoals(cursor.getString(cursor.getColumnIndexOrThrow(COL_GOALS)));
			item.setTreatment(cursor.getString(cursor.getColumnIndexOrThrow(COL_TREATMENT)));
			item.setAdditionalInformation(cursor.getString(cursor.getColumnIndexOrThrow(COL_ADDITIONALINFORMATION)));
			return item;
		} finally {
			cursor.close();
		}
	}

	public long addGeneralQuestion(GeneralQuestionItem item) {
		// CONFLICT_REPLACE makes this an upsert: adding an ID that already exists replaces the
		// whole row, so any field the new item leaves null is stored as NULL; the method returns
		// the rowid, or -1 on failure.
		return getWritableDatabase().insertWithOnConflict(TABLE, null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Rewrites the row of the item's question ID.
	 */
	public int updateQuestionData(GeneralQuestionItem item) {
		// Unlike addGeneralQuestion, this changes nothing and returns 0 when no row has the ID; it
		// also writes the same value back into the QuestionID column.
		return getWritableDatabase().update(TABLE, values(item), COL_QUESTIONID + "=?", new String[]{item.getQuestionID()});
	}

	public int deleteQuestion(int questionID) {
		// Returns 1 when the row existed and 0 otherwise.
		return getWritableDatabase().delete(TABLE, COL_QUESTIONID + "=?", new String[]{String.valueOf(questionID)});
	}

	/**
	 * Empties the store, so an assessment opened next starts with none of another's details.
	 */
	public int deleteAllQuestions() {
		// Returns the number of rows removed.
		return getWritableDatabase().delete(TABLE, null, null);
	}

	/**
	 * Shared by both write methods, so add and update always store the same six columns.
	 */
	private static ContentValues values(GeneralQuestionItem item) {
		ContentValues values = new ContentValues();
		values.put(COL_QUESTIONID, item.getQuestionID());
		values.put(COL_QUESTION, item.getQuestion());
		values.put(COL_QUESTIONASSESSMENTDETAIL, item.getQuestionAssessmentDetail());
		values.put(COL_GOALS, item.getGoals());
		values.put(COL_TREATMENT, item.getTreatment());
		values.put(COL_ADDITIONALINFORMATION, item.getAdditionalInformation());
		return values;
	}
}
