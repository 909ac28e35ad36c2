/*
 * Stores the presence items of one contact in a map keyed by the TYPE_* item constants, together
 * with a friend-relation value that Phone reads and updates. The constants also name terminal
 * status values and contact presence states, and Phone uses EN_CAPQ_PRES_BUFF as its initial
 * status. Plain items are stored as given, while photo items store a URI derived from a number.
 * getItemBitmap uses that URI to find the PresAllInfo in CapabilityApi's getPres() map and decodes
 * its icon file from the app's files directory.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * pres uainfo struct
 * @hide
 */
public class Presence implements Serializable {
	public static final int TYPE_NOTE = 0;
	public static final int TYPE_NICKNAME = 1;
	public static final int TYPE_HOMEPAGE = 2;
	public static final int TYPE_SNS_ACCESS_INFO = 3;
	public static final int TYPE_STATUS = 4;
	public static final int TYPE_PHOTO = 5;

	public static final int TYPE_NOTENAME = 7;
	public static final int TYPE_ADD_BUDDY = 10;
	public static final int TYPE_RMV_BUDDY = 11;
	public static final int TYPE_GET_PRE_RULES = 18;
	public static final int TYPE_MOD_PRE_RULES = 19;
	public static final int TYPE_DEL_PRE_RULES = 20;
	public static final int TYPE_DEL_BUDDY_NOTIFY = 21;

	public static final int PRESENCE_RULES_LST_URI = 0;
	public static final int PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1;

    /** 终端状态值 **/
	public static final int EN_STATUS_TYPE_ONLINE = 0;
	public static final int EN_STATUS_TYPE_BUSY = 1;
	public static final int EN_STATUS_TYPE_AWAY = 2;
	public static final int EN_STATUS_TYPE_CALLING = 3;
	public static final int EN_STATUS_TYPE_OFFLINE = 4;
	public static final int EN_STATUS_TYPE_MEETING = 5;
	public static final int EN_STATUS_TYPE_NO_DISTURBING = 6;
	public static final int EN_STATUS_TYPE_REPAST = 7;
	public static final int EN_STATUS_TYPE_STB_ONLINE = 8;
    public static final int EN_STATUS_TYPE_TV_OPEN = 9;
    public static final int EN_STATUS_TYPE_TV_CLOSE = 10;

	/**  联系人在线状态   **/
    public static final int EN_CAPQ_PRES_NORMAL = 0;
	public static final int EN_CAPQ_PRES_PENDING = 1;
	public static final int EN_CAPQ_PRES_ACTIVE = 2;
	public static final int EN_CAPQ_PRES_WAITING=3;
	public static final int EN_CAPQ_PRES_DELING=4;
	public static final int EN_CAPQ_PRES_BLOCK=5;
	public static final int EN_CAPQ_PRES_BUFF=255;

	private static final String TAG = "Contact_Presence";
	/**
	 * In Phone, 1 or 2 means already a friend, 3 means a request that refuseBuddy may reject, and
	 * 0 is the default when nothing is known.
	 */
	private int iFriendRelation;

	/**
	 * The setters only put Strings here, which the String casts in getItemString and getItemBitmap
	 * rely on.
	 */
	private HashMap<Integer, Object> presMap = new HashMap<Integer, Object>();

	/**
	 * Pres信息序列化
	 */
	private static final long serialVersionUID = -296913672475189956L;

	protected void setFriendRelation(int isFriendRelation) {
		iFriendRelation = isFriendRelation;
	}

	public int getFriendRelation() {
		return iFriendRelation;
	}


/**
 *  获取字段的字符串值
 *
 *  @hide
 *
 *  @param dwItemType 查询字段
 *  @return 字段值
 */
	public String getItemString(int dwItemType) {
		// Returns null when the item type has never been set.
		String strItem = (String) presMap.get(dwItemType);
		return strItem;
	}


/**
 *  获取字段的Bitmap
 *  @hide
 *  @param dwItemType 查询字段
 *  @return Bitmap  位图句柄
 */
	public Bitmap getItemBitmap(int dwItemType, Context context) {
		Bitmap bitmap = null;
		// For a photo item, the stored value is the URI key written by setPresPhotoToHashMap, not
		// a file path.
		String strId = (String) presMap.get(dwItemType);
		if (strId != null) {
			PresAllInfo presallinfo = CapabilityApi.getInstance(context).getPres().get(strId);
			if (presallinfo != null) {
				bitmap = getPhotoByPath(context, presallinfo.strIconPath);
			}
		}
		return bitmap;
	}

	private Bitmap getPhotoByPath(Context context, String newPhotoDir) {
	    // A null or blank icon path yields a null bitmap without touching the file system.
	    if (newPhotoDir == null || newPhotoDir.trim().equals("")) {
	        return null;
	    }
	    String filename = newPhotoDir;
	    // Only the name after the last slash is kept, so "a/b/icon.png" becomes "icon.png" and is
	    // then resolved under the app's files directory.
	    if (newPhotoDir.lastIndexOf("/") > 0) {
	        filename = newPhotoDir.substring(newPhotoDir.lastIndexOf("/") + 1);
	    }
	    String newFilename = FileUtils.getAppPath(context) + "/files/" + filename;
	    LogApi.d(TAG, "getPhotoByPath filename:" + filename +", newFilename:" + newFilename);
	    Bitmap bitmap = null;
	    FileInputStream fileStream = null;
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // 只获取图片宽和高
	        options.inJustDecodeBounds = true;
	        // The first pass fills only the width and height into options; inJustDecodeBounds is
	        // then cleared so the second decode reads pixels.
	        BitmapFactory.decodeFile(newFilename, options);

	        options.inJustDecodeBounds = false;
	        // The sample size is computed from those bounds for a 90 by 90 target, so large icons
	        // are decoded at reduced size.
	        options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options, 90, 90);

	        fileStream = new FileInputStream(newFilename);
	        bitmap = BitmapFactory.decodeStream(fileStream, null, options);
	        LogApi.d(TAG, "getPhotoByPath bitmap " + bitmap);
	    }
	    catch (OutOfMemoryError e) {
	        LogApi.e(TAG, "getPhotoByPath OutOfMemoryError Exception " + e.getMessage());
	    }
        catch (FileNotFoundException e) {
            LogApi.e(TAG, "getPhotoByPath FileNotFoundException Exception " + e.getMessage());
        }
        catch (IOException e) {
            LogApi.e(TAG, "getPhotoByPath IOException Exception " + e.getMessage());
        }
	    finally{
	        // The stream is closed on every path that opened it, and any failure while closing is
	        // only logged.
	        try {
	            if (fileStream != null) {
	                fileStream.close();
	            }
	        }
	        catch(Exception e) {
	            LogApi.e(TAG, "getPhotoByPath Exception " + e.getMessage());
	        }
	    }
        return bitmap;
	}

	protected int setPresToHashMap(Integer iItemType, String dwValue) {
		presMap.put(iItemType, dwValue);
		return 0;
	}

	protected int setPresPhotoToHashMap(Integer iItemType, String dwValue) {
		String strId = dwValue;
		// The value must be non-null. Spaces and hyphens are stripped and the result is reduced
		// with getOnlyUri, so that getItemBitmap can use it directly as a getPres() key.
		strId = strId.replaceAll(" ", "");
		strId = strId.replaceAll("-", "");
		strId = SysApi.PhoneUtils.getOnlyUri(strId);
		presMap.put(iItemType, strId);
		return 0;
	}

}
