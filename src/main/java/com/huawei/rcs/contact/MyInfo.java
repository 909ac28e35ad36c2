/*
 * Updates the local user's profile items, photo and online status by delegating to CapabilityApi,
 * and keeps the last Presence given to the protected setter. updateStatus checks the status range
 * before uploading it as a status item.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

/**
 * 本用户的信息: 本地信息项、头像和在线状态.
 */

public class MyInfo {
	protected final static String TAG = "Contact_MyInfo";
	
	public static final int  UPDATE_ITEM_SUCCESS = 0;
	public static final int  UPDATE_ITEM_FAIL_UNKNOWN = 1;
	public static final int  UPDATE_ITEM_FAIL_VALUE_LENGTH_OVER_MAX = 2;
	public static final int  UPDATE_ITEM_FAIL_PHOTO_OVER_MAX = 3;

	/**
	 * Null until setMyPresence is called.
	 */
	private Presence myPresence;

	/**
	 * 设置或更新本地信息的内容.
	 * 
	 * @param dwItemType
	 *        类型标识.
	 * @param pcValue
	 *        本地信息的内容.
	 */
	public int updateItem(Context context, long dwItemType, String pcValue) {

		return CapabilityApi.getInstance(context).uploadMyInfo(dwItemType, pcValue);
	}
	
	/**
	 * 设置或更新本地头像.
	 * 
	 * @param dwItemType
	 *        类型标识(未使用).
	 * @param bitmap
	 *        头像图片.
	 */
	public int updateItem(Context context, long dwItemType, Bitmap bitmap) {

		return CapabilityApi.getInstance(context).uploadMyIcon(bitmap);
	}
	
	/**
	 * 删除指定的本地信息.
	 * 
	 * @param dwItemType
	 *        类型标识.
	 */
	public int removeItem(Context context, long dwItemType) {
	
		// Removal is an upload of an empty value for the item, so the result is whatever
		// uploadMyInfo returns.
		return updateItem(context, dwItemType, "");	
	}	
	
	public Presence getMyPresence() {
		
		return myPresence; 
	}
	
	protected void setMyPresence(Presence presence) {
		
		this.myPresence = presence;
	}
	
	public Bitmap getPhoto(Context context){
		return CapabilityApi.getInstance(context).getMyIcon();
	}
	
	/**
	 * 更新本用户最新在线状态.
	 * 
	 * @param statusType
	 *        在线状态值, 0 到 10.
	 * @return 状态值无效时返回 {@link #UPDATE_ITEM_FAIL_UNKNOWN}, 否则返回更新结果.
	 */
	public int updateStatus(Context context, int statusType) {
		
		String strStatusType = null;
		int iRet;
		
		LogApi.i(TAG, "updateStatus statusType : " + statusType);
		// Maps 0 to 10 onto their decimal strings; any other value, such as 11 or -1, leaves null.
		switch (statusType){
		
		case 0:
			strStatusType = "0";
			break;
		case 1:
			strStatusType = "1";
			break;
		case 2:
			strStatusType = "2";
			break;
		case 3:
			strStatusType = "3";
			break;
		case 4:
			strStatusType = "4";
			break;
		case 5:
			strStatusType = "5";
			break;
		case 6:
			strStatusType = "6";
			break;
		case 7:
			strStatusType = "7";
			break;
		case 8:
			strStatusType = "8";
			break;
		case 9:
			strStatusType = "9";
			break;
		case 10:
			strStatusType = "10";
			break;
		default :
			break;
			
		}
		
		// An out-of-range value is rejected here with UPDATE_ITEM_FAIL_UNKNOWN and never reaches
		// CapabilityApi.
		if (strStatusType == null){
			LogApi.e(TAG, "updateStatus statusType is invalid, statusType : " + statusType);
			iRet = UPDATE_ITEM_FAIL_UNKNOWN;
		}else{
			// A valid value is sent as a Presence.TYPE_STATUS item through the String overload of
			// updateItem.
			iRet = this.updateItem(context, Presence.TYPE_STATUS, strStatusType);
		}
		
		return iRet;
	}

}
