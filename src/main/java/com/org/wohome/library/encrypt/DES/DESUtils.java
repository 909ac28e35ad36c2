package com.org.wohome.library.encrypt.DES;

import com.org.wohome.library.data.des.DES;

/**
 * Encrypts the values the app stores in its configuration, with the app's own DES key. null and ""
 * pass through unchanged, so unset settings stay unset.
 */
public class DESUtils {

	private static final String KEY = "WOHOME_CONFIG_KEY";

	public static String encryptMode(String content) {
		if (content == null || content.length() == 0) {
			return content;
		}
		return DES.encryptDES(content, KEY);
	}

	public static String decryptMode(String content) {
		if (content == null || content.length() == 0) {
			return content;
		}
		return DES.decryptDES(content, KEY);
	}
}
