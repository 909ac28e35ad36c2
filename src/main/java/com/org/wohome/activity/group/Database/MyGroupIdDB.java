/*
 * SQLite helper for one table of group ids, each with a text status, kept in a separate database
 * file for each login. Each row has an autoincrement key, a group id and a status. select() reads
 * the rows into GroupId_class objects; insert, delete and update write through
 * getWritableDatabase. The file name is worked out once, in the constructor, so a helper keeps
 * using the file of the user who was logged in when it was made. Any version change drops the
 * table and every stored row.
 */
package com.org.wohome.activity.group.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGroupIdDB extends SQLiteOpenHelper {

	// 数据库版本号
	private static final int DATABASE_VERSION = 11;
	private static final String TABLE_NAME = "my_group_table";
	/**
	 * Integer primary key of each row; delete(int) and update(int, String) select rows by it.
	 */
	public static final String BOOK_ID = "group_id";
	public static final String BOOK_GROUPID = "group_groupid";
	public static final String BOOK_STATUS = "groupid_status";

	public MyGroupIdDB(Context context) {
		// 文件名取自当前登录的号码，每次创建时重新计算
		super(context, "group_chat_ID_" + PhoneUtils.getReasonablePhoneNumber(LoginApi.getLastUserName()) + ".db", null, DATABASE_VERSION);
		// Logs the computed file name, which shows which account's file this helper opened.
		DebugLogs.d("MyGroupIdDB", "DATABASE_NAME -> " + getDatabaseName());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + BOOK_ID
				+ " INTEGER primary key autoincrement, " + BOOK_GROUPID
				+ " text, " + BOOK_STATUS
				+ " text);";
		db.execSQL(sql);
	}
	/**
	 * 当数据库版本号变更后就会调用该方法，即DATABASE_VERSION的值发生了变换
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}


	// 删除数据库
	public boolean deleteDatabase(Context context) {
		// Removes the whole database file for the login that was current when this helper was
		// built.
		return context.deleteDatabase(getDatabaseName());
	}

	// 删除数据表
	public void delete() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Drops the table but keeps the file and its version, so onCreate does not run again by
		// itself; reads and writes need the table to exist again first.
		String sql = "DROP TABLE " + TABLE_NAME;
		db.execSQL(sql);
	}

	// 查询数据表
	public Cursor query() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,null);
		// The caller owns the returned cursor and has to close it.
		return cursor;
	}

	// 查询数据表所有数据
	public List<GroupId_class> select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		List<GroupId_class> contacts = new ArrayList<GroupId_class>();
		// An empty table makes moveToFirst return false, so the result is an empty list, never
		// null.
		if (cursor.moveToFirst()) {
			boolean next = true;
			while (next) {
				GroupId_class contact = new GroupId_class(cursor.getString(cursor.getColumnIndex(BOOK_GROUPID)),cursor.getString(cursor.getColumnIndex(BOOK_STATUS)));

				// Rows whose group id is null or "" are skipped, so callers never receive blank
				// ids.
				if(!TextUtils.isEmpty(contact.getGroupId())){
					contacts.add(contact);
				}
				next = cursor.moveToNext();
			}
		}
		cursor.close();
		return contacts;
	}

	// 插入数据
	public long insert(String groupid ,String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		// 新建一个空的ContentValues
		ContentValues cv = new ContentValues();
		cv.put(BOOK_GROUPID, groupid);
		cv.put(BOOK_STATUS, status);
		// Returns the new row id, or -1 if SQLite rejects the insert. No duplicate check is made,
		// so inserting the same group id twice creates two rows.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}

	//删除群组通过id
	public void delete(int GroupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_ID + " = ?";
		String[] whereValue = { Integer.toString(GroupId) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	//删除群组通过群号
	public void delete(String groupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_GROUPID + " = ?";
		String[] whereValue = {groupId};
		// Deletes every row carrying this group id, not just the first.
		db.delete(TABLE_NAME, where, whereValue);
	}

	//更新群组通过id
	public void update(int GroupId, String groupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_ID + " = ?";
		String[] whereValue = { Integer.toString(GroupId) };
		ContentValues cv = new ContentValues();
		cv.put(BOOK_GROUPID, groupId);
		// Only the group id column is written; the status column keeps its value.
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	//更新群组通过群号
	public void update(String groupId, String groupId_status) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_GROUPID + " = ?";
		String[] whereValue = { groupId };
		ContentValues cv = new ContentValues();
		cv.put(BOOK_STATUS, groupId_status);
		db.update(TABLE_NAME, cv, where, whereValue);
	}

}
