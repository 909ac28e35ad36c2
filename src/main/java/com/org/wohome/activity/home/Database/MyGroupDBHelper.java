package com.org.wohome.activity.home.Database;

import android.content.Context;

/**
 * Opens "MyGroup.db", which holds the local group table "test2" (columns of MyGroupContactColumn:
 * group_name and five name and number slots). One instance serves the whole process.
 */
public class MyGroupDBHelper extends DBHelper {

	private static MyGroupDBHelper sInstance = null;

	private MyGroupDBHelper(Context context) {
		super(context, "MyGroup.db", new MyGroupContactColumn());
	}

	public static synchronized MyGroupDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MyGroupDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public void execSql(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
