/*
 * Holds process-wide caches in static fields behind a lazily created singleton. These cover the
 * member lists used when creating or editing groups, the file lists used when sending files or
 * images, and one boolean flag persisted in SharedPreferences. The accessors create each map on
 * first use; the clear methods drop it, so the next accessor call returns a new empty map.
 */
package com.org.wohome.Group;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.rcs.common.PeerInfo;

import java.util.HashMap;
import java.util.List;

/** 
 * 模块名：内存 
 * 文件名：DataCache.java<br>  
 *描述： 存储内存中的值
 */
public class DataCache {

	private static DataCache sInstance = null;

	// 创建、修改群组时成员数据缓冲
	public static java.util.HashMap<String, List<PeerInfo>> members = null;
	// 发送文件，图片时文件缓冲
	public static java.util.HashMap<String, List<String>> Files = null;

	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized DataCache getInstance() {

		if (sInstance == null) {
			sInstance = new DataCache();
		}
		return sInstance;
	}

	
	/**
	 * Returns the same static map on every call until clearMembersData sets it to null.
	 */
	public HashMap<String, List<PeerInfo>> Cache_PeerInfo() {

		if (members == null) {

			members = new HashMap<String, List<PeerInfo>>();
		}

		return members;
	}

	public HashMap<String, List<String>> Cache_FilesInfo() {

		if (Files == null) {

			Files = new HashMap<String, List<String>>();

		}

		return Files;
	}

	/** 清空缓存 **/
	public void clearMembersData() {
		// Nulling the field instead of emptying the map means callers still holding the old map
		// keep its entries.
		if (members != null) {
			members = null;
		}

	}

	/** 清空缓存 **/
	public void clearFilesData() {
		if (Files != null) {
			Files = null;
		}

	}

	private static SharedPreferences sp;
	private static final String SP_NAME = "state";
	private static final String REMIND_STATE = "remind_state";

	/**
	 * Caches the first "state" preferences obtained; the context passed in later calls is not
	 * used.
	 */
	private static SharedPreferences getSp(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp;
	}

	/** 通用SP设置State **/
	public static void setState(Context context, boolean value) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(REMIND_STATE, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/** 通用SP获取State **/
	public static boolean getState(Context context) {
		// Returns false if the flag was never set.
		return getSp(context).getBoolean(REMIND_STATE, false);
	}
	
}
