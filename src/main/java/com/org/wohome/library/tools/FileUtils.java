/*
 * Makes a file name from a timestamp of the current time.
 */
package com.org.wohome.library.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件相关工具类
 */
public class FileUtils {

	/**
	 * 以当前时间生成文件名（不含扩展名），例如 "20240102_030405"
	 */
	public static String getCurrentTimeFileName() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		return format.format(new Date(System.currentTimeMillis()));
	}
}
