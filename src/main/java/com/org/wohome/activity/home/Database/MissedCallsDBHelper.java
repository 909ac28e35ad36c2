/*
 * SQLite helper for a separate missed-calls database holding one table of name, number and time
 * rows keyed by an autoincrement id. Each method gets its own readable or writable handle from
 * SQLiteOpenHelper, so there is no state of its own to set up. Rows are added with insert, read
 * back newest-cursor-last-first with select, and removed or edited by id, by number, or by number
 * plus time.
 */
package com.org.wohome.activity.home.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 未接来电数据库帮助类，提供对未接来电表的增删改查.
 */
public class MissedCallsDBHelper extends SQLiteOpenHelper {

    // database constant
    private static final String DATABASE_NAME = "MissedCalls.db";

    /**
     * Raising this runs onUpgrade, which drops the table and all stored missed calls.
     */
    private static final int DATABASE_VERSION = 1;

    // table title
    public static final String TABLE_NAME = "missedcalls_table";

    // table colums
    public static final String BOOK_ID = "missed_id";
    public static final String BOOK_NAME = "missed_name";
    public static final String BOOK_NUM = "missed_num";
    public static final String BOOK_TIMES = "missed_times";
    /**
     * Every column other than the id is text, including the time.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + BOOK_ID
            + " INTEGER primary key autoincrement, " + BOOK_NAME + " text, " + BOOK_NUM + " text, " + BOOK_TIMES + " text);";

    /**
     * Constructor
     * 
     * @param context
     *            to use to open or create the database
     */
    public MissedCallsDBHelper(Context context) { 
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQL 执行的语句 创建未接来电表.
     * 
     * @param database
     *            database of SQLite
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * SQL 执行的语句 删除旧表并重新创建.
     * 
     * @param database
     *            database of SQLite
     * @param oldVersion
     *            旧版本号
     * @param newVersion
     *            最新版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The upgrade keeps no data: the old table is dropped and recreated empty.
        final String DATABASE_ALTER = "DROP TABLE IF EXISTS " + TABLE_NAME;
        database.execSQL(DATABASE_ALTER);
        onCreate(database);
    }

    /**
     * 进行无条件查询.
     * 
     * @return 结果集
     */
    public Cursor query() {
        SQLiteDatabase database = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    /**
     * 进行无条件查询并返回结果集.
     * 
     * @return 结果集
     */
    public List<Contactcontact> select() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        List<Contactcontact> result = new ArrayList<Contactcontact>();
        boolean result1 = cursor.moveToFirst();
        while (result1) {
            Contactcontact missedCalls = new Contactcontact(cursor.getString(cursor.getColumnIndex("missed_name")), cursor.getString(cursor
                    .getColumnIndex("missed_num")), cursor.getString(cursor.getColumnIndex("missed_times")), null, null);
            // Rows with an empty number are left out of the result.
            if (!TextUtils.isEmpty(missedCalls.getPhone()))
                result.add(missedCalls);
            result1 = cursor.moveToNext();
        }
        cursor.close();
        // Reverses the order the cursor returned rows in, so with rows read in insertion order the
        // latest one comes first.
        Collections.reverse(result);
        return result;
    }

    /**
     * 插入一行数据.
     * 
     * @param name
     *            姓名
     * 
     * @param number
     *            电话号码
     *            
     *@param times
     * 			  时间
     * @return long 新插入行的行号，失败时为-1
     */
    public long insert(String name, String number, String times) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BOOK_NAME, name);
        values.put(BOOK_NUM, number);
        values.put(BOOK_TIMES, times);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long rowInserted = database.insert(TABLE_NAME, null, values);
        return rowInserted;
    }

    /**
     * @param id
     *            记录id
     */
    public void delete(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        String where = BOOK_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        database.delete(TABLE_NAME, where, whereValue);
    }
    
    /**
     * @param number
     *            电话号
     */
    public void delete(String number) {
        SQLiteDatabase database = this.getWritableDatabase();
        String where = BOOK_NUM + " = ?";
        String[] whereValue = { number };
        // Removes every row with this number, not just one call record.
        database.delete(TABLE_NAME, where, whereValue);
    }
    
    /**
     * @param number
     *            电话号 times 时间
     */
    public void delete(String number, String times) {
        SQLiteDatabase database = this.getWritableDatabase();
        String where = BOOK_NUM + " = ? and " + BOOK_TIMES + " = ?";
        String[] whereValue = { number, times };
        // Both values must match, so this removes only the records for that number at that exact
        // time string.
        database.delete(TABLE_NAME, where, whereValue);
    }

    /**
     * @param id
     *            记录id
     * @param name
     *            用户名
     */
    public void update(int id, String name, String number, String times) {
        SQLiteDatabase database = this.getWritableDatabase();
        String where = BOOK_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        ContentValues values = new ContentValues();
        values.put(BOOK_NAME, name);
        values.put(BOOK_NUM, number);
        values.put(BOOK_TIMES, times);
        // All three columns are overwritten, so null arguments store nulls.
        database.update(TABLE_NAME, values, where, whereValue);
    }

    /**
     * @param number
     *            电话号
     * @param times
     *            时间
     */
    public void update(String number, String times) {
        SQLiteDatabase database = this.getWritableDatabase();
        String where = BOOK_NUM + " = ?";
        String[] whereValue = { number };
        ContentValues values = new ContentValues();
        values.put(BOOK_TIMES, times);
        // Changes the time on every row with this number.
        database.update(TABLE_NAME, values, where, whereValue);
    }
}
