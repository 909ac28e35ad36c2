package com.org.wohome.activity.home.Database;

import android.content.Context;

/**
 * Opens "MyHome.db", which holds the "my home" table "test1" (columns of MyHomeContactColumn: name,
 * phone, photo). One instance serves the whole process.
 */
public class MyHomeDBHelper extends DBHelper {

	private static MyHomeDBHelper sInstance = null;

	private MyHomeDBHelper(Context context) {
		super(context, "MyHome.db", new MyHomeContactColumn());
	}

	public static synchronized MyHomeDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MyHomeDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}
}
