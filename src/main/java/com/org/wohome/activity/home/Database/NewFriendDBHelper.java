/*
 * SQLiteOpenHelper for NewFriend.db, holding newfriend_table, with methods that read, insert,
 * delete and update rows keyed by friend_id or by friend_num. Each method opens the database
 * itself. query hands its cursor to the caller, while select turns rows into Contactcontact
 * objects and closes its own cursor.
 */
package com.org.wohome.activity.home.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendDBHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "NewFriend.db";

	public static final String TABLE_NAME = "newfriend_table";

	public static final String BOOK_ID = "friend_id";

	public static final String BOOK_NAME = "friend_name";

	public static final String BOOK_NUM = "friend_num";

	public static final String BOOK_STATUS = "friend_status";

	public NewFriendDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + BOOK_ID
				+ " INTEGER primary key autoincrement, " + BOOK_NAME
				+ " text, " + BOOK_NUM + " text, " + BOOK_STATUS + " text);";
		db.execSQL(sql);
	}

	/**
	 * Any version change drops the table and recreates it empty, so existing rows are not carried
	 * over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Returns an open cursor over all rows and columns, which the caller must close, as the
	 * manager methods do.
	 */
	public Cursor query() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Builds each Contactcontact from name, number and status, with null as the fourth argument.
	 * Rows whose number is null or empty are left out. An empty table yields an empty list, not
	 * null.
	 */
	public List<Contactcontact> select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

		List<Contactcontact> book = new ArrayList<Contactcontact>();
		if (cursor.moveToFirst()) {
			boolean b = true;
			while (b) {
				Contactcontact contact = new Contactcontact(
						cursor.getString(cursor.getColumnIndex(BOOK_NAME)),
						cursor.getString(cursor.getColumnIndex(BOOK_NUM)),
						cursor.getString(cursor.getColumnIndex(BOOK_STATUS)),
						null);
				if (!TextUtils.isEmpty(contact.getPhone())) {
					book.add(contact);
				}
				b = cursor.moveToNext();
			}
		}
		cursor.close();
		return book;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
	 */
	public long insert(String name, String phone, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(BOOK_NAME, name);
		cv.put(BOOK_NUM, phone);
		cv.put(BOOK_STATUS, status);
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}

	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * friend_num is matched exactly, so every row with that number is removed.
	 */
	public void delete(String number) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_NUM + " = ?";
		String[] whereValue = { number };
		db.delete(TABLE_NAME, where, whereValue);
	}

	public void update(int id, String name, String number, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(BOOK_NAME, name);
		cv.put(BOOK_NUM, number);
		cv.put(BOOK_STATUS, status);
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * Changes only friend_status, on every row whose number equals Phone, and leaves name and
	 * number as they are.
	 */
	public void update(String Phone, String Status) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_NUM + " = ?";
		String[] whereValue = { Phone };

		ContentValues cv = new ContentValues();
		cv.put(BOOK_STATUS, Status);
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * Differs from update only in letter case because both take two Strings. This one changes
	 * friend_name on every row with the given number.
	 */
	public void upDate(String Phone, String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_NUM + " = ?";
		String[] whereValue = { Phone };

		ContentValues cv = new ContentValues();
		cv.put(BOOK_NAME, Name);
		db.update(TABLE_NAME, cv, where, whereValue);
	}
}
