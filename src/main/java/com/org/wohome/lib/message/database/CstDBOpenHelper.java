/*
 * Defines the SQLite schema for the message database, which the default constructor opens as
 * "customized" at version 1. SQLiteOpenHelper calls onCreate when the database file does not yet
 * exist, and that step builds the SystemMessage and MissedCall tables that CstMsgDBManager refers
 * to by name.
 */
package com.org.wohome.lib.message.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.wohome.lib.logs.DebugLogs;

public class CstDBOpenHelper extends SQLiteOpenHelper {
	public static final String TAG = "CstDBOpenHelper";
	protected static final int DATABASE_VERSION = 1;

	public CstDBOpenHelper(Context ctx) {
		super(ctx, "customized", null, 1);
	}

	/**
	 * @param ctx
	 *            a specific context specified by the caller, such as service,
	 *            activity
	 * @param name
	 *            the database name
	 */
	public CstDBOpenHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		// Passes every argument straight through, letting callers choose another file name,
		// version, cursor factory or error handler.
		super(ctx, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The CHECK on contentType allows only 0, 1 or 2, so an insert with any other value is
			// rejected.
			db.execSQL("create table SystemMessage(" + "_id integer primary key autoincrement not null,"
					+ "user text not null,"
					+ "sendTime text not null,"
					+ "title text ,"
					+ "content text not null,"
					+ "contentType integer not null check (contentType=0 or contentType=1 or contentType=2)"
					+ ");");
			// callTime is UNIQUE, so a second missed call with the same callTime is rejected.
			db.execSQL("create table MissedCall(" + "_id integer primary key autoincrement not null,"
					+ "user text not null,"
					+ "sendTime text not null,"
					+ "callTime text unique not null,"
					+ "callNumber text not null"
					+ ");");
		} catch (SQLException e) {
			DebugLogs.e(TAG, "CstDBOpenHelper-> onCreate, failed to create table system_message");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLogs.e(TAG, "CstDBOpenHelper-> onUpgrade, oldVersion=" + oldVersion + ", newVersion=" + newVersion);
	}
}
