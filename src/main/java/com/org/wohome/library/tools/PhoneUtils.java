/*
 * Normalizes phone numbers and matches them against the user's friend list.
 * getReasonablePhoneNumber strips "+86" or "86" prefixes, and comparaterPhone compares two
 * normalized numbers, also accepting a reversed-prefix match. isExistUserByNumber and
 * getUserNameByNumber run that comparison over the list from FriendManager.getMyFriendData. The
 * remaining helpers check whether the camera can be opened, test Build.MODEL and Build.DEVICE for
 * fixed substrings, and cut a number to its last eight characters.
 */
package com.org.wohome.library.tools;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logs.DebugLogs;

import java.util.List;

public class PhoneUtils {

	private static final String TAG = "PhoneUtils";
	public static final int TELEPHONE_NUMBWE_LENGTH = 8;
	public static final int MOBILEPHONE_NUMBWE_LENGTH = 11;// 手机号码长度

	/**
	 * 对号码进行处理
	 * 
	 * @param PhoneNumber
	 * @return
	 */
	public static String getReasonablePhoneNumber(String PhoneNumber) {
		String[] countrys = new String[] { "+86", "86" };
		// Empty numbers and numbers of 8 or fewer characters are returned untouched.
		if (StringUtils.isEmpty(PhoneNumber) || PhoneNumber.length() <= TELEPHONE_NUMBWE_LENGTH){
			return PhoneNumber;
		}
		// The loop does not stop after a match, so "86" is also tried on whatever "+86" leaves. A
		// remainder shorter than 11 characters gets a leading "0": "+86108888888" becomes
		// "108888888", then "0108888888". "+8613812345678" becomes "13812345678" with no padding.
		for (String inputCountry : countrys) {
			if (PhoneNumber.startsWith(inputCountry)) {
				PhoneNumber = PhoneNumber.substring(inputCountry.length(),PhoneNumber.length());
				if(PhoneNumber.length()<MOBILEPHONE_NUMBWE_LENGTH){
					PhoneNumber = "0"+PhoneNumber;
				}
			}
		}
		DebugLogs.d(TAG, "getReasonablePhoneNumber -> "+ PhoneNumber);
		return PhoneNumber;
	}

	public static boolean comparaterPhone(String number1, String number2) {
		boolean mbool = true;
		if (StringUtils.isEmpty(number1) || StringUtils.isEmpty(number2)) {
			mbool = false;
		} else {

			String normalized1 = getReasonablePhoneNumber(number1);
			String normalized2 = getReasonablePhoneNumber(number2);
			// Equal normalized forms match, for example "+8613812345678" and "13812345678".
			// Otherwise the two numbers still match when the StringUtils.reverse form of either
			// one starts with that of the other.
			if (!normalized1.equals(normalized2)) {
				String reversed1 = StringUtils.reverse(normalized1);
				String reversed2 = StringUtils.reverse(normalized2);
				if (reversed1.startsWith(reversed2) || reversed2.startsWith(reversed1)) {
					mbool = true;
				} else {
					mbool = false;
				}
			}

		}
		return mbool;
	}

	/**
	 * 通过手机号码判断是否存在该用户
	 * @param mToActivity
	 * @param PhoneNumber
	 * @return
	 */
	public static boolean isExistUserByNumber(Context mToActivity,
			String PhoneNumber) {
		boolean mbool = false;
		List<SynchronousContact> af = FriendManager
				.getMyFriendData(mToActivity);
		// Null friends and friends without a phone are skipped. The friend's phone is trimmed but
		// PhoneNumber is not, and the loop stops at the first match.
		for (SynchronousContact mAppFriendData : af) {
			if (mAppFriendData != null
					&& !StringUtils.isEmpty(mAppFriendData.getPhone())) {
				if (comparaterPhone(PhoneNumber, mAppFriendData.getPhone().trim())) {
					mbool = true;
					break;
				}
			}
		}
		return mbool;
	}
	
	/**
	 * 通过手机号码获取用户名，找不到时返回处理后的号码
	 * @param mToActivity
	 * @param PhoneNumber
	 * @return
	 */
	public static String getUserNameByNumber(Context mToActivity,
			String PhoneNumber) {
		List<SynchronousContact> af = FriendManager.getMyFriendData(mToActivity);
		for (SynchronousContact mAppFriendData : af) {
			if (mAppFriendData != null
					&& !StringUtils.isEmpty(mAppFriendData.getPhone())) {
				if (comparaterPhone(PhoneNumber,mAppFriendData.getPhone().trim())) {
					// A matching friend with an empty name does not end the search, so a later
					// friend may still supply a name. If none does, the normalized number is
					// returned.
					if(StringUtils.isUnEmpty(mAppFriendData.getName())){
						return mAppFriendData.getName().trim();
					}
				}
			}
		}
		
		return getReasonablePhoneNumber(PhoneNumber);
	}

	/**
	 * 判断相机是否被占用
	 * @return
	 */
	public static boolean isCameraCanUse(){   
        boolean canUse = true;   
        Camera mCamera = null;   
	    try {   
           // Camera.open() opens the first back-facing camera and returns null when there is none.
           // Any exception, such as the camera being in use elsewhere, counts as unusable.
           mCamera = Camera.open();   
           canUse = mCamera != null;
        }catch(Exception e) {   
        	canUse = false;   
        }   
        if(canUse) {   
           // Releasing right away means the check itself does not keep hold of the camera.
           mCamera.release();   
        }   
        return canUse;   
	}  
	
	/**
	 * 判断是否是华为mete7设备
	 * @return
	 */
	public static boolean isHuaweiMete7(){
		boolean b = false;
		String model = Build.MODEL;
		String equipment = Build.DEVICE;
		DebugLogs.d(TAG, "phone MODEL is -> "+ model);
		DebugLogs.d(TAG, "phone DEVICE is -> "+ equipment);
		// These are case-sensitive substring tests: the model must contain one of the first four
		// strings and the device one of the last four, so mixed-case spellings that are not listed
		// fail.
		if((model.indexOf("HUAWEI")!=-1||model.indexOf("huawei")!=-1||model.indexOf("HW")!=-1||model.indexOf("hw")!=-1)
		  &&(equipment.indexOf("METE7")!=-1||equipment.indexOf("mete7")!=-1||equipment.indexOf("MT7")!=-1||equipment.indexOf("mt7")!=-1)){
			DebugLogs.d(TAG, "isHuaweiMete7 -> true");
			b=true;
		}else{
			b = false;
		}
		return b;
		
	}
	
	/**
	 * 获取手机号码的后八位
	 * @param phoneNumber
	 * @return
	 */
	public static String getPhoneEight(String phoneNumber){
		String s = phoneNumber;
		// Numbers longer than 8 characters keep only their last 8, so "13812345678" gives
		// "12345678". Empty or shorter values come back unchanged.
		if(!StringUtils.isEmpty(phoneNumber)&&phoneNumber.length()>8){
			s = phoneNumber.substring(phoneNumber.length()-8, phoneNumber.length());
			DebugLogs.d("WoHome_Http", "getPhoneEight -> "+ s);
		}
		return s;
	}
	
}
