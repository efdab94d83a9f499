package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;

import java.util.ArrayList;

/**
 * The servers the app knows (table ServerConfig). At most one row is the logged-in server, which
 * Request reads for every call, and at most one is the default the login screen preselects.
 */
public class ServerManagerSQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "ServerManager.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "ServerConfig";
	private static final String COL_SERVERID = "ServerID";
	private static final String COL_SERVERNAME = "ServerName";
	private static final String COL_SERVERURL = "ServerURL";
	private static final String COL_ISDEFAULTSERVER = "IsDefaultServer";
	private static final String COL_ISLOGGEDINSERVER = "IsLoggedInServer";

	public ServerManagerSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_SERVERID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_SERVERNAME + " TEXT, " + COL_SERVERURL + " TEXT, " + COL_ISDEFAULTSERVER + " INTEGER DEFAULT 0, "
				+ COL_ISLOGGEDINSERVER + " INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<ServerConfigEntity> getServerList() {
		return query(null, null);
	}

	/**
	 * The server with this ID, or null.
	 */
	public ServerConfigEntity fetchServerById(int serverID) {
		return first(query(COL_SERVERID + "=?", new String[]{String.valueOf(serverID)}));
	}

	/**
	 * The first server stored with exactly this URL, or null.
	 */
	public ServerConfigEntity fetchServerByURL(String serverURL) {
		return first(query(COL_SERVERURL + "=?", new String[]{serverURL}));
	}

	/**
	 * The server the user logged in to last, or null before any login.
	 */
	public ServerConfigEntity fetchLoggedInServer() {
		return first(query(COL_ISLOGGEDINSERVER + "=1", null));
	}

	/**
	 * Stores a new server; its ID is given by the table.
	 */
	public long insertServer(ServerConfigEntity item) {
		ContentValues values = new ContentValues();
		values.put(COL_SERVERNAME, item.getServerName());
		values.put(COL_SERVERURL, item.getServerURL());
		values.put(COL_ISDEFAULTSERVER, item.getIsDefaultServer());
		values.put(COL_ISLOGGEDINSERVER, item.getIsLoggedInServer());
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Replaces the name and URL of the server with the item's ID.
	 */
	public int updateServer(ServerConfigEntity item) {
		ContentValues values = new ContentValues();
		values.put(COL_SERVERNAME, item.getServerName());
		values.put(COL_SERVERURL, item.getServerURL());
		return getWritableDatabase().update(TABLE, values, COL_SERVERID + "=?",
				new String[]{String.valueOf(item.getServerID())});
	}

	public int deleteServerConfig(int serverID) {
		return getWritableDatabase().delete(TABLE, COL_SERVERID + "=?", new String[]{String.valueOf(serverID)});
	}

	/**
	 * Marks this server as the logged-in one and every other as not.
	 */
	public void updateLoggedInServer(int serverID) {
		markOnly(COL_ISLOGGEDINSERVER, serverID);
	}

	/**
	 * Marks this server as the default one and every other as not.
	 */
	public void updateDefaultServer(int serverID) {
		markOnly(COL_ISDEFAULTSERVER, serverID);
	}

	private void markOnly(String column, int serverID) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues off = new ContentValues();
			off.put(column, 0);
			db.update(TABLE, off, null, null);
			ContentValues on = new ContentValues();
			on.put(column, 1);
			db.update(TABLE, on, COL_SERVERID + "=?", new String[]{String.valueOf(serverID)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ArrayList<ServerConfigEntity> query(String selection, String[] args) {
		ArrayList<ServerConfigEntity> list = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, COL_SERVERID);
		try {
			while (cursor.moveToNext()) {
				ServerConfigEntity item = new ServerConfigEntity();
				item.setServerID(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SERVERID)));
				item.setServerName(cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVERNAME)));
				item.setServerURL(cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVERURL)));
				item.setIsDefaultServer(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ISDEFAULTSERVER)));
				item.setIsLoggedInServer(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ISLOGGEDINSERVER)));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static ServerConfigEntity first(ArrayList<ServerConfigEntity> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
