package com.org.wohome.library.tools;

import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * Separator of several numbers or names in one text, as group entries use it.
	 */
	public static final String SEPARATOR = "、";

	/**
	 * null, "" and white space only count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isUnEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Text that is not a whole number (after trimming) gives 0.
	 */
	public static int parseInt(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 字符串反转，例如 "123" 得到 "321"；null 返回 null
	 */
	public static String reverse(String str) {
		if (str == null) {
			return null;
		}
		return new StringBuilder(str).reverse().toString();
	}

	/**
	 * 取首字母：首个字符是英文字母时返回其大写，否则返回 "#"
	 */
	public static String getFirstLetter(String str) {
		if (isEmpty(str)) {
			return "#";
		}
		String first = str.trim().substring(0, 1).toUpperCase(Locale.US);
		if (first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
			return first;
		}
		return "#";
	}

	/**
	 * 把号码列表转换成名称，用 "、" 连接：好友列表中有名称时用名称，否则用号码
	 */
	public static String StringListToString(Context context, List<String> list) {
		StringBuilder builder = new StringBuilder();
		if (list != null) {
			for (String number : list) {
				if (isEmpty(number)) {
					continue;
				}
				if (builder.length() > 0) {
					builder.append(SEPARATOR);
				}
				builder.append(PhoneUtils.getUserNameByNumber(context, number));
			}
		}
		return builder.toString();
	}
}
