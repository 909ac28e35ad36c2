/*
 * Turns a message timestamp in milliseconds into a label relative to the device clock. A time
 * after today's midnight gets a today label, a time after yesterday's midnight gets a yesterday
 * label, and anything older gets its month and day. Every label ends with the HH:mm time. The
 * one-argument overload hard-codes the Chinese labels followed by two spaces, while the other
 * reads R.string.Nowday and R.string.Yesterday followed by one space. An IllegalArgumentException
 * from formatting returns null.
 */
package com.org.wohome.library.tools;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Message时间格式化工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils {
	
	private final static String TAG = "TimeFormatUtils";
	
	public static String parseDate(long time) {
		String timeStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfDetail = new SimpleDateFormat("MM月dd日");
		try {
			int hour = cal.get(Calendar.HOUR_OF_DAY);// 获取当前的小时数
			int minute = cal.get(Calendar.MINUTE);// 获取当前的分钟数
			int second = cal.get(Calendar.SECOND);// 获取当前的秒数

			// This is the milliseconds since local midnight, at most 86,399,000, which fits in int
			// arithmetic.
			long t1 = (hour * 3600 + minute * 60 + second) * 1000;// 获取当前时间距离凌晨12点0分0秒的毫秒数

			String s1 = sdf.format(time);
			long systemTime = cal.getTimeInMillis();
			
			// systemTime - time is the message's age, and an age below t1 means it arrived after
			// midnight today. At 09:30:00 t1 is 34,200,000, so a message two hours old is "today".
			// A message from 20:00 the evening before is 48,600,000 old, which is under t1 +
			// 86,400,000, so it is "yesterday". A future timestamp gives a negative age and counts
			// as today.
			if ((systemTime - time < t1) && (t1 < 1000 *3600*12)) {
				timeStr = "今天" +"  "+ s1;
			} else if (systemTime - time < t1) {
				timeStr = "今天"+"  "+ s1;
			} else if ((systemTime - time < t1 + 1000 * 3600 *24)&& (t1 < 1000 * 3600*12)) {
				timeStr = "昨天"+"  "+ s1;
			} else if (systemTime - time < t1 + 1000 * 3600 *24) {
				timeStr = "昨天"+"  "+ s1;
			} else {
				// The pattern has no year, so an older message shows only its month and day.
				timeStr = sdfDetail.format(time)+ " " + s1;
			}
		} catch (java.lang.IllegalArgumentException e) {
			DebugLogs.e(TAG, "--->parseDate IllegalArgumentException:" + e.getMessage());
			timeStr = null;
		}

		return timeStr;
	}
	
	

	/**
	 * The label text comes from string resources, so mActivity must not be null.
	 */
	public static String parseDate(Activity mActivity,long time) {
		String timeStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfDetail = new SimpleDateFormat("MM月dd日");
		try {
			int hour = cal.get(Calendar.HOUR_OF_DAY);// 获取当前的小时数
			int minute = cal.get(Calendar.MINUTE);// 获取当前的分钟数
			int second = cal.get(Calendar.SECOND);// 获取当前的秒数

			long t1 = (hour * 3600 + minute * 60 + second) * 1000;// 获取当前时间距离凌晨12点0分0秒的毫秒数

			String s1 = sdf.format(time);
			long systemTime = cal.getTimeInMillis();
			
			if ((systemTime - time < t1) && (t1 < 1000 *3600*12)) {
				timeStr = mActivity.getString(R.string.Nowday) +" "+ s1;
			} else if (systemTime - time < t1) {
				timeStr = mActivity.getString(R.string.Nowday) +" "+ s1;
			} else if ((systemTime - time < t1 + 1000 * 3600 *24)&& (t1 < 1000 * 3600*12)) {
				timeStr = mActivity.getString(R.string.Yesterday)+" "+ s1;
			} else if (systemTime - time < t1 + 1000 * 3600 *24) {
				timeStr = mActivity.getString(R.string.Yesterday)+" "+ s1;
			} else {
				timeStr = sdfDetail.format(time)+ " " + s1;
			}
		} catch (java.lang.IllegalArgumentException e) {
			DebugLogs.e(TAG, "--->parseDate IllegalArgumentException:" + e.getMessage());
			timeStr = null;
		}

		return timeStr;
	}
	
	
	
}
