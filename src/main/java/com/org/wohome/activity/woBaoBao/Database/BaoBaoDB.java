/*
 * Stores baby records in one SQLite table with an auto-increment key and five text columns, and
 * wraps it with insert, query, update and delete helpers. onCreate builds the table, and onUpgrade
 * drops and rebuilds it, so any version upgrade discards the stored rows. Each helper gets the
 * database from the open helper itself, so callers only construct the object and then call methods
 * in any order. select turns rows into BaoBaoInfor objects, while query hands the raw cursor to
 * the caller, who must close it.
 */
package com.org.wohome.activity.woBaoBao.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaoBaoDB extends SQLiteOpenHelper{
	public static final String BOOK_ID = "_id";
	public static final String BOOK_BAOBAOID = "baobao_id";
	public static final String BOOK_PETNAME = "baobao_name";
	public static final String BOOK_GENDER = "baobao_gender";
	public static final String BOOK_BIRTHDAY = "baobao_birthday";
	public static final String BOOK_RELATIVE = "baobao_relative";
	
	private static final String TABLE_NAME = "baobao_table";
	private static final String DATABASE_NAME = "BAOBAO_SHOW.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes every stored row.
	 */
	private static final int DATABASE_VERSION = 21;

	public BaoBaoDB(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建数据库
	 */
	@Override  
	public void onCreate(SQLiteDatabase db) {  
	    // The five data columns are plain text and only _id is a key, so baobao_id is not unique
	    // and several rows may share it.
	    String sql = "CREATE TABLE " + TABLE_NAME + " ("  
	                + BOOK_ID + " INTEGER primary key autoincrement, "//自动增长的主键ID
	    				+ BOOK_BAOBAOID + " text, "
	                + BOOK_PETNAME + " text, "
	                + BOOK_GENDER + " text, "
	                + BOOK_BIRTHDAY + " text, "
	                + BOOK_RELATIVE + " text" 
	                + ");";  
	    db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping rather than migrating keeps the schema in step with onCreate, but all existing
        // data is lost on every upgrade.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;  
        db.execSQL(sql);  
        onCreate(db);
	}
	
	protected String getColumnNames(SQLiteDatabase db, String tableName) {  
        StringBuffer buffer = null;  
        Cursor cursor = null;  
        try {  
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")",  
                    null);  
            if (cursor != null) {  
                int columnIndex = cursor.getColumnIndex("name");  
                if (-1 == columnIndex) {  
                    return null;  
                }  
                int index = 0;  
                // The row count only sets the buffer's initial capacity; the buffer still grows as
                // names are appended.
                buffer = new StringBuffer(cursor.getCount());  
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor  
                        .moveToNext(), index++) {  
                    String columnName = cursor.getString(columnIndex);  
                    buffer.append(columnName).append(",");  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            if (cursor != null) {  
                cursor.close();  
            }  
        }  
        return buffer == null ? null : buffer.toString();  
    } 
	
	public boolean deleteDatabase(Context context) {
		   
	    // Deletes the whole database file through the context, not just the rows, and reports
	    // whether it was removed.
	    return context.deleteDatabase(DATABASE_NAME);   
	}
	
	/**
	 * Removes every row but keeps the table, and SQLite keeps the autoincrement counter, so new
	 * _id values do not restart at 1.
	 */
	public void delete(){
        SQLiteDatabase db=this.getReadableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
	}
	
	/**
	 * Returns a cursor over all rows and columns; the caller owns it and must close it, as the
	 * getters in BaoBaoDBManager do.
	 */
	public android.database.Cursor query() {  
	    SQLiteDatabase db = this.getReadableDatabase();  
	    Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);  
	    return cursor;  
	}
	
	//查询数据库中的所有信息
    public List<BaoBaoInfor> select() {  
        SQLiteDatabase db = this.getReadableDatabase();  
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);  
        List<BaoBaoInfor> baobaoInfor = new ArrayList<BaoBaoInfor> ();
          
        if (cursor.moveToFirst()) {  
            do {  
            	BaoBaoInfor mBaoBaoInfor = new BaoBaoInfor(cursor.getString(cursor.getColumnIndex(BOOK_BAOBAOID)), 
                                                cursor.getString(cursor.getColumnIndex(BOOK_PETNAME)), 
                                                cursor.getString(cursor.getColumnIndex(BOOK_GENDER)), 
                                                cursor.getString(cursor.getColumnIndex(BOOK_BIRTHDAY)), 
                                                cursor.getString(cursor.getColumnIndex(BOOK_RELATIVE)));           
                // Rows whose baobao_id is null or empty are dropped, so callers of select never
                // see an entry without an id.
                if (!TextUtils.isEmpty(mBaoBaoInfor.getBaobaoId())) {     
                	baobaoInfor.add(mBaoBaoInfor);  
                }  
            } while (cursor.moveToNext());  
        }  
        cursor.close();     //游标关闭  
          
        return baobaoInfor;  
    }
    
	/**
	 * Returns the new row's _id, or -1 when SQLite rejects the insert; nothing stops a second row
	 * with the same baobao_id.
	 */
	public long insert(String baobao_id, String petname, String gender, String birthday, String relative) {  
	    SQLiteDatabase db = this.getWritableDatabase();          
	    ContentValues cv = new ContentValues(); 
	    cv.put(BOOK_BAOBAOID, baobao_id);
	    cv.put(BOOK_PETNAME, petname);         
	    cv.put(BOOK_GENDER, gender);  
	    cv.put(BOOK_BIRTHDAY, birthday);     
	    cv.put(BOOK_RELATIVE, relative);      
	    //向数据库插入数据  
	    long row = db.insert(TABLE_NAME, null, cv);  
	    return row;  
	}
	
	/**
	 * Deletes by primary key; an id with no row deletes nothing.
	 */
	public void delete(int id) {  
	    SQLiteDatabase db = this.getWritableDatabase();  
	    String where = BOOK_ID + " = ?";  
	    String[] whereValue = { Integer.toString(id) };  
	    db.delete(TABLE_NAME, where, whereValue);  
	}
	/**
	 * Deletes every row whose baobao_id matches, which can be more than one because the column is
	 * not unique.
	 */
	public void delete(String baobaoId) {  
	    SQLiteDatabase db = this.getWritableDatabase();  
	    String where = BOOK_BAOBAOID + " = ?";  
	    String[] whereValue = { baobaoId };  
	    db.delete(TABLE_NAME, where, whereValue);  
	}
	
	/**
	 * Overwrites all five columns of the row with this _id, including baobao_id; null arguments
	 * store NULL.
	 */
	public void update(int id, String baobao_id, String petname, String gender, String birthday, String relative) {  
	    SQLiteDatabase db = this.getWritableDatabase();  
	    String where = BOOK_ID + " = ?";  
	    String[] whereValue = { Integer.toString(id) };  

	    ContentValues cv = new ContentValues();  
	    cv.put(BOOK_BAOBAOID, baobao_id);
	    cv.put(BOOK_PETNAME, petname);         
	    cv.put(BOOK_GENDER, gender);  
	    cv.put(BOOK_BIRTHDAY, birthday);     
	    cv.put(BOOK_RELATIVE, relative);  
	    db.update(TABLE_NAME, cv, where, whereValue);  
	}
	
	/**
	 * Changes only the name, in every row that carries this baobao_id.
	 */
	public void update(String baobaoId, String petname) {  
	    SQLiteDatabase db = this.getWritableDatabase();  
	    String where = BOOK_BAOBAOID + " = ?";  
	    String[] whereValue = { baobaoId };  
	    ContentValues cv = new ContentValues();  
	    cv.put(BOOK_PETNAME, petname);
	    db.update(TABLE_NAME, cv, where, whereValue);  
	}

	/**
	 * An empty string means leave unchanged, so only non-empty fields are written, to every row
	 * with this baobao_id. A null argument is not equal to the empty string, so it is written and
	 * sets the column to NULL.
	 */
	public void update(String baobaoId, String petname, String gender, String birthday, String relative) {  
	    SQLiteDatabase db = this.getWritableDatabase();  
	    String where = BOOK_BAOBAOID + " = ?";  
	    String[] whereValue = { baobaoId };  
	    
	    ContentValues cv = new ContentValues();         
	    
	    if(!"".equals(petname)){
	    	cv.put(BOOK_PETNAME, petname);
	    }
	    if(!"".equals(gender)){
	    	cv.put(BOOK_GENDER, gender);
	    }
	    if(!"".equals(birthday)){
	    	cv.put(BOOK_BIRTHDAY, birthday);
	    }
	    if(!"".equals(relative)){
	    	cv.put(BOOK_RELATIVE, relative);
	    }
	    // With all four fields empty there is nothing to set, so no update is issued.
	    if (cv.size() == 0) {
	    	return;
	    }
	    db.update(TABLE_NAME, cv, where, whereValue);  
	}
}
