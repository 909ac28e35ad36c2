/*
 * Calls upLoadContactDialog on the object returned by BaseActivity.getInstance() whenever reminder
 * runs.
 */
package com.org.wohome.library.tools;

import com.org.wohome.main.BaseActivity;

/**
 *定时提醒
 */
public class TimedReminderUtil {
	
	/**
	 * 提醒
	 */
	public static void reminder(){
		BaseActivity.getInstance().upLoadContactDialog();
	}
}
