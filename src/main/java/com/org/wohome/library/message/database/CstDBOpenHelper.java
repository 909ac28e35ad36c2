/*
 * Creates the SQLite schema for a local database named "customized" with two tables, SystemMessage
 * and MissedCall. SQLiteOpenHelper calls onCreate the first time the database is opened. onUpgrade
 * only logs the two versions. Any schema change therefore has to happen in onCreate, which means
 * reinstalling or clearing data.
 */
package com.org.wohome.library.message.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.wohome.library.logs.DebugLogs;

public class CstDBOpenHelper extends SQLiteOpenHelper {
	
	public static final String TAG = "CstDBOpenHelper";
	
	/**
	 * Raising this number triggers onUpgrade, which only logs, so existing installs keep their old
	 * tables.
	 */
	protected static final int DATABASE_VERSION = 1;

	public CstDBOpenHelper(Context context) {
		super(context, "customized", null, DATABASE_VERSION);
	}

	public CstDBOpenHelper (Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler){
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// contentType is limited to 0, 1 or 2 by the check constraint, so inserting 3 fails.
			// Both statements share one try, so if this one fails the MissedCall table is not
			// created either.
			db.execSQL("create table SystemMessage(_id integer primary key autoincrement not null," +
					"user text not null," +
					"sendTime text not null," +
					"title text ," +
					"content text not null," +
					"contentType integer not null " +
					"check (contentType=0 or contentType=1 or contentType=2)" +
					");");
			// callTime is unique, so inserting a second missed call with the same callTime string
			// fails with a constraint error.
			db.execSQL("create table MissedCall(_id integer primary key autoincrement not null," +
					"user text not null," +
					"sendTime text not null," +
					"callTime text unique not null," +
					"callNumber text not null" +
					");");
		} catch (SQLException e) {
			// The exception is caught, so onCreate returns normally and the helper records the
			// version. Because of that, a failed table is not retried on the next open.
			DebugLogs.e (TAG, "CstDBOpenHelper-> onCreate, failed to create table system_message");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLogs.e (TAG, "CstDBOpenHelper-> onUpgrade"
				+ ", oldVersion=" + oldVersion
				+ ", newVersion=" + newVersion);
	}
}
