/*
 * Classifies the app's state from the top activity of the most recent running task. The state is 0
 * when that class is one of the eight listed guide, login, main or page screens. It is 1 when the
 * class name contains this app's package name and the keyguard is not locked. In every other case
 * it is -1.
 */
package com.org.wohome.library.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.org.wohome.activity.TVbox.TopBoxPageFragment;
import com.org.wohome.activity.dial.DialPageFragment;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.activity.login.GuideActivity;
import com.org.wohome.activity.login.LoginActivity;
import com.org.wohome.activity.message.MessagePageFragment;
import com.org.wohome.activity.my.MyPageFragment;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.MainActivity;

import java.util.List;

public class GroundUtils {
	private static final String TAG = "GroundUtils";

	// app运行状态  //
	public static final int IN_NOT_LOGGED_IN_ACTIVITY = 0;
	public static final int IN_FOREGROUND = 1;
	public static final int IN_BACKGOURND = -1;

	/**
	 * app 后台运行情况判断
	 * 
	 * @param mCotext
	 * 
	 * @return 后台运行情况
	 */
	@SuppressLint("NewApi")
	public static int getAppGroundState(Context mCotext) {

		KeyguardManager keyguardManager = (KeyguardManager) mCotext.getSystemService(Context.KEYGUARD_SERVICE);

		ActivityManager am = (ActivityManager) mCotext.getSystemService(Context.ACTIVITY_SERVICE);
		// Ten tasks are requested but only the first is read. On Android 5.0 and later,
		// getRunningTasks returns only the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> RunningTaskList = am.getRunningTasks(10);
		String topActivity = "";
		// With no task information, topActivity stays "", which matches no listed screen or
		// package, so the result is background.
		if (RunningTaskList == null || RunningTaskList.size() < 1) {
			topActivity = "";
		} else {
			topActivity = RunningTaskList.get(0).topActivity.getClassName();
		}
		int appGroundState;
		if (isNotLogedInActivity(topActivity)) {
			DebugLogs.i(TAG, "APP in not logged in activity");
			appGroundState = IN_NOT_LOGGED_IN_ACTIVITY;
		} else if (topActivity.indexOf(mCotext.getPackageName()) >= 0 && !keyguardManager.isKeyguardLocked()) {
			DebugLogs.i(TAG, "APP in foreground");
			appGroundState = IN_FOREGROUND;
		} else {
			DebugLogs.i(TAG, "APP in background");
			appGroundState = IN_BACKGOURND;
		}

		return appGroundState;

	}

	/**
	 * Compares full class names for exact equality against the eight listed classes; any other
	 * name returns false.
	 */
	private final static boolean isNotLogedInActivity(String currentActivityName) {

		if (GuideActivity.class.getName().equals(currentActivityName) || LoginActivity.class.getName().equals(currentActivityName)
				|| MainActivity.class.getName().equals(currentActivityName)
				|| MessagePageFragment.class.getName().equals(currentActivityName)
				|| HomePageFragment.class.getName().equals(currentActivityName)
				|| DialPageFragment.class.getName().equals(currentActivityName)
				|| TopBoxPageFragment.class.getName().equals(currentActivityName)
				|| MyPageFragment.class.getName().equals(currentActivityName)) {
			return true;
		} else {
			return false;
		}
	}
}
