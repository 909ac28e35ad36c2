/*
 * SQLiteOpenHelper for the WarTV.db database at version 1. It creates a single myfriend table
 * whose id, name, phone, sign, isprevent and whattime columns are named by the static fields.
 */
package com.org.wohome.activity.home.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NewDBHelper extends SQLiteOpenHelper {

	public static String DB_TABLE_NAME = "myfriend";
	public static String DB_COLUMN_ID = "id";
	public static String DB_COLUMN_NAME = "name";
	public static String DB_COLUMN_PHONE = "phone";
	public static String DB_COLUMN_SIGN = "sign";
	public static String DB_COLUMN_ISPREVENT = "isprevent";
	public static String DB_COLUMN_WHATTIME = "whattime";

	public NewDBHelper(Context context) {
		this(context, "WarTV.db", null, 1);
	}

	public NewDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The CREATE statement is built from the current values of the non-final static column fields.
	 * Code that changes them before creation changes the schema, and later queries must use the
	 * same values.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + DB_TABLE_NAME + "(" + DB_COLUMN_ID
				+ " integer primary key autoincrement," + DB_COLUMN_NAME
				+ " text ," + DB_COLUMN_PHONE + " text," + DB_COLUMN_SIGN
				+ " text," + DB_COLUMN_ISPREVENT + " integer,"
				+ DB_COLUMN_WHATTIME + " text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
