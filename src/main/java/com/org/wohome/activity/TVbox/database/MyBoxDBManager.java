/*
 * Static helpers that give the rest of the app one-call access to the box table. Each call builds
 * a new MyBoxDB, runs one operation and closes it, so no state is kept between calls. Reading the
 * list also clears the saved current box in MyBoxShared when the table has no usable rows. Status
 * lookups treat anything not stored as the string "false" as true.
 */
package com.org.wohome.activity.TVbox.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.org.wohome.activity.home.Database.Contactcontact;

import java.util.List;

public class MyBoxDBManager {
	
	
	public static void AddMyBox(Context context,String name, String phone, String status){
		MyBoxDB dbHelper = new MyBoxDB(context);
		dbHelper.insert(name, phone, status);
		dbHelper.close();
	}
	
	/**
	 * A null bean inserts nothing. Each non-null field is trimmed, so lookups by phone must pass
	 * the trimmed number.
	 */
	public static void AddMyBox(Context context,Contactcontact bean){
		if(bean != null){
		MyBoxDB dbHelper = new MyBoxDB(context);
		String name = null;
		if(bean.getName() != null){
			name = bean.getName().trim();
		}
		String phone = null;
		if(bean.getPhone() != null){
			phone = bean.getPhone().trim();
		}
		String status = null;
		if(bean.getStatus() != null){
			status = bean.getStatus().trim();
		}
		dbHelper.insert(name, phone, status);
		dbHelper.close();
		}
	}
	
	
	public static void DeleteMyBox(Context context,String phone){
		MyBoxDB dbHelper = new MyBoxDB(context);
		dbHelper.delete(phone);
		dbHelper.close();
	}
	
	/**
	 * The boolean is stored as "true" or "false" through string concatenation, which are the exact
	 * strings getMyBoxStatus compares against.
	 */
	public static void UpdataMyBox(Context context,String phone,boolean status){
		MyBoxDB dbHelper = new MyBoxDB(context);
		dbHelper.update(phone, status+"");
		dbHelper.close();
	}
	
	public static List<Contactcontact> getMyBoxData(Context context) {
		MyBoxDB dbHelper = new MyBoxDB(context);
		List<Contactcontact> list = dbHelper.select();
		dbHelper.close();
		// select never returns null, so this branch runs when no row has a non-empty phone. It
		// then drops the current-box selection so it cannot point at a box that is no longer
		// listed.
		if(list == null || list.size() <=0){
			MyBoxShared.deleteCurrentBox(context);
		}
		return list;
	}
	
	/**
	 * Scans rows in table order and takes the status of the first row whose number equals phone.
	 * The result is true when phone is empty, no row matches, or the status is empty or neither
	 * string, e.g. "false" gives false and "abc" gives true.
	 */
	public static boolean getMyBoxStatus(Context context,String phone) {
		if(!TextUtils.isEmpty(phone)){
			MyBoxDB dbHelper = new MyBoxDB(context);
			
			Cursor c = dbHelper.query();
			String Box_Status = null;
			if (c.moveToFirst()) {
				Boolean Flag = true;
				while (Flag) {
					// Compared without trimming, so " 123" will not match a stored "123".
					String Phone = c.getString(c.getColumnIndex(MyBoxDB.BOOK_NUM));
					String Status = c.getString(c.getColumnIndex(MyBoxDB.BOOK_STATUS));
					if(phone.equals(Phone)){
						Box_Status = Status;
						break;
					}
					Flag = c.moveToNext();
				}
			}
			c.close();
			dbHelper.close();
			
			if((!TextUtils.isEmpty(Box_Status)) && Box_Status.equals("true")){
				return true;
			}else if((!TextUtils.isEmpty(Box_Status)) && Box_Status.equals("false")){
				return false;
			}
		}
		 return true;
	} 

}
