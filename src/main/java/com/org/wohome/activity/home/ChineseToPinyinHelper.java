package com.org.wohome.activity.home;

import java.nio.charset.Charset;

/**
 * Pinyin head letters of Chinese names. The first level of GB2312 (the 3755 common hanzi) is stored
 * in pinyin order, so a character's initial follows from the section of that level it falls in.
 */
public class ChineseToPinyinHelper {

	/**
	 * GB2312 area/position codes (row * 100 + column) where each initial of INITIALS starts; the
	 * last value is the end of the first level. No reading starts with i, u or v.
	 */
	private static final int[] SECTION_STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249,
			5590 };
	private static final char[] INITIALS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static final Charset GB2312 = Charset.forName("GB2312");

	private static ChineseToPinyinHelper sInstance = null;

	public static synchronized ChineseToPinyinHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ChineseToPinyinHelper();
		}
		return sInstance;
	}

	/**
	 * Returns the lower-case initial of each hanzi and keeps ASCII characters as they are: "张三"
	 * gives "zs", "Tom" gives "Tom", "3" gives "3". Other characters (rare hanzi, symbols) are
	 * left out; text made only of them gives "unknown". A null text gives null.
	 */
	public static String getPinYinHeadChar(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder heads = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x80) {
				heads.append(c);
			} else {
				char initial = getInitial(c);
				if (initial != 0) {
					heads.append(initial);
				}
			}
		}
		if (heads.length() == 0 && text.length() > 0) {
			return "unknown";
		}
		return heads.toString();
	}

	/**
	 * The initial of one hanzi of the GB2312 first level, or 0 for any other character.
	 */
	private static char getInitial(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
		for (int i = INITIALS.length - 1; i >= 0; i--) {
			if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
				return INITIALS[i];
			}
		}
		return 0;
	}
}
