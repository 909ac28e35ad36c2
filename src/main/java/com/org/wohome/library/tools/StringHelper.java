package com.org.wohome.library.tools;

import android.text.TextUtils;

/**
 * 字符串辅助类
 */
public class StringHelper {

	/**
	 * null or "" counts as empty.
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isUnEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	/**
	 * Text that is not a whole number (after trimming) gives 0.
	 */
	public static int parseInt(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
