/*
 * Static entry points that screens use to read and change baby records; each call opens a fresh
 * BaoBaoDB helper on the given context and delegates to it. The single-field getters scan the raw
 * cursor for the first row whose baobao_id matches. They return an empty string when the id is
 * empty or not found. getData and isExistId go through select, so rows with an empty id are
 * invisible to them.
 */
package com.org.wohome.activity.woBaoBao.Database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

public class BaoBaoDBManager {

	/**
	 * The row id returned by insert is discarded, so the caller cannot tell when an insert fails.
	 */
	public static void insertData (Context context, String baobaoId, String petname, String gender, String birthday, String relative) {
		BaoBaoDB dbHelper = new BaoBaoDB(context);
		dbHelper.insert(baobaoId, petname, gender, birthday, relative);
	}
	
	public static void deleteData (Context context, String baobaoId) {
		BaoBaoDB dbHelper = new BaoBaoDB(context);
		dbHelper.delete(baobaoId);
	}
	
	public static void updateData (Context context, String baobaoId, String petname, String gender, String birthday, String relative) {
		// A null or empty id is ignored, so no update runs against rows keyed by an empty
		// baobao_id.
		if (baobaoId != null && !"".equals(baobaoId)) {
			BaoBaoDB dbHelper = new BaoBaoDB(context);
			dbHelper.update(baobaoId, petname, gender, birthday, relative);
		}
	}
	
	public static List<BaoBaoInfor> getData (Context context) {
		BaoBaoDB dbHelper = new BaoBaoDB(context);
		List<BaoBaoInfor> baobaoInfor = dbHelper.select();
		
		return baobaoInfor;
	}
	
	/**
	 * Linear scan over every row. With rows (a, Tom) and (b, Amy), getName(ctx, "b") returns Amy
	 * on the second iteration, while "c" returns the empty default. A matching row whose name
	 * column is NULL yields null, not an empty string.
	 */
	public static String getName (Context context, String baobaoId) {
		String petname = "";
		if (TextUtils.isEmpty(baobaoId)) {
			petname = "";
		} else {
			BaoBaoDB dbHelper = new BaoBaoDB(context);
			Cursor cursor = dbHelper.query();  
	        if (cursor.moveToFirst()) {     
	            do {  
	                String baobao_id = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_BAOBAOID));
	                String pet_name = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_PETNAME));
	                if (baobaoId.equals(baobao_id)) {
						petname = pet_name;
						break;
					}
	            } while (cursor.moveToNext());  
	        }
	        cursor.close();
		}
		
		return petname;
	}
	
	/**
	 * Same scan as getName but reads the birthday column; if the id appears more than once, the
	 * first matching row wins.
	 */
	public static String getBirthday (Context context, String baobaoId) {
		String birthday = "";
		if (TextUtils.isEmpty(baobaoId)) {
			birthday = "";
		} else {
			BaoBaoDB dbHelper = new BaoBaoDB(context);
			Cursor cursor = dbHelper.query();  
	        if (cursor.moveToFirst()) {     
	            do {  
	                String baobao_id = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_BAOBAOID));
	                String mBirthday = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_BIRTHDAY));
	                if (baobaoId.equals(baobao_id)) {
	                	birthday = mBirthday;
						break;
					}
	            } while (cursor.moveToNext());  
	        }
	        cursor.close();
		}
		
		return birthday;
	}
	
	/**
	 * Same scan over the gender column; an unknown id gives the empty default.
	 */
	public static String getGender (Context context, String baobaoId) {
		String gender = "";
		if (TextUtils.isEmpty(baobaoId)) {
			gender = "";
		} else {
			BaoBaoDB dbHelper = new BaoBaoDB(context);
			Cursor cursor = dbHelper.query();  
	        if (cursor.moveToFirst()) {     
	            do {  
	                String baobao_id = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_BAOBAOID));
	                String mGender = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_GENDER));
	                if (baobaoId.equals(baobao_id)) {
	                	gender = mGender;
						break;
					}
	            } while (cursor.moveToNext());  
	        }
	        cursor.close();
		}
		
		return gender;
	}
	
	/**
	 * Same scan over the relative column, with the same empty default and first-match rule.
	 */
	public static String getRelative (Context context, String baobaoId) {
		String relative = "";
		if (TextUtils.isEmpty(baobaoId)) {
			relative = "";
		} else {
			BaoBaoDB dbHelper = new BaoBaoDB(context);
			Cursor cursor = dbHelper.query();  
	        if (cursor.moveToFirst()) {     
	            do {  
	                String baobao_id = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_BAOBAOID));
	                String mRelative = cursor.getString(cursor.getColumnIndex(BaoBaoDB.BOOK_RELATIVE));
	                if (baobaoId.equals(baobao_id)) {
	                	relative = mRelative;
						break;
					}
	            } while (cursor.moveToNext());  
	        }
	        cursor.close();
		}
		
		return relative;
	}
	
	/**
	 * 判断是否存在该宝宝ID
	 * @return Boolean:true || false
	 */
	public static Boolean isExistId(Context context, String baobaoId) {
        Boolean result = false;
        if (TextUtils.isEmpty(baobaoId)) {
            result = false;
        } else {
        	List<BaoBaoInfor> baobaoInfor = getData(context);
			if (baobaoInfor != null && baobaoInfor.size() > 0) {
				for (int i = 0; i < baobaoInfor.size(); i++) {
					// Only the stored id is trimmed, so a stored " 42 " matches "42", but a stored
					// "42" does not match " 42". getBaobaoId is non-empty here because select has
					// already dropped rows with empty ids.
					if (baobaoId.equals(baobaoInfor.get(i).getBaobaoId().trim())) {
						result = true;
						break;
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
        }

        return result;
    }
}
