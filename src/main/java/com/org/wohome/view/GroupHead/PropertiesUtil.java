package com.org.wohome.view.GroupHead;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one entry of a properties file kept as a raw resource.
 */
public class PropertiesUtil {

	/**
	 * The value stored under key in the raw resource rawResId, or null when there is none or the
	 * resource cannot be read.
	 */
	public static String readData(Context context, String key, int rawResId) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawResId);
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties.getProperty(key);
	}
}
