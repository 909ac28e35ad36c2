package com.org.wohome.library.data.shared_prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key/value settings (guide seen, warning flags, current box, token ...), kept in one
 * private SharedPreferences file. Callers open it with MODE_READ (1) to read and MODE_WRITE (2) to
 * write; both modes work on the same file, so a value written with 2 is read back with 1.
 */
public class Collections {

	public static final String FILE_NAME = "WoHome_Collections";

	public static final int MODE_READ = 1;
	public static final int MODE_WRITE = 2;

	private final SharedPreferences mPreferences;

	public Collections(Context context, int mode) {
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * An unknown key reads as null.
	 */
	public String readStringData(String key) {
		return mPreferences.getString(key, null);
	}

	/**
	 * Writing null removes the key.
	 */
	public void writeStringData(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * An unknown key reads as false.
	 */
	public boolean readBooleanData(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void writeBooleanData(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
