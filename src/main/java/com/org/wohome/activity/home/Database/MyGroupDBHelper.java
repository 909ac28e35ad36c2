package com.org.wohome.activity.home.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "MyGroup.db", which holds the local group table "test2" (columns of MyGroupContactColumn:
 * group_name and five name and number slots). One instance serves the whole process.
 */
public class MyGroupDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "MyGroup.db";
	private static final int DATABASE_VERSION = 1;

	private static MyGroupDBHelper sInstance = null;

	private final MyGroupContactColumn mColumn = new MyGroupContactColumn();

	private MyGroupDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized MyGroupDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MyGroupDBHelper(context.getApplicationContext());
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

	public void execSql(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
