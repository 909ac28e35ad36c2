/*
 * Turns the UTF-8 bytes of a text into its MD5 hex string.
 */
package com.org.wohome.library.encrypt.MD5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text as 32 lower-case hex digits.
 */
public class MD5Utils {

	public static String encrypt(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes a byte like -1 print as ff instead of a negative value, and %02x
				// pads 10 to 0a, so the result stays 32 digits.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
