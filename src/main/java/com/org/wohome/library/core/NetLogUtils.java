/*
 * Builds a usage-statistics record for an app module and sends it off the calling thread through
 * NetHttpClient.MoudleLog. Both LogSubmit overloads reject a null context or a module id of zero
 * or less. Each strips "+" from the phone numbers and DES-encrypts them. It then adds the OS id,
 * the app version code and the IMEI from Util, and passes the LogInfo to submit, which starts a
 * new thread for each record.
 */
package com.org.wohome.library.core;

import android.content.Context;

import com.org.wohome.library.core.base.ModuleCode;
import com.org.wohome.library.data.des.DES;
import com.org.wohome.library.data.entity.LogInfo;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.Util;

public class NetLogUtils {

	public static final String TAG = "NetLogUtils";

	/**
	 * Reports both the current and the previous logged-in user from LoginManager. A user that is
	 * absent leaves its number as an empty string before encryption.
	 */
	public static void LogSubmit(Context context, int moduleId) {
		if (context == null || moduleId <= 0) {
			DebugLogs.e(TAG, "Log submit info error !!!");
			return;
		}

		String curNum = "";
		String lastNum = "";
		if (LoginManager.getInstance().CurUserInfo() != null) {
			curNum = LoginManager.getInstance().CurUserInfo().username;
		}
		if (LoginManager.getInstance().LastUserInfo() != null) {
			lastNum = LoginManager.getInstance().LastUserInfo().username;
		}
		// An exception is only printed, and the record is still built and sent with whichever
		// values had been set.
		try {
			curNum = DES.encryptDES(curNum.replace("+", ""), "WJSX1221");
			lastNum = DES.encryptDES(lastNum.replace("+", ""), "WJSX0401");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogInfo logInfo = new LogInfo(curNum, moduleId + "",
				ModuleCode.OSID + "", Util.getVersionCode(context), lastNum,
				Util.getIMEICode(context));
		submit(logInfo);

	}

	/**
	 * Takes the number from the caller and sends the previous-user slot empty. A null phoneNum
	 * throws from replace inside the try, so the exception is caught and the record goes out with
	 * a null number.
	 */
	public static void LogSubmit(Context context, String phoneNum, int moduleId) {
		if (context == null || moduleId <= 0) {
			DebugLogs.e(TAG, "Log submit info error !!!");
			return;
		}

		try {
			phoneNum = DES.encryptDES(phoneNum.replace("+", ""), "WJSX1221");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogInfo logInfo = new LogInfo(phoneNum, moduleId + "",
				ModuleCode.OSID + "", Util.getVersionCode(context), "",
				Util.getIMEICode(context));
		submit(logInfo);

	}

	/**
	 * Callers are on the main thread, where Android refuses network access, so the post runs on
	 * its own thread.
	 */
	private static void submit(final LogInfo logInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetHttpClient.getInstance().MoudleLog(logInfo);
			}
		}).start();
	}

}
