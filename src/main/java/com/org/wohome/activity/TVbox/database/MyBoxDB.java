/*
 * Stores set-top box entries in one SQLite table whose columns are an auto-increment id plus name,
 * number and status, all kept as text. Each public method opens the database through the helper
 * and runs a single statement. Closing the helper is left to the caller, which MyBoxDBManager does
 * after every call. The cursor from query() stays open until its reader closes it. A version
 * change goes through onUpgrade, which drops the table and recreates it empty.
 */
package com.org.wohome.activity.TVbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.org.wohome.activity.home.Database.Contactcontact;

import java.util.ArrayList;
import java.util.List;

public class MyBoxDB extends SQLiteOpenHelper{

	/**
	 * Raising this number makes the helper call onUpgrade on existing installs, and that erases
	 * every stored row.
	 */
	private static final int DATABASE_VERSION = 1;   
 
    private static final String TABLE_NAME = "box_table";  
    private static final String DATABASE_NAME = "MYBOX_NEW.db";  
    	
	/**
	 * These public column names are what MyBoxDBManager uses to read cursors by name. onCreate
	 * runs only when the database file does not exist yet, so renaming a column also needs a
	 * version bump.
	 */
	public static final String BOOK_STATUS = "box_status";   
    public static final String BOOK_NUM = "box_num";  
   
    public static final String BOOK_NAME = "box_name";
    public static final String BOOK_ID = "box_id";
    
    public MyBoxDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
    
	@Override  
    public void onCreate(SQLiteDatabase db) {
         
    	// Status is a text column, so booleans are stored as the strings "true" or "false", which
    	// is how MyBoxDBManager writes and compares them.
    	String sql = "CREATE TABLE " + TABLE_NAME 
        		+ " (" + BOOK_ID + " INTEGER primary key autoincrement, " 
                + BOOK_NAME + " text, " 
        		+ BOOK_NUM + " text, "
        		+ BOOK_STATUS + " text);"; 
        db.execSQL(sql);
        
        
        
    } 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// No migration is done here: old rows are discarded before onCreate rebuilds the empty
		// table.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME; 
        db.execSQL(sql); 
        onCreate(db); 
	}
	
	

	/**
	 * All steps run in one transaction. If any statement throws, setTransactionSuccessful is
	 * skipped, and endTransaction in the finally block rolls everything back.
	 */
	private void updateTable(SQLiteDatabase db, String tableName,String columns) {
		try {
			db.beginTransaction(); 
			
			// Expects the trailing-comma list that getColumnNames builds, so "name,pwd," becomes
			// "name,pwd". An empty string makes substring throw, and the catch block handles that.
			String reColumn = columns.substring(0, columns.length()-1);

			String tempTable = tableName+"texp_temptable";
			
			String sql = "alter table "+tableName+" rename to "+tempTable;// 重命名原来的表
			db.execSQL(sql);

			String dropString = "drop table if exists "+tableName;// 删除原先的表
			db.execSQL(dropString);

			String ss = "create table if not exists " + tableName + "(" + "name text,"
					+ "pwd text," + "rpwd text)";
			db.execSQL(ss);// 重新建立新表

			String newStr = "rpwd";
			String newreColumn = reColumn + "," + newStr;

			String ins = "insert into " + tableName + " (" + newreColumn
					+ ") select " + reColumn + "  from " + tempTable;
			
		     db.equals(ins);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	protected String getColumnNames(SQLiteDatabase db, String tableName)
	{
	    String toreturn;
	    StringBuffer result = null;
	    Cursor c = null;
	 
	    try {
	        c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
	        if (c != null) {
	            int nameIndex;
	            if (-1 == (nameIndex = c.getColumnIndex("name"))) {
	                return null;
	            }
	 
	            // The argument only sets the buffer's starting capacity; the buffer still grows as
	            // names are appended.
	            result = new StringBuffer(c.getCount());
	            int i=0;
	            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
	                 result.append(c.getString(nameIndex));
			         result.append(",");
						i++;
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (c != null) {
	            c.close();
	        }
	    }
	    toreturn = result.toString();
	    return toreturn;
	}
	
	/**
	 * Removes the whole database file, not just the rows, so the next helper access runs onCreate
	 * again.
	 */
	public boolean deleteDatabase(Context context){
		return context.deleteDatabase(DATABASE_NAME);
	}
	
	/**
	 * Empties the table but keeps it. Because the id column uses AUTOINCREMENT, SQLite keeps
	 * counting from the highest id ever used, so ids are not reused.
	 */
	public void delete() {
		SQLiteDatabase db = getReadableDatabase();
		 String sql = "DELETE FROM " + TABLE_NAME; 
	     db.execSQL(sql);
	      
	}
	
	/**
	 * Returns every row as an open cursor, and the caller must close it.
	 * MyBoxDBManager.getMyBoxStatus reads it by column name.
	 */
	public  Cursor query() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(MyBoxDB.TABLE_NAME, null, null, null, null, null, null);
		return c;
	}
	
	/**
	 * Reads all rows in table order. On an empty table moveToFirst is false, so an empty list is
	 * returned, never null.
	 */
	public  List<Contactcontact> select() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(MyBoxDB.TABLE_NAME, null, null, null, null, null, null);
		List<Contactcontact> list = new ArrayList<Contactcontact>();
		if (c.moveToFirst()) {
			Boolean Flag = true;
			while (Flag) {
				Contactcontact bean = new Contactcontact(
                        c.getString(c.getColumnIndex(BOOK_NAME)),
                        c.getString(c.getColumnIndex(BOOK_NUM)),
						c.getString(c.getColumnIndex(BOOK_STATUS)),null);
				
				// Rows whose bean reports an empty phone are left out, so the list can be shorter
				// than the table.
				if(!TextUtils.isEmpty(bean.getPhone())){
					list.add(bean);
				}
				
				Flag = c.moveToNext();
			}
		}
		c.close();
		return list;
	}
	  
    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. Duplicate numbers are not
     * checked, so the same box can be stored twice.
     */
    public  long insert(String name, String phone, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BOOK_NAME, name); 
        values.put(BOOK_NUM, phone);
        values.put(BOOK_STATUS, status);
        long rowid = db.insert(TABLE_NAME, null, values); 
        return (rowid); 
	}
    
    public  void delete(int book_id) {  
        SQLiteDatabase db = getWritableDatabase();
         String whereClause = BOOK_ID + " = ?"; 
         String[] whereArgs = {Integer.toString(book_id)};  
         db.delete(TABLE_NAME, whereClause, whereArgs);  
    }
    
    /**
     * Matches on the number column, so every row with that exact string is removed; if nothing
     * matches, nothing happens.
     */
    public  void delete(String phone) {  
        SQLiteDatabase db = getWritableDatabase();
         String whereClause = BOOK_NUM + " = ?"; 
         String[] whereArgs = {phone};  
         db.delete(TABLE_NAME, whereClause, whereArgs);  
    }
    
   
    /**
     * Overwrites all three data columns of the row with this id. A null argument writes NULL into
     * its column.
     */
    public  void update(int bookId, String name, String phone, String status) {  
  	  
       SQLiteDatabase db = getWritableDatabase();  
       String whereClause = BOOK_ID + " = ?";
       String[] whereArgs = {Integer.toString(bookId)};  
       ContentValues values = new ContentValues();  
       values.put(BOOK_NAME, name); 
       values.put(BOOK_NUM, phone);
       values.put(BOOK_STATUS, status);
       db.update(TABLE_NAME, values, whereClause, whereArgs); 
    }
    
    /**
     * Changes only the status, and does so in every row whose number equals phone exactly.
     */
    public  void update(String phone, String status) {  
    	  
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = BOOK_NUM + " = ?";
        String[] whereArgs = {phone};
        ContentValues values = new ContentValues();
        values.put(BOOK_STATUS, status);
        db.update(TABLE_NAME, values, whereClause, whereArgs); 
     }


}
