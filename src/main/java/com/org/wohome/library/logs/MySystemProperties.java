package com.org.wohome.library.logs;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, which is hidden, so through
 * reflection). An unknown property, or a failed read, gives "".
 */
public class MySystemProperties {

	public static String get(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			String value = (String) get.invoke(null, key);
			return value == null ? "" : value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
