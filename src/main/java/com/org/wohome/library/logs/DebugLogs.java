/*
 * Gates logcat and standard-output logging behind two constant flags and wraps Android Toast
 * display in four overloads. Both flags are false, so the five level methods and println write
 * nothing; with LOGCAT_OUTPUT true each forwards to android.util.Log with "-->" before the
 * message. Each Toast overload does nothing on a null context, turns a null or empty message into
 * "", then shows it, using LENGTH_LONG unless a non-negative duration is given.
 */
package com.org.wohome.library.logs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/****
 * 
 * 日志打印类，已经无用
 * **/
public class DebugLogs {
	
	
	/*******可以使用下面  设置开关*****/
	public static final boolean LOGCAT_OUTPUT = false; // 是否采用LOGCAT输出log
	
	// 是否打开println
	public static final boolean LOGCAT_PRINT = false;
	 /**
     * whether to output log file.
     * 不输出日志到本地了
     * **/
	    public static final boolean ERRORLOG_OUTPUT = false;

	public static void v(String tag, String msg) {
		if (LOGCAT_OUTPUT)
			Log.v(tag, "-->" + msg);
	}

	public static void d(String tag, String msg) {
		if (LOGCAT_OUTPUT)
			Log.d(tag, "-->" + msg);
	}

	public static void w(String tag, String msg) {
		if (LOGCAT_OUTPUT)
			Log.w(tag, "-->" + msg);
	}

	public static void i(String tag, String msg) {
		if (LOGCAT_OUTPUT)
			Log.i(tag, "-->" + msg);
	}

	public static void e(String tag, String msg) {
		if (LOGCAT_OUTPUT)
			Log.e(tag, "-->" + msg);
	}

	
	/**
	 * Toast使用.
	 * @param msg
	 */
	public static void Toast(Context context,String msg){
		if (context != null) {
			// A null message becomes "", so makeText always receives a non-null string.
			if (TextUtils.isEmpty(msg)) {
				msg = "";
			}
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	/**
	 * Toast使用.
	 * 
	 * @param msgId
	 */
	public static void Toast(Context context,int msgId) {
		if (context != null) {
			// getString throws Resources.NotFoundException when msgId names no string resource,
			// and that exception reaches the caller.
			String msg = context.getResources().getString(msgId);
			if (TextUtils.isEmpty(msg)) {
				msg = "";
			}
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	/**
	 * Toast使用.
	 * @param msg
	 * @param duration
	 */	
	public static void Toast(Context context,String msg,int duration) {
		if (context != null) {
			if (TextUtils.isEmpty(msg)) {
				msg = "";
			}
			// Toast.LENGTH_SHORT is 0 and is kept; only negative values are shown as
			// LENGTH_LONG.
			if(duration < 0){
				duration = Toast.LENGTH_LONG;
			}
			Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
		}
	}
	
	/**
	 * Toast使用.
	 * @param msgId
	 * @param duration
	 */	
	public static void Toast(Context context,int msgId,int duration) {
		if (context != null) {
			String msg = context.getResources().getString(msgId);
			if (TextUtils.isEmpty(msg)) {
				msg = "";
			}
			// Negative durations fall back to LENGTH_LONG, the same as in the String overload.
			if(duration < 0){
				duration = Toast.LENGTH_LONG;
			}
			Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
		}
	}
	
	public static void println(String tag, String msg) {
		// Writes tag + "----:>" + msg, so tag "A" and msg "b" print "A----:>b", but only while
		// LOGCAT_PRINT is true.
		if (LOGCAT_PRINT)
			System.out.println(tag+"----:>"+msg);
	}

}
