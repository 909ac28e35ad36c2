package com.org.wohome.activity.home.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "MyHome.db", which holds the "my home" table "test1" (columns of MyHomeContactColumn: name,
 * phone, photo). One instance serves the whole process.
 */
public class MyHomeDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "MyHome.db";
	private static final int DATABASE_VERSION = 1;

	private static MyHomeDBHelper sInstance = null;

	private final MyHomeContactColumn mColumn = new MyHomeContactColumn();

	private MyHomeDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized MyHomeDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MyHomeDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(mColumn.getTableCreator());
	}

	/**
	 * A version change drops the table and recreates it empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + mColumn.getTableName());
		onCreate(db);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Deletes the rows whose column equals value.
	 */
	public int delete(String table, String column, String value) {
		return getWritableDatabase().delete(table, column + " = ?", new String[] { value });
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns an open cursor in table order; the caller closes it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}
}
