/*
 * Keeps process-wide caches of group member lists and file lists keyed by string, and stores a
 * single remind on/off flag in private SharedPreferences. All state is static, so every caller
 * sees the same maps whether or not it goes through getInstance.
 */
package com.org.wohome.activity.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.rcs.common.PeerInfo;

import java.util.HashMap;
import java.util.List;

public class DataCache {
	private static final String SP_NAME = "state";
	private static final String REMIND_STATE = "remind_state";
	private static DataCache sInstance = null;
	private static SharedPreferences sp;
	/**
	 * Created lazily by Cache_PeerInfo; after clearMembersData nulls it, the next Cache_PeerInfo
	 * call hands out a fresh empty map, so references taken earlier no longer see new entries.
	 */
	public static HashMap<String, List<PeerInfo>> members = null;
	public static HashMap<String, List<String>> Files = null;

	public static synchronized DataCache getInstance() {
		if (sInstance == null) {
			sInstance = new DataCache();
		}
		return sInstance;
	}

	private static SharedPreferences getSp(Context context) {
		if (sp == null) {
			// The first Context passed in decides which preferences object is cached for the rest
			// of the process.
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp;
	}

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

	public void clearMembersData() {
		if (members != null) {
			members = null;
		}
	}

	public void clearFilesData() {
		if (Files!= null) {
			Files = null;
		}
	}
	public static void setState(Context context, boolean isTurnOn) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(REMIND_STATE, isTurnOn);
		// commit writes synchronously, so a following getState reads the new value.
		editor.commit();
	}

	public static boolean getState(Context context) {
		return getSp(context).getBoolean(REMIND_STATE, false);
	}
}
