package com.org.wohome.library.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.org.wohome.library.context.WoHomeLibrary;
import com.org.wohome.library.tools.StringHelper;

/**
 * Every value is stored as a String in one private SharedPreferences file. The typed get/set
 * overloads only convert to and from text.
 */
public class ConfigManager {
	// /////////////////////////////////////////////////////////////////////////
	// The defined constant
	// /////////////////////////////////////////////////////////////////////////
	public static String CONFIG_FILE = WoHomeLibrary.getInstance().getLibraryName();
	
	@SuppressWarnings("unused")
	private static final String TAG = "ConfigManager";

	// 记住密码
	public static final String KEY_REMB_PWD = "remmber_password";

	// playing 播放界面
	public static final String KEY_PLAYER_BUFFERSIZE = "player_buffersize";
	public static final String KEY_UI_TYPE = "ui_type";

	// accelerate 加速界面
	public static final String KEY_HD_ACCELERATE = "hd_accelerate";
	public static final String KEY_HD_ZONE = "hd_zone";
	public static final String KEY_HD_EXPERIENCE_TIME = "hd_experience_time";
	public static final String KEY_SERVER_PAHT = "serverPath";
	public static final String KEY_ACC_UNSMOOTH_VALUE = "speed_adjust_unsmooth_value";
	// mycenter 我的界面
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_CITY = "city";
	public static final String KEY_AREA = "area";
	public static final String KEY_USER_NAME = "userName";
	public static final String KEY_CLOUD_TYPE="cloudType";
	// 体验时间
	public static final int ACC_EXPERIENCE_TIME = 15;
	public static final int ACC_LOW_DEFINITON_TIME = 5;
	public static final String KEY_IPTV_ACCOUNT = "iptvAccount";
	// -----登录信息保存
	public static final String KEY_USER_PWD = "password";
	public static final String KEY_AUTO_LOGIN = "isAutoLogin";

	// -----切换没被切换的CP信息
	public static final String KEY_CURRENT_CP_ID = "current_cp_id";
	public static final String KEY_CURRENT_CP_NAME = "current_cp_name";
	//分享功能
    public static final String IS_SHARE_SHOW="is_share_show";
    public static final String KEY_TOKEN_TIMEOUT="token_timeout";
    public static final String KEY_TOKEN_CREATE_TIME="token_time";
    public static final String KEY_TOKEN="token";
    //分析服务器超时时间
    public static final String KEY_TIMEOUT_ANALYSER = "analyserTimeOut";
    
    
	/**
	 * Get the value of record
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to get value
	 * @return the stored value, or null
	 */
	public static String get(Context app, String key) {
		return get(app, key, null);
	}

	/**
	 * Get the value of record
	 * 
	 * @param context
	 *            the context of application
	 * @param key
	 *            the key to get value
	 * @param def
	 *            a default value
	 * @return the stored value, or def
	 */
	public static String get(Context context, String key, String def) {
		// A null context skips the lookup and returns def unchanged.
		if(context!=null){
			SharedPreferences prefs = context.getSharedPreferences(getConfigFilePath(context), Context.MODE_PRIVATE);
			if (prefs != null) {
				def = prefs.getString(key, def);
			}
		}
		return def;
	}

	/**
	 * Get the value of record
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to get value
	 * @param def
	 *            a default value
	 * @return the stored value, or def
	 */
	public static long get(Context app, String key, long def) {
		String ret = get(app, key, String.valueOf((def)));
		// A missing key yields String.valueOf(def), which parses back to def. A stored non-numeric
		// string makes Long.valueOf throw NumberFormatException.
		return (ret != null) ? Long.valueOf(ret) : def;
	}

	/**
	 * Get the value of record
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to get value
	 * @param def
	 *            a default value
	 * @return the stored value, or def
	 */
	public static int get(Context app, String key, int def) {
		String ret = ConfigManager.get(app, key, String.valueOf((def)));
		return (ret != null) ? StringHelper.parseInt(ret) : def;
	}

	/**
	 * Get the value of record
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to get value
	 * @param def
	 *            a default value
	 * @return the stored value, or def
	 */
	public static boolean get(Context app, String key, boolean def) {
		String ret = get(app, key, String.valueOf(def));
		// Boolean.valueOf gives true only for "true" ignoring case. Any other stored text reads as
		// false, not as def.
		return (ret != null) ? Boolean.valueOf(ret) : def;
	}

	/**
	 * Store of value for recording
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to set value
	 * @param value
	 *            a value
	 */
	public static void set(Context app, String key, String value) {
		// Unlike get, there is no null check on app here, so app must not be null.
		SharedPreferences pre = app.getSharedPreferences(getConfigFilePath(app), Context.MODE_PRIVATE);
		if (pre != null && pre.edit() != null) {
			// commit writes synchronously. Its success result is not checked.
			pre.edit().putString(key, value).commit();
		}

	}

	/**
	 * Store of value for recording
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to set value
	 * @param value
	 *            a value
	 */	
	public static void set(Context app, String key, long value) {
		// Stored as decimal text. An int argument widens to this overload, so set(app, key, 5) can
		// be read back with get(app, key, 5).
		ConfigManager.set(app, key, String.valueOf(value));
	}

	/**
	 * Store of value for recording
	 * 
	 * @param app
	 *            the context of application
	 * @param key
	 *            the key to set value
	 * @param value
	 *            a value
	 */	
	public static void set(Context app, String key, boolean value) {
		ConfigManager.set(app, key, String.valueOf(value));
	}

	public static void clear(Context app, String key) {
		SharedPreferences pre = app.getSharedPreferences(getConfigFilePath(app), Context.MODE_PRIVATE);
		// Requires a non-null app. Only the file for the current version code is touched.
		pre.edit().remove(key).commit();
	}
	
	// 配置文件名带上应用的版本号
	private static String getConfigFilePath(Context app){
		String result = "";
		PackageManager packageManager = app.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
			// For example, library name "X" with versionCode 12 gives file "X_12". After a version
			// change, values saved under the old code are no longer read.
			result = CONFIG_FILE + "_" +packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// This falls back to the bare name, which is a different file from the versioned one
			// used normally.
			result = CONFIG_FILE;
		}
		return result;
	}
}
