/*
 * Stores and reads friend rows in the table named by NewDBHelper.DB_TABLE_NAME through two static
 * helpers. Each call builds its own NewDBHelper, opens the database, does one insert or one
 * full-table read, and closes it. No connection is shared between calls, so callers need no setup
 * or call order.
 */
package com.org.wohome.library.data.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.org.wohome.activity.home.Database.NewDBHelper;
import com.org.wohome.library.data.entity.Friend;

import java.util.ArrayList;
import java.util.List;

public class DBHelperUtil {
	public static void insertfriend (String name, String phone,
			String sign, int isprevent, String whattime, Context context) {
		NewDBHelper dBhelper = new NewDBHelper(context);
		SQLiteDatabase db = dBhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NewDBHelper.DB_COLUMN_NAME, name);
		values.put(NewDBHelper.DB_COLUMN_PHONE, phone);
		values.put(NewDBHelper.DB_COLUMN_SIGN, sign);
		values.put(NewDBHelper.DB_COLUMN_ISPREVENT, isprevent);
		values.put(NewDBHelper.DB_COLUMN_WHATTIME, whattime);
		// The null-column-hack argument does not matter here because values always holds five
		// columns.
		db.insert(NewDBHelper.DB_TABLE_NAME, null, values);
		db.close();
	}
	
	public static List<Friend> getFriend(Context context) {
		List<Friend> list = new ArrayList<Friend>();
		NewDBHelper dBhelper = new NewDBHelper(context);
		SQLiteDatabase db = dBhelper.getWritableDatabase();
		// Reads every row with no filter or ordering; an empty table gives an empty list rather
		// than null.
		Cursor cursor = db.rawQuery("select*from " + NewDBHelper.DB_TABLE_NAME
				+ ";", null);
		while (cursor.moveToNext()) {
			// Indexes are looked up by column name, so the read does not depend on the column
			// order in the table.
			int indexId = cursor.getColumnIndex(NewDBHelper.DB_COLUMN_ID);
			int indexName = cursor.getColumnIndex(NewDBHelper.DB_COLUMN_NAME);
			int indexPhone = cursor.getColumnIndex(NewDBHelper.DB_COLUMN_PHONE);
			int indexSign = cursor.getColumnIndex(NewDBHelper.DB_COLUMN_SIGN);
			int indexIsPrevent = cursor
					.getColumnIndex(NewDBHelper.DB_COLUMN_ISPREVENT);
			int indexWhatTime = cursor
					.getColumnIndex(NewDBHelper.DB_COLUMN_WHATTIME);
			// The id comes from the table itself; insertfriend never puts a value for it.
			int id = cursor.getInt(indexId);
			String name = cursor.getString(indexName);
			String phone = cursor.getString(indexPhone);
			String sign = cursor.getString(indexSign);
			int isprevent = cursor.getInt(indexIsPrevent);
			String whattime = cursor.getString(indexWhatTime);
			list.add(new Friend(id, name, phone, sign, isprevent, whattime));
		}
		cursor.close();
		db.close();
		return list;

	}

}
