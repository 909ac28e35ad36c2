/*
 * Holds one process-wide map of peer lists keyed by string, created lazily and reached through a
 * singleton.
 */
package com.org.wohome.activity.woBaoBao.Database;

import com.huawei.rcs.common.PeerInfo;

import java.util.HashMap;
import java.util.List;

public class BaoBaoDataCache {

	private static BaoBaoDataCache sInstance = null;
	
	/**
	 * 群成员
	 */
	public static HashMap<String, List<PeerInfo>> members = null;

	public static synchronized BaoBaoDataCache getInstance() {
		if (sInstance == null) {
			sInstance = new BaoBaoDataCache();
		}

		return sInstance;
	}
	
	/**
	 * 缓存成员数据
	 */
	public HashMap<String, List<PeerInfo>> Cache_PeerInfo(){
		if(members == null){
			members = new HashMap<String, List<PeerInfo>>();
		}
		
		return members;
	}
	
	/**
	 * 清空成员数据
	 */
	public void clearMembersData(){
		// After this, the next Cache_PeerInfo call starts a new empty map.
		if(members != null){
			members = null;
		}
	}
}
