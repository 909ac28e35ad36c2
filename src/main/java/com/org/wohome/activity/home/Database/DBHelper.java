package com.org.wohome.activity.home.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "Contact.db", which holds the friends table "test" (columns of ContactColumn: name, phone,
 * photo, letter). One instance serves the whole process.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Contact.db";
	private static final int DATABASE_VERSION = 1;

	private static DBHelper sInstance = null;

	private final DatabaseColumn mColumn;

	private DBHelper(Context context) {
		this(context, DATABASE_NAME, new ContactColumn());
	}

	/**
	 * A helper for the database named, holding the one table that column describes.
	 */
	protected DBHelper(Context context, String name, DatabaseColumn column) {
		super(context, name, null, DATABASE_VERSION);
		mColumn = column;
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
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
